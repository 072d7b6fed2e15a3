package com.selveno.bdbase.activity;

/**
 * Screen open to everyone that still wants to know the login state: the check at the end of
 * onCreate reports to onLoginChecked whether the user is logged in or not, and the screen reads
 * the state itself.
 */
public abstract class CheckLoginActivity extends BaseActivity {

    public abstract void onLoginChecked();

    @Override
    public void checkLogin() {
        onLoginChecked();
    }
}
