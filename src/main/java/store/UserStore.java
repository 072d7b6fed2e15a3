package store;

/**
 * The Me tab's own record of the answer its BooleanResultTask reports: whether the 移动办公 (OA)
 * entry is shown. It is not the sign-in state, which AppConfig keeps.
 */
public class UserStore {

    private static final UserStore instance = new UserStore();

    private boolean oaEntryVisible;

    public static UserStore getInstance() {
        return instance;
    }

    public void setOaEntryVisible(boolean oaEntryVisible) {
        this.oaEntryVisible = oaEntryVisible;
    }
}
