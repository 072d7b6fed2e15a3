/*
 * Opens a timeline screen for one channel. start packs the channel id and title into the intent
 * under "id" and "title". initData inflates the layout and finds the title view, and initViews
 * reads those extras and places the fragment.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.TimeLineFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;

import app.theme3.StatusBarUtil;

/**
 * Hosts a TimeLineFragment for one channel, with the given title in the header.
 */
public class TimeLinePageActivity extends BaseActivity {
    private TextView titleText;
    private String title;

    private int channelId;

    public static void start(Context context, int channelId, String title) {
        Intent intent = new Intent(context, TimeLinePageActivity.class);
        intent.putExtra("id", channelId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        // A missing extra leaves the title null and the channel id 0, and that id is still passed
        // to the fragment.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            channelId = intent.getIntExtra("id", 0);
        }
        titleText.setText(title);
        // replace drops whatever fragment the container held before adding this one, and show
        // makes sure it is visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TimeLineFragment fragment = TimeLineFragment.newInstanceForChannel(channelId);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.show(fragment);
        transaction.commit();


    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_time_line);
        // initViews writes into titleText, so this lookup must come first.
        titleText = findViewById(R.id.title);
        BaseImageView back = findViewById(R.id.back);
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
    }
}
