package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import util.DateFormatter;

/**
 * Prints lengths of time as clocks ("05:07", "01:02:05") and points in time as the screens show
 * them.
 */
public class TimeFormatter {

    /**
     * A length of seconds as "mm:ss", or "HH:mm:ss" from one hour on; negatives count as 0.
     */
    public static String formatSeconds(long seconds) {
        long total = Math.max(seconds, 0);
        long hours = total / 3600;
        long minutes = total / 60 % 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Same as formatSeconds: a meeting's length in seconds.
     */
    public static String formatDuration(long seconds) {
        return formatSeconds(seconds);
    }

    /**
     * A length in the given unit as a clock, as formatSeconds prints it.
     */
    public static String formatDuration(long amount, TimeUnit unit) {
        return formatSeconds(unit.toSeconds(amount));
    }

    /**
     * A play length in milliseconds as a clock.
     */
    public static String formatPlayTime(long millis) {
        return formatDuration(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * A point in time (epoch milliseconds) as "05月31日 08:00".
     */
    public static String format(long millis) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A point in time (epoch milliseconds) as the lists show it, such as "5分钟前" (see
     * DateFormatter.format()).
     */
    public static String formatTime(long millis) {
        return new DateFormatter(millis).format();
    }
}
