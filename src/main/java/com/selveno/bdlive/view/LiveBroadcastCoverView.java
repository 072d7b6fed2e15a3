/*
 * Shows one live domain's background image at a time in a pager that cannot be swiped, sized to
 * 16:9 after layout. setData supplies the domains, and setCurrent moves the pager to the domain
 * with a matching id. A click on the view starts LivePlayActivity with the domain at currentIndex.
 * setData does not reset currentIndex, so after new data the index points at the same position in
 * the new list.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LivePlayActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;

import image.ImageLoader;

import java.util.List;

import dimen.DimenUtil;

/**
 * 直播封面图
 * 需要指定当前播放封面图
 */
public class LiveBroadcastCoverView extends LinearLayout implements View.OnClickListener {

    public Context context;
    /**
     * Starts at 0 and changes only in setCurrent. onClick checks the bounds, so a value past the
     * end of shorter data makes clicks do nothing.
     */
    public int currentIndex = 0;
    public List<Domain> domains;
    public CoverPagerAdapter adapter;
    public CustomViewPager pager;

    public LiveBroadcastCoverView(Context context) {
        this(context, null);
    }

    public LiveBroadcastCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBroadcastCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveBroadcastCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_live_broadcast_cover, this);

        // Runs before the pager is looked up. The size work is posted so it runs after layout,
        // when getWidth returns the real width.
        updateHeight();

        pager = findViewById(R.id.cover_pager);
        // 不可水平滑动
        pager.setNoScroll(true);
        adapter = new CoverPagerAdapter();
        pager.setAdapter(adapter);
        setOnClickListener(this);
    }

    public final void updateHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();

                // Converts the width to dp, takes 9/16 of it and converts back. For example, a
                // 360dp-wide view gets a height of 202.5dp, which dp2px turns into pixels.
                int maxHeight = DimenUtil.dp2px(context,
                        DimenUtil.px2dp(context, width) * 9.0f / 16.0f);

                // 按16:9更新本控件的宽高
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = maxHeight;
            }
        });
    }

    // 点击本控件，打开直播页面直播
    @Override
    public void onClick(View view) {
        if(domains != null && currentIndex >= 0 && currentIndex < domains.size()) {
            LivePlayActivity.start(context, domains.get(currentIndex), 1);
        }
    }

    // 设置当前显示的封面图
    public void setCurrent(Domain domain) {
        // Compares ids with equals and stops at the first match. With no match, the pager and
        // currentIndex stay unchanged. setData must be called first, because the loop reads
        // domains.size().
        for(int i = 0;i < domains.size();i++) {
            if(domain.getId().equals(domains.get(i).getId())) {
                pager.setCurrentItem(i);
                currentIndex = i;
                break;
            }
        }
    }

    // 可以设置多个直播频道封面图信息
    public void setData(List<Domain> domains) {
        // Keeps the caller's list object, which the adapter reads directly for the page count and
        // images.
        this.domains = domains;
        adapter.notifyDataSetChanged();
    }

    public class CoverPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return domains == null ? 0 : domains.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page the pager creates gets a new rounded image, which destroyItem removes
            // again. The image view itself is the key that isViewFromObject compares.
            CornerImageView imageView = new CornerImageView(context);
            imageView.setCornerRadius(4);
            ImageLoader.load(context, domains.get(position).getBack(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

}
