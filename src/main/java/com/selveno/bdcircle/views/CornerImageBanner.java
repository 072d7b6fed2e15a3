/*
 * A rounded-corner image carousel built on a ViewPager that seems to loop without end: the adapter
 * reports Integer.MAX_VALUE pages and maps each page position to an image by modulo. setImages
 * stores the Banner list, rebuilds one dot per image and refreshes the adapter, and the page
 * change listener then moves the enabled state from dot to dot. Auto-scroll moves one page forward
 * every 3000 ms through a Runnable that reposts itself on the view's Handler. It starts from
 * setImages or on attach when images exist, and it stops on detach. Tapping a page opens that
 * banner's link through AppRouter.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bridge.AppRouter;
import dimen.DimenUtil;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdcircle.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.List;

import image.ImageLoader;

public class CornerImageBanner extends RelativeLayout {
    public Context context;
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    /**
     * Null until setImages runs; the adapter and the page listener both read it, and getCount
     * treats null as zero pages.
     */
    public List<Banner> images;
    /**
     * Index of the one enabled dot. onPageSelected disables the dot at this index before enabling
     * the new one, so it must always match the dot that is really lit.
     */
    public int currentIndex = 0;

    /**
     * Guards against queuing the task twice. The task reposts itself only while this is true, so
     * clearing it ends the loop even when a run is already queued.
     */
    public boolean autoScrolling = false;
    public ImagePagerAdapter adapter;
    public final android.os.Handler handler = new android.os.Handler();
    /**
     * Each run moves one page forward and queues itself again after 3000 ms. Because getCount is
     * Integer.MAX_VALUE, the +1 keeps advancing instead of running off the last page.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(autoScrollTask, 3000);
            }
        }
    };

    public CornerImageBanner(Context context) {
        this(context, null);
    }

    public CornerImageBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CornerImageBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates banner_simple_image into this layout and wires the pager to the adapter; it runs
     * from the constructor, so dotsLayout and adapter exist before setImages uses them.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.banner_simple_image, this);
        viewPager = findViewById(R.id.image_pager);
        dotsLayout = findViewById(R.id.points);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the endless page position back to a dot. With 3 images, page 7 lights dot 1
                // (7 % 3 = 1), and the previous dot is switched off first.
                int mod = position % images.size();
                dotsLayout.getChildAt(currentIndex).setEnabled(false);
                dotsLayout.getChildAt(mod).setEnabled(true);
                 currentIndex = mod;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void startAutoScroll() {
        // Needs at least two images, because with one there is nothing to cycle to. The flag check
        // keeps a second call from queuing a second task, which would double the scroll speed.
        if (!autoScrolling && images.size() > 1) {
            autoScrolling = true;
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // images stays null until setImages, and startAutoScroll reads its size, so this check
        // waits for data. Attaching again restarts the loop that onDetachedFromWindow stopped.
        if (images != null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both steps are needed: removeCallbacks drops the queued post, and the cleared flag stops
        // a run already in progress from reposting.
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Builds a 4dp square dot drawn by selector_point. Every dot except the first gets a 4dp left
     * gap and starts disabled; setImages then sets each dot's enabled state again.
     */
    public final View createDot(int index) {
        BaseImageView v = new BaseImageView(context);
        v.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 4), DimenUtil.dp2px(context, 4));

        if (index != 0) {
            layoutParams.leftMargin = DimenUtil.dp2px(context, 4);
            v.setEnabled(false);
        }
        v.setLayoutParams(layoutParams);
        return v;
    }

    public void setImages(List<Banner> images) {
        this.images = images;
        dotsLayout.removeAllViews();
        // Keeps the lit dot in line with the page already shown. If the pager is on page 5 and 2
        // images arrive, dot 1 is lit (5 % 2 = 1). An empty list gets index 0 and no dots.
        currentIndex = images.isEmpty() ? 0 : viewPager.getCurrentItem() % images.size();
        for (int i = 0; i < images.size(); i++) {
            View dot = createDot(i);
            dot.setEnabled(i == currentIndex);
            dotsLayout.addView(dot);
        }
        // Because getItemPosition returns POSITION_NONE, this call makes the pager rebuild every
        // live page from the new list.
        adapter.notifyDataSetChanged();
        startAutoScroll();
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty or null list gives no pages. Otherwise the huge count lets swipes and
            // auto-scroll go forward without end, and instantiateItem maps each position back by
            // modulo.
            return images == null || images.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every existing page as gone on notifyDataSetChanged, so the pages are rebuilt
            // instead of keeping images from an older list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page builds a fresh CornerImageView with corner radius 4 that fills the pager.
            // The click handler reads the list again at click time, using the index fixed for this
            // page.
            final int imageIndex = position % images.size();
            CornerImageView iv = new CornerImageView(context);
            iv.setCornerRadius(4);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.load(context, images.get(imageIndex).getPic(), iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(images.get(imageIndex).getLink(), context);
                }
            });
            container.addView(iv);
            return iv;
        }

    }

}
