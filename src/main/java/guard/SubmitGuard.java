package guard;

import android.os.SystemClock;

/**
 * Stops a form from being sent twice by a quick double tap: one submit per second.
 */
public class SubmitGuard {

    public static final long INTERVAL_MS = 1000;

    public static SubmitGuard instance;

    /**
     * When the last allowed submit happened (SystemClock.elapsedRealtime); 0 before any.
     */
    public long lastSubmit;

    public static SubmitGuard getInstance() {
        if (instance == null) {
            instance = new SubmitGuard();
        }
        return instance;
    }

    /**
     * True, and counts as a submit, when the last allowed one was at least INTERVAL_MS ago.
     */
    public boolean canSubmit() {
        long now = SystemClock.elapsedRealtime();
        if (lastSubmit != 0 && now - lastSubmit < INTERVAL_MS) {
            return false;
        }
        lastSubmit = now;
        return true;
    }
}
