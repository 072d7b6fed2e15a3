/*
 * Shows a swipeable set of full-screen guide images and, from the last one, moves on to
 * MainActivity or to the agreement dialog. initData sets the layout, finds the ViewPager and reads
 * the screen density. initViews then picks one of four image arrays by that density and binds a
 * PagerAdapter whose pages all read the shared guideImages array. That TypedArray stays open while
 * pages are being created and is recycled in onDestroy.
 */
package com.torrizo.app.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.torrizo.app.MainActivity;
import com.torrizo.app.R;

import login.LoginChecker;

import app.theme.DensityUtil;
import app.theme3.StatusBarUtil;

public class InitActivity extends BaseActivity {

    public ViewPager viewPager;
    /**
     * Drawable array chosen by density; getCount and instantiateItem read it, so it must stay
     * unrecycled while the pager is live.
     */
    public TypedArray guideImages;
    public double density;

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        // Thresholds are checked from highest down and each is strict. Density 3.0 picks
        // guide4_image, 2.05 picks guide3_image, exactly 2.0 falls through to guide_image, and 1.5
        // gets guide2_image.
        if(density > 2.1){
            guideImages = getResources().obtainTypedArray(R.array.guide4_image);
        }else if (density > 2.0){
            guideImages = getResources().obtainTypedArray(R.array.guide3_image);
        }else if (density > 1.7){
            guideImages = getResources().obtainTypedArray(R.array.guide_image);
        }else {
            guideImages = getResources().obtainTypedArray(R.array.guide2_image);
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page object is the ImageView itself, because instantiateItem returns the
                // view it adds, so identity is the match test.
                return view == o;
            }

            @Override
            public int getCount() {
                return guideImages.length();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
                BaseImageView imageView = new BaseImageView(InitActivity.this);
                imageView.setImageDrawable(guideImages.getDrawable(position));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Only the final page gets a click listener; earlier pages just display their
                // image.
                if (position == guideImages.length() -1){
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An agreed user is sent to MainActivity and this activity finishes.
                            // Otherwise the dialog is shown and the pager stays on the last page.
                            if(LoginChecker.isAgreed(InitActivity.this)){
                                Intent intent = new Intent(InitActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                showAgreementDialog();
                            }
                        }
                    });
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem added for this position.
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_init);
        StatusBarUtil.setTransparentStatusBar(getWindow());
        viewPager = findViewById(R.id.viewpager);
        density = DensityUtil.getDensity(this);

        setFinishOnLogout(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling releases the array, and nulling it lets this guard skip a second recycle.
        if (guideImages != null) {
            guideImages.recycle();
            guideImages = null;
        }
    }
}
