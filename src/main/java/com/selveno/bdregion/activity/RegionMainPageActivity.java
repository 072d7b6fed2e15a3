/*
 * Shows a region's profile page: a blurred cover, photo, name, parent region name, description,
 * follower avatars, an upcoming live preview, a follow button and a tab pager of live, video and
 * audit lists. initData inflates the layout and looks up every view, and initViews then wires
 * listeners and presenters onto those views, so initData has to run first. Loading the region
 * calls bindRegion, which stores the region and only then asks for live info; that reply builds
 * the tabs through setupTabs, which reads the stored region. Preview and follower requests run
 * alongside and fill their own header rows.
 */
package com.selveno.bdregion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridge.AppRouter;
import app.fragment.FragmentRouter;
import app.fragment.SecondaryFragmentRouter;
import app.theme.DensityUtil;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import blur.BlurUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import data.holder.StringFlagPair;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import session.UserSession;

import app.hook.HookListener;

import org.greenrobot.eventbus.EventBus;

import region.presenter.FollowUserPresenter;
import presenter.LivePresenter;
import region.presenter.PreLiveDetailPresenter;
import region.presenter.PreLivePresenter;
import region.presenter.RegionDetailPresenter;

import statistics.FollowStatistics;

import util.DateFormatter;
import time.TimeFormatter;

import image.ImageLoader;

import config.AppConfig;

/**
 * Handles its own clicks and app bar offset changes, so each view's listener and the offset
 * listener point back here.
 */
public class RegionMainPageActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    public CornerImageView photoView;
    public TextView nameText;
    public TextView followCount;
    public TextView usernameDownText;
    public LinearLayout membersLayout;
    public TextView describeText;
    public TextView followButton;
    public TabLayout tabLayout;
    public String[] tabTitles;
    public ViewPager viewPager;
    public BaseImageView backButton;
    public LinearLayout coverBackTop;
    public BaseImageView shareButton;
    public BaseImageView moreButton;
    public LinearLayout topBar;
    public BaseImageView backDownButton;
    public AppBarLayout appBar;
    public QuickFragmentPageAdapter<Fragment> pageAdapter;
    public List<Fragment> fragments;
    public RelativeLayout previewContainer;
    public TextView previewDescribeText;
    public TextView previewTimeText;
    public TextView distinctNameText;
    public TextView editPreviewText;

    public String userId;
    /**
     * Pixel distance the app bar must collapse before the compact top bar appears; it is set to
     * 92dp in initViews.
     */
    public double offsetThreshold = 0;
    public RegionDetailPresenter regionPresenter;
    public LivePresenter livePresenter;
    public PreLiveDetailPresenter followPresenter;
    public PreLivePresenter preLivePresenter;
    /**
     * Login state seen at the last region load; onResume compares it with the current state.
     */
    public boolean loggedIn;
    public FollowUserPresenter fansPresenter;
    public PreviewEditBottomWindow previewWindow;
    public PreLiveItem preLiveItem;
    public String regionId;
    /**
     * Read from the "toTab" intent extra; when true, setupTabs collapses the app bar so the tabs
     * sit at the top.
     */
    public boolean scrollToTab = false;
    /**
     * Requested tab from the "tab" extra; setupTabs treats 1 as the video tab and 2 as the audit
     * tab, and anything else falls back to the first tab.
     */
    public int initialTab = 0;
    public View divider;
    /**
     * Stays null until the region loads; setupTabs reads it, so tabs can only be built after
     * bindRegion.
     */
    public RegionItem region;

    /**
     * Only the region id is passed, so "toTab" and "tab" take their defaults of false and 0.
     */
    public static void start(Context context, String regionId) {
        Intent intent = new Intent(context, RegionMainPageActivity.class);
        intent.putExtra("id", regionId);
        context.startActivity(intent);
    }

    @Override
    public void checkLogin() {
    }

    @Override
    public void initViews() {
        userId = UserSession.getUserId(this);
        // Member avatars in the header are 24dp squares; createMemberView reads this size.
        avatarSize = DensityUtil.dpToPx(this, 24);

        loggedIn = AppConfig.getInstance(this).isLoggedIn();
        backButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backDownButton.setOnClickListener(this);

        appBar.addOnOffsetChangedListener(this);
        photoView.setOnClickListener(this);
        editPreviewText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // A successful load goes to bindRegion, which starts the live request that builds the
        // tabs.
        regionPresenter = new RegionDetailPresenter(this, this, new RegionDetailPresenter.RegionDetailListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onLoaded(RegionItem region) {
                bindRegion(region);
            }
        });

        // Both outcomes build the tabs; on error a null live item drops the live tab, but the
        // video tab is still added.
        livePresenter = new LivePresenter(this, this, new LivePresenter.LiveListener() {
            @Override
            public void onError(int code, String message) {
                setupTabs(null);
            }

            @Override
            public void onLoaded(LiveItem liveItem, boolean inReview) {
                setupTabs(liveItem);
            }
        });

        // An error hides the preview block the same way an empty list does.
        preLivePresenter = new PreLivePresenter(this, this, new PreLivePresenter.PreLiveListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(List<PreLiveItem> list) {
                showPreview(list);
            }

            @Override
            public void onError(int code, String message) {
                showPreview(null);
            }
        });

        // Errors are ignored, so the follower row simply stays empty.
        fansPresenter = new FollowUserPresenter(this, this, new FollowUserPresenter.FollowUserListener() {
            @Override
            public void onLoaded(List<RegionFollowUser> fans, int total) {
                showFollowers(fans);
            }

            @Override
            public void onError(int code, String message) {

            }
        });

        // The reply carries no follow state, so the button is toggled from its current state. Each
        // successful call therefore has to flip the follow state on the server for the label to
        // stay right.
        followPresenter = new PreLiveDetailPresenter(this, this, new PreLiveDetailPresenter.PreLiveDetailListener() {
            @Override
            public void onFollowed(String regionID) {
                followButton.setSelected(!followButton.isSelected());
                if (followButton.isSelected()) {
                    followButton.setText("已关注");
                    // Statistics are reported only when the region has just become followed.
                    FollowStatistics.report(RegionMainPageActivity.this);
                } else {
                    followButton.setText("关注");
                }
                // Broadcasts the region id and its new follow state so other subscribers can
                // update.
                EventBus.getDefault().post(new StringFlagPair(regionID, followButton.isSelected()));
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }
        });

        // Without an intent nothing is loaded and regionId stays null, which also disables the
        // reload in onResume.
        Intent intent = getIntent();
        if (intent != null) {
            regionId = intent.getStringExtra("id");
            scrollToTab = intent.getBooleanExtra("toTab", false);
            initialTab = intent.getIntExtra("tab", 0);
            regionPresenter.loadRegion(regionId);
            String dateTime = new DateFormatter().format("yyyy-MM-dd HH:mm:ss");
            // Asks for preview records from the current time onward; showPreview uses only the
            // first item returned.
            preLivePresenter.loadPreLiveLog(regionId, dateTime, null, -1, 2);
            // Loads page 1 with 5 followers, which is the most avatars the header row shows.
            fansPresenter.loadFollowUsers(regionId, 1, 5);
        }
        offsetThreshold = DensityUtil.dpToPx(this, 92);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_region_main_page);
        /* status bar */
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.trans_0);
        /* views */
        backButton = findViewById(R.id.back);
        coverBackTop = findViewById(R.id.cover_back_top);
        shareButton = findViewById(R.id.share);
        moreButton = findViewById(R.id.more);
        photoView = findViewById(R.id.photo);
        nameText = findViewById(R.id.name);
        describeText = findViewById(R.id.describe);
        followButton = findViewById(R.id.follow);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        topBar = findViewById(R.id.top);
        backDownButton = findViewById(R.id.back_down);
        usernameDownText = findViewById(R.id.username_down);
        appBar = findViewById(R.id.appbar);
        previewDescribeText = findViewById(R.id.preview_describe);
        previewTimeText = findViewById(R.id.preview_time);
        distinctNameText = findViewById(R.id.distinct_name);
        editPreviewText = findViewById(R.id.edit_preview);
        previewContainer = findViewById(R.id.preview_container);
        divider = findViewById(R.id.line);
        followCount = findViewById(R.id.follow_count);
        membersLayout = findViewById(R.id.members);
    }

    public int avatarSize;
    public final View createMemberView(RegionFollowUser user) {
        CircleImageView circleImageView = new CircleImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        // The negative right margin pulls each avatar 2dp over the next one, so they overlap in a
        // stack.
        layoutParams.rightMargin = -DensityUtil.dpToPx(RegionMainPageActivity.this, 2);
        circleImageView.setLayoutParams(layoutParams);
        // A 1-pixel padding over the white border drawable leaves a thin white ring around each
        // circular photo.
        circleImageView.setPadding(1, 1, 1, 1);
        circleImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_border, getTheme()));
        ImageLoader.loadCircleImage(this, user.getPhoto(), circleImageView);
        return circleImageView;
    }

    public final View createTabView(int position) {
        // Inflated without a parent; TabLayout sets the layout params when the view becomes a
        // tab's custom view.
        @SuppressLint("InflateParams") View tabView = getLayoutInflater().inflate(R.layout.region_tab_item, null, false);
        TextView tabTextView = tabView.findViewById(R.id.text);
        tabTextView.setText(tabTitles[position]);
        return tabView;
    }

    /**
     * Titles are joined as a comma string and split again. With live and audit, ",直播,视频,审核"
     * becomes three titles; with neither, it becomes just "视频". The video title is always
     * appended, so substring(1) never runs on an empty string.
     */
    public final void setupTabs(LiveItem liveItem) {
        StringBuilder builder = new StringBuilder();
        if (liveItem != null && liveItem.getLastPlayTime() != null) {
            setLiveItem(liveItem);
            builder.append(",").append("直播");
        }
        builder.append(",").append("视频");
        if (region.getExamineType() == 1) {
            builder.append(",").append("审核");
        }
        tabTitles = builder.toString().substring(1).split(",");
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        int index = 0;
        // The listener is not attached yet when the tabs are added, so the requested tab is styled
        // here by hand; an out-of-range initialTab gives null and is skipped.
        if (tabLayout.getTabAt(initialTab) != null) {
            updateTabStyle(tabLayout.getTabAt(initialTab), true);
        }

        // setupTabs runs again after each region reload, so old listeners are removed first to
        // keep them from piling up.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                /* bold */
                updateTabStyle(tab, true);
                /* viewpager */
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                /* normal */
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // index counts the fragments added so far and ends as the tab to select. With all three
        // tabs: initialTab 2 gives 2, initialTab 1 gives 1 (the video slot after live), and 0
        // gives 0.
        fragments = new ArrayList<>();
        if (liveItem != null && liveItem.getLastPlayTime() != null) {
            BaseFragment liveFragment = SecondaryFragmentRouter.getInstance().createFragment(liveItem.getRegionId(), new HookListener() {
            });
            if (liveFragment != null) {
                fragments.add(liveFragment);
                index++;
            }
        }

        BaseFragment videoFragment = FragmentRouter.getInstance().createFragment(regionId, 1, region.getExamineType() == 1, new HookListener() {
        });
        int videoTabIndex = 0;
        if (videoFragment != null) {
            fragments.add(videoFragment);
            // The video tab is chosen only when tab 1 was requested; otherwise it falls back to
            // position 0.
            videoTabIndex = initialTab == 1 ? index : 0;
            index++;
        }
        if (region.getExamineType() == 1) {
            BaseFragment auditFragment = FragmentRouter.getInstance().createFragmentByName(regionId, new HookListener() {
            });
            if (auditFragment != null) {
                fragments.add(auditFragment);
                // With the audit tab present, the requested tab 2 lands on the audit slot; any
                // other request keeps the video choice.
                index = initialTab == 2 ? index : videoTabIndex;
            } else {
                index = videoTabIndex;
            }
        } else {
            index = videoTabIndex;
        }
        // The adapter and the page listener are created once; later calls only swap in the new
        // fragments and titles.
        if (pageAdapter == null) {
            pageAdapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pageAdapter);
            // Keeps up to three pages on each side alive, which covers every page this screen can
            // build.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping the pager selects the matching tab, and the tab listener moves the
                    // pager, so the two stay in step.
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            pageAdapter.setData(fragments, tabTitles);
        }
        tabLayout.selectTab(tabLayout.getTabAt(index));
        if (scrollToTab) {
            // Animates the app bar to its collapsed state so the pager starts right under the top
            // bar.
            appBar.setExpanded(false, true);
        }
    }

    public final void showFollowers(List<RegionFollowUser> fans) {
        // Old avatars are removed so that a second load replaces the row instead of adding to it.
        membersLayout.removeAllViews();
        // An empty list leaves the row blank and not clickable; otherwise it shows the avatars,
        // then an arrow, and opens the follower list when tapped.
        if (fans.size() == 0) {
            membersLayout.setOnClickListener(null);
            return;
        }
        for (RegionFollowUser fan : fans) {
            View circleImageView = createMemberView(fan);
            membersLayout.addView(circleImageView);
        }
        BaseImageView arrowImageView = new BaseImageView(this);
        arrowImageView.setImageResource(R.mipmap.anchor_fans_arrow);
        int arrowSize = DensityUtil.dpToPx(this, 16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        layoutParams.leftMargin = DensityUtil.dpToPx(this, 6);
        arrowImageView.setLayoutParams(layoutParams);
        membersLayout.addView(arrowImageView);
        membersLayout.setOnClickListener(this);
    }

    /**
     * Kept only when the live item has a last play time; onClick checks its play status before
     * opening the live room.
     */
    public LiveItem liveItem;

    public final void setLiveItem(LiveItem liveItem) {
        this.liveItem = liveItem;
    }

    /**
     * Only the first record is shown. When the current user is its anchor the action reads "修改"
     * (edit); for anyone else it reads "观看" (watch).
     */
    public final void showPreview(List<PreLiveItem> list) {
        if (list != null && list.size() > 0) {
            preLiveItem = list.get(0);
            previewContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            previewDescribeText.setText(preLiveItem.getTitle());
            previewTimeText.setText(TimeFormatter.format(preLiveItem.getStartTime()));
            if (preLiveItem.getAnchorId().equals(userId)) {
                editPreviewText.setText("修改");
            } else {
                editPreviewText.setText("观看");
            }
        } else {
            previewContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public final void bindRegion(RegionItem region) {
        // Stored before loadLive, because the live reply leads to setupTabs, which reads this
        // field.
        this.region = region;
        livePresenter.loadLive(regionId, false);
        String avatar = region.getPhoto();
        ImageLoader.loadImage(this, avatar, photoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        nameText.setText(region.getRegionName());
        distinctNameText.setText(region.getParent() == null ? "" : region.getParent().getRegionName());
        usernameDownText.setText(region.getRegionName());
        loadBlurredBackground(region.getPhoto());
        if (region.getFollow() == 1) {
            followButton.setSelected(true);
            followButton.setText("已关注");
        } else {
            followButton.setSelected(false);
            followButton.setText("关注");
        }
        // The fan count goes in front of the suffix; 12 shows as "12人已关注".
        followCount.setText(region.getFansNum() + "人已关注");
        if (TextUtils.isEmpty(region.getSynopsis())) {
            describeText.setText("TA没有设置简介");
        } else {
            describeText.setText(region.getSynopsis());
        }
    }

    /**
     * A worker thread downloads the photo, scales it to a fifth of the screen width by a fifth of
     * 260dp, then applies five blur passes of radius 25. For example, 1080 by 780 pixels becomes
     * 216 by 156. Any IOException falls back to the loading placeholder.
     */
    public final void loadBlurredBackground(String url) {
        new Thread() {
            @SuppressLint("WrongThread")
            @Override
            public void run() {
                Bitmap blurred;
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    blurred = BlurUtil.scaleBitmap(bitmap, DensityUtil.getScreenWidth(RegionMainPageActivity.this) / 5, DensityUtil.dpToPx(RegionMainPageActivity.this, 260) / 5);
                    for (int i = 0; i < 5; i++) {
                        blurred = BlurUtil.blurBitmap(RegionMainPageActivity.this, blurred, 25);
                    }
                } catch (IOException e) {
                    blurred = BitmapFactory.decodeResource(getResources(), com.selveno.bdbase.R.mipmap.pic_loading);
                }
                final Bitmap result = blurred;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Views may only be changed on the main thread, so the finished bitmap is posted
                // to the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverBackTop.setBackground(new BitmapDrawable(getResources(), result));
                    }
                });
            }
        }.start();
    }

    /**
     * Tabs without a custom view are left alone; otherwise both the title and the count text
     * switch between bold and normal, and the title is set again from the tab's text.
     */
    public final void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab.getCustomView() == null) {
            return;
        }
        if (selected) {
            TextView tabText = tab.getCustomView().findViewById(R.id.text);
            TextView countText = tab.getCustomView().findViewById(R.id.count_text);
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabText.setText(tab.getText());
        } else {
            TextView tabText = tab.getCustomView().findViewById(R.id.text);
            TextView countText = tab.getCustomView().findViewById(R.id.count_text);
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            countText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabText.setText(tab.getText());
        }
    }

    public final void showPreviewEditWindow() {
        // The window is built once with the preview record that is current at that moment; later
        // taps show the same instance.
        if (previewWindow == null) {
            previewWindow = new PreviewEditBottomWindow(this, regionId, preLiveItem);
            previewWindow.setSaveListener(new PreviewEditBottomWindow.PreviewSaveListener() {
                @Override
                public void onSave(String text, Long timestamp) {
                    previewDescribeText.setText(text);
                    previewTimeText.setText(TimeFormatter.format(timestamp));
                }
            });
        }
        previewWindow.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back || view.getId() == R.id.back_down) {
            finish();
        } else if (view.getId() == R.id.follow) {
            // The follow reply toggles the button; see the listener in initViews.
            followPresenter.followRegion(regionId);
        } else if (view.getId() == R.id.photo) {
            if (region != null) {
                ImageViewActivity.start(this, region.getPhoto(), null);
            }
        } else if (view.getId() == R.id.edit_preview) {
            // Taps are ignored until a preview record has loaded.
            if (preLiveItem == null) {
                return;
            }
            if (preLiveItem.getAnchorId().equals(userId)) {
                showPreviewEditWindow();
            } else {
                // Viewers can only enter the live room while play status is 1; otherwise a "暂未开播"
                // (not live yet) toast is shown.
                if (liveItem != null && liveItem.getPlayStatus() == 1) {
                    AppRouter.openCircleLive(this, liveItem.getId());
                } else {
                    ToastUtil.showToast("暂未开播");
                }
            }
        } else if (view.getId() == R.id.members) {
            // Only reachable after showFollowers made the row clickable.
            RegionFansActivity.start(this, regionId);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset turns negative as the app bar collapses. With a threshold of 276 pixels, an
        // offset of -300 gives -24, so the top bar shows; at -200 it stays hidden.
        if (offset + offsetThreshold < 0) {
            topBar.setVisibility(View.VISIBLE);
            StatusBarUtil.setLightMode(this);
        } else {
            topBar.setVisibility(View.GONE);
            StatusBarUtil.setLightMode(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean nowLoggedIn = AppConfig.getInstance(this).isLoggedIn();
        // A region reload brings back the follow state for the new login and rebuilds the tabs.
        // The snapshot is updated only when that reload is actually sent.
        if (this.loggedIn != nowLoggedIn) {
            if (regionPresenter != null && regionId != null) {
                regionPresenter.loadRegion(regionId);
                this.loggedIn = nowLoggedIn;
            }
        }
    }
}
