/*
 * Shows the live list screen. initData sets the layout, a light white status bar and the back
 * button. initViews then makes that button close the screen and puts a LiveListFragment in the
 * fragment container.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdlive.R;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdviews.image.BaseImageView;

import app.theme3.StatusBarUtil;

public class LiveListActivity extends BaseActivity {

    public BaseImageView backButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        // backButton is only assigned in initData, so initData must run before this line or the
        // call hits a null reference.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        LiveListFragment mListFragment = new LiveListFragment();
        // replace removes whatever fragment already sits in the container, so the container ends
        // up holding just this list.
        mTransaction.replace(R.id.fragment_container, mListFragment);
        mTransaction.show(mListFragment);
        mTransaction.commit();

    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_live_list);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        backButton = findViewById(R.id.back_btn);
    }
}
