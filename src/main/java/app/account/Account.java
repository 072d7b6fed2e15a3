/*
 * Holds a user name and token in one lazily created shared instance. Both fields are public and
 * nothing here assigns them; the getters only read them.
 */
package app.account;

public class Account {

    public String userName;

    public String userToken;

    public static Account instance;

    public static Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }
}
