package store;

/**
 * The Me tab's own record of the answer its BooleanResultTask reports (the 移动办公 entry); it is
 * not the sign-in state, which AppConfig keeps.
 */
public class UserStore {

    private static final UserStore instance = new UserStore();

    private boolean loggedIn;

    public static UserStore getInstance() {
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
