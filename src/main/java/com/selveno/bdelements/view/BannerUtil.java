/*
 * A FrameLayout banner carousel. setBanners builds one rounded image and one indicator dot per
 * Banner, then gives a ViewPager an adapter that reports Integer.MAX_VALUE pages and maps each
 * page to a banner by position modulo the banner count, so swiping never reaches an end. The view
 * is also its own page-change listener: it moves the highlighted dot and the title as pages change
 * and keeps the last shown banner index in currentPosition. Auto scroll advances one page every
 * 3000 ms through a Runnable that reposts itself on a Handler. It runs only while autoScrolling is
 * true and there are at least two banners, pauses while the user touches the view, stops on detach
 * and resumes on reattach if it had been running.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import app.bridge.AppRouter;

import dimen.DimenUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//轮播图工具类
public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Adds nothing to Handler, and its no-argument constructor ties it to the Looper of the thread
     * that constructs the view.
     */
    public static class BannerHandler extends Handler
    {

    }
    /**
     * Only autoScrollTask is ever posted here, and stopAutoScroll removes everything pending on
     * it.
     */
    private final BannerHandler handler;
    //序列
    private List<Banner> banners;
    private List<BaseImageView> imageViews;
    private ViewPager viewPager;
    private FontTextView titleView;
    private LinearLayout pointContainer;
    private View shadowView;
    private BannerPagerAdapter pagerAdapter;
    // 设置图片圆角角度
    private int cornerRadius = 6;
    //宿主context
    private final Context context;


    // 当前页面选中的位置
    int currentPosition;
    //自动轮播
    private boolean autoScrolling = false;
    //脱离窗口前是否在轮播
    private boolean resumeOnAttach = false;
    /**
     * Each run moves one page forward and queues itself again, forming a loop that ends once
     * autoScrolling is false. Because the flag is checked at run time, a run that was already
     * queued also stops.
     */
    private Runnable autoScrollTask = new Runnable()
    {
        @Override
        public void run() {
            if (autoScrolling)
            {
                // 如果自动轮播为真 则轮播到下一页
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                // 再次发送延迟
                handler.postDelayed(autoScrollTask, 3000);
            }
        }
    };

    /**
     * All three constructors do the same three things: create the handler, keep the context for
     * image loading and routing, and inflate the child views.
     */
    public BannerUtil(@NonNull Context context) {
        super(context);
        this.handler = new BannerHandler();
        this.context = context;
        inflateViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.handler = new BannerHandler();
        this.context = context;
        inflateViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.handler = new BannerHandler();
        this.context = context;
        inflateViews();
    }

    //重写事件派发函数
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press or drag pauses auto scroll so it doesn't fight the finger, and lifting or a
        // cancel resumes it. The event is always passed on to super afterwards.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoScroll();
                break;
            // Lifting and cancelling share the restart, and startAutoScroll ignores the call when
            // scrolling is already on or there are fewer than two banners.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //************************对外接口***********************//

    /**
     * 设置轮播图和对应介绍
     * @param bannerList 为空时隐藏
     */
    public void setBanners(@NonNull List<Banner> bannerList)
    {
        // bannerList must not be null because size() is called on it. An empty list hides the
        // whole view and keeps any earlier banners and adapter.
        if (bannerList.size() == 0)
        {
            this.setVisibility(View.GONE);
            return;
        }
        else
        {
            this.setVisibility(View.VISIBLE);
            this.banners = bannerList;
            // A new adapter is created on every non-empty call, and populateBanners then attaches
            // it to the pager.
            this.pagerAdapter = new BannerPagerAdapter();
            populateBanners();
        }
    }

    /**
     * 设置轮播图
     */
    private void populateBanners()
    {
        //没有banners
        if (banners == null || banners.size() == 0)
        {
            //不可见
            this.setVisibility(View.GONE);
            return;
        }
        //imageView列表
        imageViews = new ArrayList<>();
        // Old dots are removed so repeated calls do not stack a second set of indicators.
        pointContainer.removeAllViews();
        // Resetting to 0 matches the first dot, which is enabled and widened further down.
        currentPosition = 0;
        //为每个图片页面构建imageView
        for (int i = 0, c = banners.size(); i < c; ++i)
        {
            //获取当前Banner
            final Banner banner = banners.get(i);
            //新建ImageView
            CornerImageView imageView = new CornerImageView(getContext());
            // The radius is read at creation time, so setCorner only affects images created after
            // it is called.
            imageView.setCornerRadius(cornerRadius);
            //异步加载图片
            ImageLoader.loadWithPlaceholder(this.context, banner.getPic(), imageView,
                    R.mipmap.pic_loading, R.mipmap.pic_loading);
            imageViews.add(imageView);
            //创建小圆点，用于显示当前轮播图
            BaseImageView indicator = new BaseImageView(getContext());
            // The current dot is marked through setEnabled, with this selector as each dot's
            // background.
            indicator.setBackgroundResource(R.drawable.selector_banner_point);
            //LayoutParams布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dp2px(this.context, indicatorWidth), DimenUtil.dp2px(this.context, indicatorHeight));
            //除了第一个点其他点左侧留出margin
            if (i != 0)
            {
                // With indicatorWidth at 10, every dot after the first gets a 5 dp gap on its
                // left.
                params.leftMargin = DimenUtil.dp2px(getContext(), indicatorWidth / 2);
                // Every dot except the first starts disabled, meaning not current.
                indicator.setEnabled(false);
            }
            //设置LayoutParams
            indicator.setLayoutParams(params);
            //将指示点容器添加到视图
            pointContainer.addView(indicator);
        }
        viewPager.setAdapter(pagerAdapter);
        //界面监听
        viewPager.removeOnPageChangeListener(this);
        // The listener is removed before being added, so repeated population does not register it
        // twice. The start page then picks a multiple of the banner count near the middle of the
        // range: with 4 banners, Integer.MAX_VALUE / 2 is 1073741823 and the remainder is 3, so
        // the pager starts at 1073741820, which maps to banner 0 with room to swipe either way.
        viewPager.addOnPageChangeListener(this);
        //设置当前的viewPager的页面位置
        //初始为第一页
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % banners.size());
        //设置首次文字内容
        titleView.setText(banners.get(0).getTitle());
        //设置小圆点第一个为选中状态
        pointContainer.getChildAt(0).setEnabled(true);
        //设置第一个变为长方形
        LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(getContext(), indicatorSelectedWidth), DimenUtil.dp2px(getContext(), indicatorHeight));
        // Together with the title and enabled state set just above, this leaves the first banner's
        // dot and text showing after the jump to the start page, whatever the listener did during
        // that jump.
        pointContainer.getChildAt(0).setLayoutParams(selectedParams);
    }


    //******************************************************************************************

    /**
     * inflate 视图
     */
    private void inflateViews()
    {
        //防止重复设置banner
        if (getChildCount() == 0)
        {
            // Inflation attaches element_banner directly to this FrameLayout, and the lookups
            // below depend on the ids it contains.
            inflate(getContext(), R.layout.element_banner, this);
            viewPager = findViewById(R.id.vp_banner);
            titleView = findViewById(R.id.tv_banner_content);
            pointContainer = findViewById(R.id.ll_banner_point);
            shadowView = findViewById(R.id.bottom_shadow);
        }
    }

    //******************************************************************************************
    /*
     * 继承自PagerAdapter,用于实现无限滑动循环使用
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The pager sees an effectively endless range, and instantiateItem turns each position
            // back into a banner index by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page key is the view itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 第一个参数是事 容器 , 参数3 是很对应的object 参数2 只是个position 不是我们
            // 所要的
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, int position) {
            // 这里用到了除余操作 应为页面要无限的滑动 而图片只有那么几张 所以要取余
            final int index = position % banners.size();
            // A fresh image view is built for every page the pager instantiates, so pages never
            // share a view.
            CornerImageView imageView = new CornerImageView(BannerUtil.this.getContext());
            imageView.setCornerRadius(cornerRadius);
            if (banners != null) {
                // 当前ImageView的内容
                if (index < banners.size())
                    ImageLoader.load(BannerUtil.this.context,
                            banners.get(index).getPic(), imageView);
            }
            // The click listener captures index, so each page opens the link of the banner it
            // shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开轮播图对应链接
                    Banner info = banners.get(index);
                    AppRouter.openUrl(info.getLink(), BannerUtil.this.context);
                }
            });
            // 添加进容器
            container.addView(imageView);
            // Returning the view makes it the key object that isViewFromObject compares and
            // destroyItem removes.
            return imageView;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * For example, with 4 banners, page 1073741821 gives posIndex 1. Dot 1 becomes enabled at 20
     * dp wide with a 5 dp left margin, and the previous dot 0 goes back to 10 dp with no margin.
     * currentPosition then becomes 1.
     */
    @Override
    public void onPageSelected(int position) {
        // 这里是选择当前的位置
        int posIndex = position % banners.size();
        // 设置当前位置的指示点可用
        pointContainer.getChildAt(posIndex).setEnabled(true);
        // 设置上一个点的状态不可用
        pointContainer.getChildAt(currentPosition).setEnabled(false);

        //未选中
        LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams
                (DimenUtil.dp2px(getContext(), indicatorWidth), DimenUtil.dp2px
                        (getContext(), indicatorHeight));
        //选中
        LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams
                (DimenUtil.dp2px(getContext(), indicatorSelectedWidth),
                        DimenUtil.dp2px(getContext(), indicatorHeight));
        // Only dots after the first keep a left margin, so the spacing stays the same whether a
        // dot is selected or not.
        if (posIndex != 0)
        {
            selectedParams.leftMargin = DimenUtil.dp2px(getContext(), indicatorWidth / 2);
        }
        if (currentPosition != 0)
        {
            normalParams.leftMargin = DimenUtil.dp2px(getContext(), indicatorWidth / 2);
        }
        //设置属性
        pointContainer.getChildAt(posIndex).setLayoutParams(selectedParams);
        pointContainer.getChildAt(currentPosition).setLayoutParams(normalParams);

        // 在这里进行文字的更新
        titleView.setText(banners.get(posIndex).getTitle());
        // 更新当前的位置
        currentPosition = posIndex;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //开始轮播
    public void startAutoScroll()
    {
        // The !autoScrolling check keeps a second posting loop from starting, and fewer than two
        // banners never starts one.
        if (!autoScrolling && banners != null && banners.size() > 1)
        {
            autoScrolling = true;
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    //结束轮播
    public void stopAutoScroll()
    {
        autoScrolling = false;
        // Passing null removes every pending callback and message on this handler, including a
        // queued autoScrollTask.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (resumeOnAttach)
        {
            resumeOnAttach = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Remembers whether scrolling was on, so onAttachedToWindow can restart it after the view
        // returns.
        resumeOnAttach = autoScrolling;
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    //static field
    public static float indicatorWidth = 10, indicatorHeight = 2;
    /**
     * These sizes are static and in dp, so a change affects dots built or reselected afterwards in
     * every BannerUtil instance.
     */
    public static float indicatorSelectedWidth = 20;

    //圆角
    public void setCorner(int radius)
    {
        this.cornerRadius = radius;
    }

    //标题是否展示
    public void setTitleShow(boolean show)
    {
        // Passing true leaves the title and shadow as they are, because only hiding is handled
        // here.
        if (!show)
        {
            titleView.setVisibility(View.INVISIBLE);
            shadowView.setVisibility(View.INVISIBLE);
        }
    }
}
