/*
 * A banner carousel: it inflates a layout with a pager, a title line, a row of indicator dots and
 * a bottom shadow, then pages through a list of Banner items given by setBanners or fetched by
 * loadBanners. The pager adapter reports Integer.MAX_VALUE pages and maps each position to a
 * banner by modulo. startInTheMiddle parks the pager near the middle of that range, on a position
 * that maps to banner 0. onPageSelected keeps the dots and the title in step with the page and
 * widens the selected dot. Auto-scroll advances one page every 3000 ms through a Handler while
 * autoPlaying is true; touches pause it, and detaching from the window suspends it until the view
 * is attached again.
 */
package com.selveno.bdarticles.utils;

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

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import app.bridge.AppRouter;

import app.network.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import app.data2.BannerApi;

import image.ImageLoader;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import dimen.DimenUtil;

/**
 * Also serves as the pager's page-change listener; startInTheMiddle registers it.
 */
public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener {
    public final Context context;
    public ViewPager viewPager;
    public FontTextView titleView;
    /**
     * initBanners fills this with one rounded image per banner, loading each banner's picture; the
     * dots themselves live in pointContainer.
     */
    public List<BaseImageView> pointViews;
    public LinearLayout pointContainer;
    public BannerPagerAdapter adapter;
    public List<Banner> banners;
    /**
     * Index of the selected dot, kept in the range 0 to banners.size() - 1; onPageSelected uses it
     * to shrink the old dot before it widens the new one.
     */
    public int currentPoint;
    /**
     * Dot sizes in dp, converted with DimenUtil.dp2px: a plain dot is 10 by 2 and the selected dot
     * 20 by 2, and each dot after the first gets a left margin of half the plain width (5 dp).
     * Being static, a change here applies to every instance.
     */
    public static float pointWidth = 10, pointHeight = 2,selectedPointWidth = 20;
    /**
     * The no-argument Handler constructor ties it to the looper of the thread that builds the
     * view; stopAutoScroll clears everything queued on it.
     */
    public final BannerHandler handler = new BannerHandler();
    public View bottomShadow;
    /**
     * Corner radius given to each CornerImageView built for a page; setCorner only affects images
     * created after the call.
     */
    public int corner = 6;

    public BannerUtil(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * An empty list only hides the view and keeps the old banners and adapter. A non-empty list
     * gets a fresh adapter before initBanners attaches it. Auto-scroll is not started here; start
     * does that.
     */
    public void setBanners(@NonNull List<Banner> banners) {
        if (banners.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.banners = banners;
        adapter = new BannerPagerAdapter();
        initBanners();
    }

    /**
     * Builds one dot per banner and starts on the first banner. Any earlier row of dots is
     * cleared first, so a second call replaces it.
     */
    public final void initBanners() {
        // Also covers a direct call made before any banners were set.
        if (banners == null || banners.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        pointContainer.removeAllViews();
        pointViews = new ArrayList<>();
        // Each pass builds a rounded image for the banner's picture and a dot. Dots after the
        // first are disabled and shifted 5 dp right, so 3 banners give 10 dp, gap 5, 10 dp, gap 5,
        // 10 dp before the first dot is widened below.
        for (int i = 0, n = banners.size(); i < n; i++) {
            Banner banner = banners.get(i);
            CornerImageView iv = new CornerImageView(getContext());
            iv.setCornerRadius(corner);
            ImageLoader.loadWithPlaceholder(context, banner.getPic(), iv, R.mipmap.pic_loading, R.mipmap.pic_loading);
            pointViews.add(iv);
            BaseImageView point = new BaseImageView(getContext());
            point.setBackgroundResource(R.drawable.digital_banner_point);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, pointWidth), DimenUtil.dp2px(context, pointHeight));
            if (i != 0) {
                layoutParams.leftMargin = DimenUtil.dp2px(getContext(), pointWidth / 2);
                point.setEnabled(false);
            }
            point.setLayoutParams(layoutParams);
            pointContainer.addView(point);
        }
        // The adapter has to be in place before startInTheMiddle, because setCurrentItem works
        // against the adapter's page count.
        viewPager.setAdapter(adapter);
        startInTheMiddle();
        // Sets the title and the 20 dp selected dot for banner 0 by hand, to match the page
        // startInTheMiddle chose.
        titleView.setText(banners.get(0).getTitle());
        pointContainer.getChildAt(0).setEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(getContext(), selectedPointWidth), DimenUtil.dp2px(getContext(), pointHeight));
        pointContainer.getChildAt(0).setLayoutParams(layoutParams);
    }

    /**
     * The child-count check makes any later call do nothing, so the layout is inflated and looked
     * up once per view.
     */
    public final void initView() {
        if (this.getChildCount() == 0) {
            inflate(getContext(), R.layout.digital_banner, this);
            viewPager = findViewById(R.id.vp_banner);
            titleView = findViewById(R.id.tv_banner_content);
            pointContainer = findViewById(R.id.ll_banner_point);
            bottomShadow = findViewById(R.id.bottom_shadow);
        }
    }

    /**
     * Fetches the banners for url and type on an IO thread and handles the result on the main
     * thread. Only a code of 200 is acted on: an empty list hides the view, and any other list is
     * shown, replaces banners, and goes through refresh, which rebuilds the pager and starts
     * auto-scroll. Any other code leaves the view as it was.
     */
    public void loadBanners(String url, final View focusView, String type) {
        RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(BannerApi.class)
                .getBanners(url, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<Banner>>>(context) {
                    @Override
                    public void onSuccess(Result<List<Banner>> data) {
                        if (data.getCode() == 200) {
                            if (data.getData().size() == 0) {
                                BannerUtil.this.setVisibility(GONE);
                                return;
                            }
                            BannerUtil.this.setVisibility(VISIBLE);
                            BannerUtil.this.banners = data.getData();
                            BannerUtil.this.refresh();
                            // focusView may be null. When it is given, it is made focusable, also
                            // in touch mode, and asked for focus after the banners are in place.
                            if (focusView != null) {
                                focusView.setFocusable(true);
                                focusView.setFocusableInTouchMode(true);
                                focusView.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Unlike initBanners, this rebuilds only the dots, not the per-banner images, and it also
     * restarts auto-scroll. banners must be non-null here, which loadBanners ensures before
     * calling it.
     */
    public void refresh() {
        if (banners.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        // Stopping first drops any pending step. startAutoScroll ignores calls while autoPlaying
        // is true, so this lets it post one fresh 3000 ms step.
        if (autoPlaying) stopAutoScroll();
        resetPoints();
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        startInTheMiddle();
        startAutoScroll();
    }

    /**
     * Listens to the pager once, and puts it on the first banner in the middle of its endless
     * range, so it can be swiped both ways.
     */
    private void startInTheMiddle() {
        // Removing before adding keeps the listener registered once, however often refresh or
        // initBanners run.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        //中间位置开始
        int currentItem = 0x3FFFFFFF;
        // Rounds down to a multiple of the banner count so the page maps to banner 0. With 4
        // banners, 1073741823 % 4 is 3, giving 1073741820, and 1073741820 % 4 is 0. That start is
        // near half of Integer.MAX_VALUE, which leaves about a billion pages in each direction.
        currentItem -= currentItem % banners.size();
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Builds the same dot row as initBanners but no page images. Every dot, including the first,
     * starts at the plain width, and only the first stays enabled.
     */
    public final void resetPoints() {
        pointContainer.removeAllViews();
        pointViews = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            BaseImageView point = new BaseImageView(getContext());
            point.setBackgroundResource(R.drawable.digital_banner_point);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(getContext(), pointWidth), DimenUtil.dp2px(getContext(), pointHeight));
            if (i != 0) {
                layoutParams.leftMargin = DimenUtil.dp2px(getContext(), pointWidth / 2);
                point.setEnabled(false);
            }
            point.setLayoutParams(layoutParams);
            pointContainer.addView(point);
        }
    }


    /**
     * Advances one page and reposts itself after 3000 ms. The autoPlaying check ends the chain
     * once stopAutoScroll has cleared the flag, even if a run was already taken off the queue.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlaying) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(autoScrollTask, 3000);
            }
        }
    };
    /**
     * True while a chain of scroll steps is scheduled; only startAutoScroll and stopAutoScroll
     * change it.
     */
    public boolean autoPlaying = false;
    //脱离窗口前是否在轮播
    public boolean resumeOnAttach = false;

    /**
     * Starts only when not already running and when there are at least 2 banners. A single banner
     * therefore never scrolls, and repeated calls do not stack extra steps.
     */
    public void startAutoScroll() {
        if (!autoPlaying && banners != null && banners.size() > 1) {
            autoPlaying = true;
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    /**
     * Passing null removes every callback and message on the handler, including a pending
     * autoScrollTask.
     */
    public void stopAutoScroll() {
        autoPlaying = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared on use, so each detach leads to at most one resume.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The state must be saved before stopAutoScroll clears autoPlaying; in the other order,
        // resumeOnAttach would always be false.
        resumeOnAttach = autoPlaying;
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the pager sees the touch. Pressing or dragging stops auto-scroll, and
        // lifting or cancelling restarts it with a fresh 3000 ms delay, as long as there is more
        // than one banner.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    /**
     * Spacing in dp: the left and right insets of the pages and the gap between two pages. The
     * pager draws into its insets, so neighbouring pages show at the sides.
     */
    public void setSpacing(int left, int pageMargin, int right) {
        viewPager.setPadding(DimenUtil.dp2px(context, left), 0, DimenUtil.dp2px(context, right), 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(DimenUtil.dp2px(context, pageMargin));
    }

    /**
     * Same as startAutoScroll; call it after setBanners.
     */
    public void start() {
        startAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the endless pager position to a banner index; for example, position 1073741821 with
        // 4 banners gives banner 1.
        position = position % banners.size();
        // Falls back to dot 0 when currentPoint lies past the row, which happens once the dots are
        // rebuilt for a shorter list.
        if(pointContainer.getChildAt(currentPoint)==null) currentPoint=0;
        pointContainer.getChildAt(currentPoint).setEnabled(false);
        pointContainer.getChildAt(position).setEnabled(true);
        // layoutParams1 shrinks the old dot back to 10 dp and layoutParams2 widens the new one to
        // 20 dp. Each keeps the 5 dp left margin unless it is the first dot. When the old and new
        // index match, the second set is applied last and the dot stays wide and enabled.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DimenUtil.dp2px(getContext(), pointWidth), DimenUtil.dp2px(getContext(), pointHeight));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenUtil.dp2px(getContext(), selectedPointWidth), DimenUtil.dp2px(getContext(), pointHeight));
        if (position != 0) {
            layoutParams2.leftMargin = DimenUtil.dp2px(getContext(), pointWidth / 2);
        }
        if (currentPoint!=0){
            layoutParams1.leftMargin=DimenUtil.dp2px(getContext(),pointWidth/2);
        }
        pointContainer.getChildAt(currentPoint).setLayoutParams(layoutParams1);
        pointContainer.getChildAt(position).setLayoutParams(layoutParams2);
        titleView.setText(banners.get(position).getTitle());
        // Updated last because the lines above still need the previous index.
        currentPoint = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setTitleShow(boolean titleShow) {
        // Only hides: passing true leaves the title and the shadow as they are.
        if (!titleShow) {
            titleView.setVisibility(INVISIBLE);
            bottomShadow.setVisibility(INVISIBLE);
        }
    }

    /**
     * As an inner class it reads the outer banners and corner at the time each page is built; a
     * new instance is made whenever the list is replaced.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        public BannerPagerAdapter() {
        }

        // Practically endless so the banner can loop in both directions
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough here.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Positions above 0 get a real page, with the index wrapping by modulo; with 3
            // banners, positions 7 and 10 both show banner 1.
            if(position>0 && banners.size()!=0) {
                final  int realPosition = position % banners.size();
                CornerImageView root = new CornerImageView(getContext());
                root.setCornerRadius(corner);
                if (banners != null && realPosition < banners.size()) {
                    ImageLoader.load(context, banners.get(realPosition).getPic(), root);
                    new StringBuilder().append("instantiateItem: ").append(banners.get(realPosition).getPic());
                }
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the banner's link through AppRouter. It reads banners at click
                        // time, using the index fixed when the page was built.
                        AppRouter.openUrl(banners.get(realPosition).getLink(), context);
                    }
                });
                container.addView(root);
                return root;
            }else{
                CornerImageView root = new CornerImageView(getContext());
                return root;
            }
        }
    }

    /**
     * Adds nothing to Handler; the no-argument super constructor binds it to the creating thread's
     * looper.
     */
    public static class BannerHandler extends Handler {
        public BannerHandler() {
        }
    }
}
