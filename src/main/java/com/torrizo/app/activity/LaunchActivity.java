/*
 * Decides where the app goes at startup. After initData finds the OpenScreenView, initViews sets
 * that view's finish listener, which opens MainActivity on the home tab, and then calls
 * launchNext. On the first run launchNext hands off to InitActivity. Without agreement it shows
 * the agreement dialog; otherwise it loads open-screen data into the view. The view's countdown is
 * stopped in onStop and restarted in onRestart only after agreement.
 */
package com.torrizo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdadvertise.openscreen.OpenScreenView;
import com.selveno.bdbase.activity.BaseActivity;
import com.torrizo.app.MainActivity;
import com.torrizo.app.R;

import login.LoginChecker;

import screen.OpenScreenListener;
import app.theme3.StatusBarUtil;
import splash.OpenScreenLoader;

public class LaunchActivity extends BaseActivity {

    public OpenScreenView openScreenView;

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        openScreenView.setListener(new OpenScreenListener() {
            @Override
            public void onFinish() {
                MainActivity.launch(LaunchActivity.this,MainActivity.TAB_HOME,null);
                finish();
            }
        });
        launchNext();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_launch);
        StatusBarUtil.setTransparentStatusBar(getWindow());
        openScreenView = findViewById(R.id.openScreenView);

        setFinishOnLogout(true);
    }

    public final void launchNext(){
        // The "open" flag defaults to true, so a fresh install takes the first branch once. Every
        // later launch skips that branch because the flag is written false here.
        SharedPreferences sharedPreferences = getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("open",true)){
            sharedPreferences.edit().putBoolean("open",false).apply();
            startActivity(new Intent(LaunchActivity.this,InitActivity.class));
            // Stops the view's countdown before finishing, since this path hands off to
            // InitActivity instead of MainActivity.
            if (openScreenView != null) {
                openScreenView.stopCountdown();
            }
            finish();
        }else if(!LoginChecker.isAgreed(LaunchActivity.this)){
            showAgreementDialog();
        } else{
            loadScreen();
        }
    }

    public final void loadScreen(){
        OpenScreenLoader openScreenLoader = new OpenScreenLoader(this, new OpenScreenLoader.OpenScreenCallback() {
            @Override
            public void onError(int code, String message) {
                // Errors and null results both pass null to the view, leaving what to show in that
                // case to OpenScreenView.
                openScreenView.setData(null);
            }

            @Override
            public void onSuccess(OpenScreen openScreen) {
                if (openScreen == null) {
                    openScreenView.setData(null);
                    return;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Style type 0 keeps the view above the view with id skip; any other style fills
                // the parent.
                if (openScreen.getStyleType() == 0) {
                    params.addRule(RelativeLayout.ABOVE, R.id.skip);
                }
                openScreenView.setLayoutParams(params);
                openScreenView.setData(openScreen);
            }
        });
        openScreenLoader.load();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The countdown restarts only for an agreed user, matching launchNext, which loads the
        // open screen only in that case.
        if (LoginChecker.isAgreed(this)) {
            openScreenView.startCountdown();
        }
    }

    @Override
    public void onStop() {
        openScreenView.stopCountdown();
        super.onStop();
    }

    @Override
    public boolean isDeviceSafe() {
        Intent intent = getIntent();
        if (!isTaskRoot()) { // 判断当前activity是不是所在任务栈的根
            if (intent != null) {
                String action = intent.getAction();
                // A launcher MAIN intent arriving when this activity is not the task root returns
                // false. An example is tapping the icon while the app's task already holds other
                // activities.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    return false;
                }
            }
        }
        // Being brought to the front of an existing task also returns false; only when neither
        // case applies does the inherited check decide.
        if ((getIntent().getFlags() &Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return false;
        }
        return super.isDeviceSafe();
    }
}
