/*
 * Shows one image full screen. initData gives the status bar a white light style and, on API 28
 * and later, lets the window extend into a display cutout. It then inflates the layout and has
 * Glide load the URL from the "image" extra into the image view; initViews and checkLogin do
 * nothing.
 */
package com.selveno.bdlive;

import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.bumptech.glide.Glide;

import app.theme3.StatusBarUtil;

public class BigImageActivity extends BaseActivity {
    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        // The layoutInDisplayCutoutMode field exists only from API 28, so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_big_image);
        ImageView img = findViewById(R.id.image_view);
        String url = getIntent().getStringExtra("image");
        Glide.with(this).load(url).into(img);
    }

    @Override
    public void checkLogin() {

    }
}
