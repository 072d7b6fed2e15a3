package com.torrizo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.activity.BaseActivity;

/**
 * The main screen, opened once the start is done.
 */
public class MainActivity extends BaseActivity {

    /**
     * @param tab the bottom tab to show
     * @param url a link to open over it, or null
     */
    public static void launch(Context context, int tab, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_main_tab);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void checkLogin() {
    }
}
