/*
 * Base for screens that need a signed-in user. checkLogin either routes to login through AppRouter
 * or stamps lastLoginTime and calls onLoginChecked. It reruns on resume when AppConfig reports a
 * change since that stamp, after a successful 65536 result, and after the login-elsewhere dialog
 * is dismissed.
 */
package com.selveno.bdbase.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.bridge.AppRouter;
import config.AppConfig;

public abstract class NeedLoginActivity extends BaseActivity {

    /**
     * finish when logout
     */
    public boolean finishWhenLoggedOut = true;

    @Override
    public void onLoginElsewhereDismissed() {
        checkLogin();
    }

    public abstract void onLoginChecked();

    public long lastLoginTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 65536:
                if (resultCode == Activity.RESULT_OK) {
                    checkLogin();
                }
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            if (finishWhenLoggedOut) {
                finish();
            } else {
                AppRouter.openActivityTab(this, 65536);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // created guards against checking before BaseActivity.onCreate has completed its setup.
        if (AppConfig.getInstance(this).hasChangedSince(lastLoginTime) && created) {
            checkLogin();
        }
    }

    @Override
    public void checkLogin() {
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            AppRouter.openFragmentTab(this);
        } else {
            // Stamped only on a successful check. Until then it is 0, which is the value
            // hasChangedSince receives.
            lastLoginTime = System.currentTimeMillis();
            onLoginChecked();
        }
    }

}
