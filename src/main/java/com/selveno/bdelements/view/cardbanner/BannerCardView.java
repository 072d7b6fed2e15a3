/*
 * Shows a card carousel of banners with an optional title that cross-fades between pages. setData
 * sizes the container, sets a new BannerAdapter, optionally registers a page listener and then
 * calls setupViewPager; that call must come last because it reads the adapter and the listener set
 * before it. showTitle is stored before the adapter is built because createItemView reads it when
 * each page is created. Each page loads its banner's picture through ImageLoader and opens the
 * banner's link on tap.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.bridge.AppRouter;

import app.theme.DensityUtil;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import image.ImageLoader;

import java.util.List;

public class BannerCardView extends RelativeLayout {
    public Context context;
    public BannerViewPager<Banner> viewPager;
    public List<Banner> banners;
    public RelativeLayout bannerContainer;
    public RelativeLayout titleContainer;
    public FontTextView titleView;
    public boolean showTitle = false;

    public BannerCardView(Context context) {
        this(context, null);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_banner_card, this);
        bannerContainer = findViewById(R.id.banner_container);
        viewPager = findViewById(R.id.banner_view_pager);
        titleView = findViewById(R.id.banner_title);
        titleContainer = findViewById(R.id.banner_title_container);
    }

    public void setData(List<Banner> banners, boolean isShowTitle, int viewHeight) {
        // Only null hides the card; an empty list still shows it with no pages, and the page
        // listener then returns early.
        if (banners == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        this.banners = banners;
        this.showTitle = isShowTitle;

        // The container is made taller than the requested height by DensityUtil.dpToPx(context,
        // 12); if that returns 24, a height of 200 becomes 224.
        viewHeight += DensityUtil.dpToPx(context, 12.0F);
        bannerContainer.getLayoutParams().height = viewHeight;

        viewPager.setAdapter(new BannerAdapter());

        if (isShowTitle) {
            titleContainer.setVisibility(VISIBLE);
            viewPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Guards the modulo below against division by zero.
                    if (BannerCardView.this.banners.size() == 0) return;

                    // The pager reports positions in an endless range, so modulo maps back to a
                    // banner; with 4 banners, position 103 gives index 3.
                    int currentIndex = position % BannerCardView.this.banners.size();

                    int nextIndex;
                    // ViewPager reports positionOffset from 0 up to but not including 1, so the
                    // else branch runs only at offset 0, where the fade shows the current title
                    // anyway.
                    if (positionOffset > 0) {
                        nextIndex = Math.min(position + 1, Integer.MAX_VALUE - 1);
                    } else {
                        nextIndex = Math.max(position - 1, 0);
                    }
                    nextIndex = nextIndex % BannerCardView.this.banners.size();

                    String currentTitle = BannerCardView.this.banners.get(currentIndex).getTitle();
                    String nextTitle = BannerCardView.this.banners.get(nextIndex).getTitle();

                    // 计算透明度（线性渐变）
                    float alpha;
                    // Worked values: offset 0.2 gives alpha 0.6 on the current title, 0.5 gives 0,
                    // and 0.8 gives 0.6 on the next title, so the text changes while fully
                    // transparent.
                    if (Math.abs(positionOffset) > 0.5f) {
                        // 后半段滑动
                        alpha = (Math.abs(positionOffset) - 0.5f) * 2;
                        titleView.setText(nextTitle);
                    } else {
                        // 前半段滑动
                        alpha = (0.5f - Math.abs(positionOffset)) * 2;
                        titleView.setText(currentTitle);
                    }
                    titleView.setAlpha(alpha);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            titleContainer.setVisibility(GONE);
        }
        viewPager.setupViewPager(banners);
    }

    public class BannerAdapter extends BaseBannerAdapter<Banner> {
        @Override
        public View createItemView(Banner banner) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_card_banner, null);
            CornerImageView cardImage = view.findViewById(R.id.image);
            View titleBackground = view.findViewById(R.id.banner_title_background);
            // INVISIBLE keeps the background's space in the layout even when titles are off.
            titleBackground.setVisibility(showTitle ? VISIBLE : INVISIBLE);
            ImageLoader.load(context, banner.getPic(), cardImage, R.mipmap.pic_loading, R.mipmap.pic_loading);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(banner.getLink(), context);
                }
            });
            return view;
        }
    }

}
