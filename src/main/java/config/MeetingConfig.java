package config;

/**
 * The video meeting settings; the host app sets them at start.
 */
public class MeetingConfig {
    public static MeetingConfig instance;

    /**
     * Whether the owner of a past meeting may start it again with the same members.
     */
    public boolean restartEnabled = true;

    /**
     * The most people that can be picked for one meeting, the current user included.
     */
    public int maxCount = 100;

    public static MeetingConfig getInstance() {
        if (instance == null) {
            instance = new MeetingConfig();
        }
        return instance;
    }

    public boolean isRestartEnabled() {
        return restartEnabled;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
