package projection;

/**
 * Tells the player panels whether screen projection can be offered. Projection goes through the
 * LeLink cast SDK (used by com.selveno.bdscreen.ScreenCastManager), so it is supported exactly when
 * that SDK is part of the app.
 */
public class ProjectionManager {

    public static final String CAST_SDK_CLASS = "com.hpplay.sdk.source.api.LelinkSourceSDK";

    private static ProjectionManager instance;

    public final boolean supported;

    private ProjectionManager() {
        boolean found;
        try {
            Class.forName(CAST_SDK_CLASS);
            found = true;
        } catch (ClassNotFoundException e) {
            found = false;
        }
        supported = found;
    }

    public static synchronized ProjectionManager getInstance() {
        if (instance == null) {
            instance = new ProjectionManager();
        }
        return instance;
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Same as isSupported.
     */
    public boolean isAvailable() {
        return supported;
    }
}
