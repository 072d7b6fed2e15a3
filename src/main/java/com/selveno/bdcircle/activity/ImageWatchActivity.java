/*
 * Shows a pager of images from a list of strings, opened at a given index, and closes when its
 * back button is clicked.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.views.SimpleImageBanner;
import app.theme3.StatusBarUtil;

import java.util.ArrayList;

public class ImageWatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * initViews reads the list and position extras back, and position falls back to 0.
     */
    public static void launch(Context context, ArrayList<String> list, int position) {
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("list", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public ArrayList<String> imageList;
    public int position;
    public SimpleImageBanner imageBanner;
    public ImageView backButton;

    @Override
    public void initData() {
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        StatusBarUtil.setLightMode(this);

        setContentView(R.layout.activity_image_watch);

        imageBanner = findViewById(R.id.image_view_pager);
        backButton = findViewById(R.id.back);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            imageList = intent.getStringArrayListExtra("list");
            position = intent.getIntExtra("position", 0);
        } else {
            finish();
        }

        // Hands the banner the list and start index with the flag true.
        imageBanner.setImagesAt(imageList, position, true);

        backButton.setOnClickListener(this);
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener, so any click here finishes the activity.
        finish();
    }
}
