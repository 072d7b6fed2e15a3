/*
 * Image pager with a row of indicator dots, where the enabled dot marks the current page.
 * setImagesAt copies the URLs, rebuilds one dot per image, refreshes the pages and jumps to the
 * requested index, and the page-change listener then moves the enabled state as the user swipes.
 * photoMode chooses zoomable PhotoView pages fitted whole or plain ImageView pages cropped to
 * fill. Page taps report their position to the listener.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dimen.DimenUtil;

import com.selveno.bdcircle.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.github.chrisbanes.photoview.PhotoView;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的图片轮播器
 */
public class SimpleImageBanner extends RelativeLayout {
    public Context context;
    public CustomViewPager pager;
    public List<String> images = new ArrayList<>();
    /**
     * Index of the dot now enabled; onPageSelected disables it before storing the new position.
     */
    public int currentIndex = 0;
    public LinearLayout pointsLayout;
    public BannerPagerAdapter adapter;
    /**
     * Read in instantiateItem, so a change applies to pages created afterwards.
     */
    public boolean photoMode = false;
    public OnPageClickListener listener;

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.banner_simple_image, this);
        pager = findViewById(R.id.image_pager);
        pointsLayout = findViewById(R.id.points);
        adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Enable the new dot first, then disable the previous one recorded in
                // currentIndex.
                pointsLayout.getChildAt(position).setEnabled(true);
                pointsLayout.getChildAt(currentIndex).setEnabled(false);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void setImagesAt(List<String> images, int index, boolean isPhoto) {
        // Copies into the existing list, so later changes to the caller's list do not alter the
        // pager.
        this.images.clear();
        this.images.addAll(images);
        this.photoMode = isPhoto;
        pointsLayout.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            pointsLayout.addView(createPoint(i));
        }
        // Reset before paging so a page change fired by setCurrentItem disables a dot that exists
        // in the rebuilt row.
        currentIndex = 0;
        adapter.notifyDataSetChanged();
        // ViewPager clamps an out-of-range index into the valid page range.
        pager.setCurrentItem(index);
        // Every dot's state is set here because setCurrentItem fires no page change when index is
        // already current. Example: index 2 of four images leaves only the third dot enabled.
        for (int i = 0; i < pointsLayout.getChildCount(); i++) {
            pointsLayout.getChildAt(i).setEnabled(i == pager.getCurrentItem());
        }
        currentIndex = pager.getCurrentItem();
        // A single image hides the dots; the row is shown when there is more than one.
        pointsLayout.setVisibility(images.size() == 1 ? GONE : VISIBLE);
    }

    public void setImages(List<String> images, boolean isPhoto) {
        setImagesAt(images, 0, isPhoto);
    }

    public final View createPoint(int index) {
        BaseImageView imageView = new BaseImageView(context);
        imageView.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (DimenUtil.dp2px(context, 4), DimenUtil.dp2px(context, 4));
        // Every dot but the first gets a 4 dp gap on its left and starts disabled, so a freshly
        // built row marks the first page.
        if (index != 0) {
            params.leftMargin = DimenUtil.dp2px(context, 4);
            imageView.setEnabled(false);
        }
        imageView.setLayoutParams(params);
        return imageView;
    }

    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own view, the object returned from instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView;
            // Zoomable pages show the whole image; plain pages crop it to fill the pager.
            if (photoMode) {
                imageView = new PhotoView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.load(context, images.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the page is created; pages are rebuilt on every data
                    // change, so it stays in step with images.
                    if (listener != null) listener.onPageClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new
            // images and a new photoMode reach pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }

    public interface OnPageClickListener {
        void onPageClick(int index);
    }
}
