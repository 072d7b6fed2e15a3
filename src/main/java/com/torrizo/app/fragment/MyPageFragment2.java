/*
 * Renders the signed-in user's profile page and keeps it in step with login state. initData sizes
 * the header, wires every click, scroll and timer handler, starts the server loads for menus and
 * banners, and then calls refreshUser. refreshUser chooses between the logged-in and logged-out
 * views. The logged-in view fires the OA check and the anchor, role and count requests, whose
 * callbacks show or hide entries and fill in the counters. statusBarShown and topHeight come from
 * the arguments or from saved state; they decide whether the page recolors the status bar while
 * scrolling and how far the header shrinks. A one-thread scheduled executor and the scroll
 * listener share lastScrollTime to report scrolling and idle states to the inherited listener.
 */
package com.torrizo.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import element.ElementHelper;

import app.bridge.AppRouter;
import app.data2.HomeElementLoader;
import app.data2.PageLoader;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.BooleanResultTask;
import app.user.NewCountLoader;

import dimen.DimenUtil;

import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.grid.activity.RtcMessageListActivity;
import com.torrizo.app.R;
import com.torrizo.app.activity.MySettingActivity;

import event.UserUpdatedEvent;

import home.ui.LineMenuView;
import widget.SharePopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import region.presenter.AnchorPresenter;

import roomlocation.RoleFetcher;

import stats.AnchorStats;

import config.AppConfig;
import store.UserStore;

import callback.RequestCallback;
import image.ImageLoader;

import session.UserSession;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Profile tab: shows the user card, counts, server-driven menus and banners, and role-based
 * entries, and clears or recolors the status bar as the page scrolls.
 */
public class MyPageFragment2 extends CheckLoginFragment implements View.OnClickListener {

    /**
     * Read again from UserSession on each refreshUser. It can be non-null while the config reports
     * logged out, so the null checks in the click handlers test for a session user, not for the
     * login flag.
     */
    public User currentUser;
    /**
     * Computed once in initData and applied to both banner images when the banner page loads.
     */
    public int bannerHeight;
    /**
     * In dp. When positive, initData takes this much off the header height and sets the profile's
     * top padding to 45 - topHeight dp.
     */
    public int topHeight = 0;

    /**
     * True means the page leaves the status bar alone: the scroll listener, refreshPage and
     * onPause then skip all recoloring.
     */
    public boolean statusBarShown;
    /**
     * Whether the scroll view sits at y 0. It starts true and is updated only when statusBarShown
     * is false, because only the scroll listener's status-bar branch writes it.
     */
    public boolean atTop = true;

    /**
     * Stays null until the role callback receives role 1 to 5. The link entry that opens this
     * value is made visible only in those same cases.
     */
    public String miniProgramUrl = null;
    /**
     * Taken from the anchor result and handed to the region page when the region entry is clicked.
     */
    public String regionId;

    /**
     * Replaced each time setupListeners runs and shut down in onDestroy, so no ticks keep running
     * after the fragment is gone.
     */
    public ScheduledExecutorService scrollTimer;
    /**
     * Written by the scroll listener on the main thread and read by the timer's task on the
     * executor thread.
     */
    public long lastScrollTime;

    /**
     * The menu and banner loaders are built anew on each load call. The role, anchor and count
     * loaders are built on first use and then reused.
     */
    public HomeElementLoader menuLoader;
    public PageLoader bannerLoader;
    public RoleFetcher programLoader;
    public AnchorPresenter anchorLoader;
    public NewCountLoader countLoader;
    /**
     * Created in setupListeners. showLoggedIn calls it, so setupListeners must run before any
     * logged-in refresh.
     */
    public BooleanResultTask oaTask;

    /**
     * Set to null by showLoggedIn so that the next share builds a popup with the current user's
     * data.
     */
    public SharePopup sharePopup;
    /**
     * The last counts received. Null shows zeros in all four counters, and showSharePopup then
     * does nothing.
     */
    public CountItem countItem;

    public RelativeLayout headerLayout;
    public CircleImageView avatarView;
    public LinearLayout menuContainer;
    public TextView nicknameView;
    public RelativeLayout profileLayout;
    public TextView missionText;
    public LinearLayout profileCardLayout;
    public LinearLayout activityLayout;
    public LinearLayout postLayout;
    public LinearLayout settingLayout;
    public LinearLayout missionLayout;
    public LinearLayout collectLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout regionLayout;
    public RelativeLayout orderLayout;
    public RelativeLayout inviteLayout;
    public RelativeLayout messageLayout;
    public RelativeLayout linkLayout;

    public TextView pageTitle;
    public BaseImageView banner1;
    public BaseImageView banner2;
    public LinearLayout bannerContainer;
    public NestedScrollView scrollView;

    public BaseImageView settingIcon;
    public TextView pubCountView;
    public TextView followCountView;
    public TextView fansCountView;
    public TextView likeCountView;
    public LinearLayout followLayout;
    public LinearLayout fansLayout;
    public LinearLayout myIdLayout;
    public LinearLayout shareLayout;
    public RelativeLayout oaEntryLayout;

    @Override
    public void initArguments(Bundle bundle) {
        // A null bundle keeps the field defaults. Missing keys read as false and 0.
        if (bundle != null) {
            statusBarShown = bundle.getBoolean("statusBar");
            topHeight = bundle.getInt("topHeight", 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_page2;
    }

    @Override
    public void initView(View view) {
        // Every view is bound here, and initData and the handlers use these fields without null
        // checks, so initView must run before initData.
        headerLayout = view.findViewById(R.id.rl_home2_header);
        avatarView = view.findViewById(R.id.id_my_profile_icon);
        menuContainer = view.findViewById(R.id.ll_home2_container);

        nicknameView = view.findViewById(R.id.id_user_nick);
        profileLayout = view.findViewById(R.id.rl_my_user_profile);
        missionText = view.findViewById(R.id.id_my_sign_text);
        profileCardLayout = view.findViewById(R.id.ll_profile_card);
        activityLayout = view.findViewById(R.id.ll_menu_activities);
        postLayout = view.findViewById(R.id.ll_menu_posts);
        settingLayout = view.findViewById(R.id.ll_menu_settings);
        missionLayout = view.findViewById(R.id.ll_menu_sign);
        collectLayout = view.findViewById(R.id.ll_menu_collects);
        feedbackLayout = view.findViewById(R.id.ll_menu_comment);
        linkLayout = view.findViewById(R.id.rl_my_menu_link);
        orderLayout = view.findViewById(R.id.ll_menu_orders);
        messageLayout = view.findViewById(R.id.rl_my_menu_message);
        inviteLayout = view.findViewById(R.id.rl_my_menu_invita);

        pageTitle = view.findViewById(R.id.hi_page_title);
        banner1 = view.findViewById(R.id.id_home2_img1);
        banner2 = view.findViewById(R.id.id_home2_img2);
        bannerContainer = view.findViewById(R.id.home2_banner_container);
        scrollView = view.findViewById(R.id.scroll_containerid);
        settingIcon = view.findViewById(R.id.id_my_setting_icon);

        pubCountView = view.findViewById(R.id.id_user_pub_count2);
        followCountView = view.findViewById(R.id.id_user_follow_count2);
        fansCountView = view.findViewById(R.id.id_user_fan_count2);
        likeCountView = view.findViewById(R.id.id_user_like_count2);

        followLayout = view.findViewById(R.id.ll_user_follow2);
        fansLayout = view.findViewById(R.id.ll_user_fan2);
        myIdLayout = view.findViewById(R.id.ll_user_id_wrap2);
        shareLayout = view.findViewById(R.id.ll_user_share2);

        regionLayout = view.findViewById(R.id.rl_my_menu_region);
        oaEntryLayout = view.findViewById(R.id.rl_my_menu_oa);
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Integer math on pixel sizes: half the width left after a 40 dp margin, scaled to a
        // 335:100 ratio. With a 1080 px screen and dp2px(activity, 40) giving 120, (1080 - 120) / 2 =
        // 480, then 480 * 100 / 335 = 143 px. Dividing by 2 before multiplying drops an odd pixel.
        bannerHeight = (DimenUtil.getScreenWidth(activity) - DimenUtil.dp2px(activity, 40)) / 2 * 100 / 335;
        // Example: topHeight 20 takes dp2px(20) off the header height and gives the profile a top
        // padding of 45 - 20 = 25 dp. Zero or a missing argument leaves the layout's sizes as they
        // are.
        if (topHeight > 0) {
            ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
            headerParams.height -= DimenUtil.dp2px(activity, topHeight);
            headerLayout.setLayoutParams(headerParams);
            profileLayout.setPadding(0, DimenUtil.dp2px(activity, 45 - topHeight), 0, 0);
        }

        // Both rows are always hidden here, although their click handlers are still set in
        // setupListeners.
        settingLayout.setVisibility(View.GONE);
        activityLayout.setVisibility(View.GONE);

        // Order matters: setupListeners creates oaTask, which refreshUser's logged-in path calls.
        // Menus and banners load once per initData, while the user section is refreshed again
        // later.
        setupListeners();
        loadMenus();
        loadBanners();
        refreshUser();
    }

    @Override
    public void markActive() {
        // Refreshes the user section each time the page becomes active, on top of what the base
        // class does.
        super.markActive();
        refreshUser();
    }

    @Override
    public void onPageResume() {
    }

    /**
     * Public so that a host can re-apply the status bar state and the user section, for example
     * when switching back to this tab.
     */
    public void refreshPage() {
        // Only applies when the page manages the status bar itself (statusBarShown false). It
        // clears the bar's color when scrolled away from the top and restores it otherwise.
        if (!statusBarShown && !atTop) {
            StatusBarUtil.resetColor(activity);
        } else if (!statusBarShown) {
            StatusBarUtil.setStatusBarColor(activity, R.color.theme3);
        }
        refreshUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the same two keys that onSaveInstanceState writes and initArguments reads, so
        // the page keeps its status-bar mode and header size after being recreated.
        if (savedInstanceState != null) {
            statusBarShown = savedInstanceState.getBoolean("statusBar");
            topHeight = savedInstanceState.getInt("topHeight", 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("statusBar", statusBarShown);
        outState.putInt("topHeight", topHeight);
    }

    @Override
    public void onDestroy() {
        if (scrollTimer != null) {
            // shutdownNow stops the one-second ticks so the timer no longer calls the listener for
            // a destroyed fragment.
            scrollTimer.shutdownNow();
        }
        // Unregisters so that user-update events stop reaching this fragment after destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Applies the at-top status bar color before leaving, so a color cleared by scrolling
        // here is not left in place.
        if (!statusBarShown) {
            StatusBarUtil.setStatusBarColor(activity, R.color.theme3);
        }
        super.onPause();
    }

    /**
     * Delivered on the main thread, so refreshUser can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserUpdatedEvent event) {
        refreshUser();
    }

    public void refreshUser() {
        // Returns early when there is no activity, since every call below reads from it.
        if (activity == null) {
            return;
        }
        currentUser = UserSession.getUser(activity);
        // Both the session user and the config's login flag must hold. If either is missing, the
        // logged-out view is shown.
        if (currentUser != null && AppConfig.getInstance(activity).isLoggedIn()) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    /**
     * Checks the login flag again so that a direct call cannot render a signed-out user as logged
     * in.
     */
    public final void showLoggedIn() {
        if (!AppConfig.getInstance(activity).isLoggedIn()) {
            return;
        }
        // Hidden on every login refresh until the OA check of the user now signed in answers.
        oaEntryLayout.setVisibility(View.GONE);
        // Each call re-sends the OA check, the anchor and role requests and the count request, so
        // every refresh brings these entries up to date.
        oaTask.checkOaUser();
        loadAnchor();
        loadProgram();
        profileLayout.setOnClickListener(v -> UserProfileActivity.start(activity));
        nicknameView.setText(currentUser.getName());
        // Dropped so that the share popup is rebuilt with this user's name and like count.
        sharePopup = null;
        ImageLoader.load(activity, currentUser.getPhoto(), avatarView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        loadCounts();
    }

    public final void showLoggedOut() {
        // Hides the role- and region-driven entries that only the logged-in callbacks turn on.
        regionLayout.setVisibility(View.GONE);
        linkLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        // While logged out, tapping the profile area routes to login instead of to the profile
        // page.
        profileLayout.setOnClickListener(v -> AppRouter.openFragmentView(this));
        nicknameView.setText("点击登录");
        avatarView.setImageResource(R.mipmap.not_logged_in_icon);
        countItem = null;
        // Passing null both clears countItem and writes "0" into every counter.
        updateCounts(null);
    }

    public final void setupListeners() {
        // All of these share the one onClick, which dispatches on the view id.
        profileCardLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        postLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        missionText.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        myIdLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        oaEntryLayout.setOnClickListener(this);

        // 由接口结果决定 OA 入口是否可见
        oaTask = new BooleanResultTask(activity, this, new RequestCallback<Boolean>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void success(Boolean result) {
                UserStore.getInstance().setOaEntryVisible(result);
                if (result) {
                    oaEntryLayout.setVisibility(View.VISIBLE);
                } else {
                    oaEntryLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });

        // Starting the clock now means the first idle report comes only after 2 s without
        // scrolling.
        lastScrollTime = System.currentTimeMillis();
        // Shuts down any earlier executor so that a repeated setupListeners does not leave two
        // timers ticking.
        if (scrollTimer != null) {
            scrollTimer.shutdownNow();
        }
        scrollTimer = Executors.newScheduledThreadPool(1);
        // Runs on the executor's own thread, not the main thread, first after 1 s and then every
        // second. Once scrolling has been idle for more than 2000 ms, it calls
        // onScrollChanged(false) again on every tick, not just once.
        scrollTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (now - lastScrollTime > 2000 && listener != null) {
                    listener.onScrollChanged(false, MyPageFragment2.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        // Each change reports scrolling as true to the inherited listener; the timer above reports
        // the idle state.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!statusBarShown) {
                    // Acts only when the scroll crosses zero: leaving the top clears the status
                    // bar's color and coming back restores it. Scrolls that stay away from the top
                    // change nothing.
                    if (oldScrollY == 0 && scrollY > 0) {
                        atTop = false;
                        StatusBarUtil.resetColor(activity);
                    } else if (oldScrollY > 0 && scrollY == 0) {
                        atTop = true;
                        StatusBarUtil.setStatusBarColor(activity, R.color.theme3);
                    }
                }
                // Each scroll event resets the idle clock read by scrollTimer, so the timer's
                // onScrollChanged(false) stops while the user keeps scrolling.
                lastScrollTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, MyPageFragment2.this);
                }
            }
        });
    }

    public final void loadMenus() {
        // The first argument and loadElements(1) are passed to the loader as they stand. Each
        // element's config is a JSON object whose "menu_ids" array holds objects with "icon",
        // "title" and "link".
        menuLoader = new HomeElementLoader(0, activity, this, new HomeElementLoader.Listener() {
            @Override
            public void onConnectError() {
            }

            @Override
            public void onLoaded(List<Element> list) {
                // Null elements are skipped. Views are appended to menuContainer in list order.
                for (Element e : list) {
                    if (e == null) {
                        continue;
                    }
                    String config = e.getConfig();
                    List<LineMenu> menuList = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(config);
                        JSONArray mArray = json.getJSONArray("menu_ids");
                        // An element with an empty menu array adds no views, not even its header
                        // or footer.
                        if (mArray.length() == 0) {
                            continue;
                        }
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObj = mArray.getJSONObject(i);
                            LineMenu lineMenu = new LineMenu();
                            lineMenu.setIcon(mObj.getString("icon"));
                            lineMenu.setTitle(mObj.getString("title"));
                            lineMenu.setLink(mObj.getString("link"));
                            menuList.add(lineMenu);
                        }
                        if (menuList.size() == 0) {
                            continue;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // This returns rather than continues, so an element whose config fails to
                        // parse ends the loop and no later element is shown.
                        return;
                    }
                    // Header and footer are optional: the helper may return null, and then only
                    // the menu row is added.
                    View head = ElementHelper.createHeaderView(e, activity);
                    LineMenuView menuView = new LineMenuView(activity, menuList);
                    View lineMenu = menuView.createView();
                    View tail = ElementHelper.createFooterView(e, activity);
                    if (head != null) {
                        menuContainer.addView(head);
                    }
                    menuContainer.addView(lineMenu);
                    if (tail != null) {
                        menuContainer.addView(tail);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onFinished() {
            }
        });
        menuLoader.loadElements(1);
    }

    public final void loadBanners() {
        // The page config is a JSON object with an optional "title" and an "img" array of objects
        // with "src" and "url". loadPage(1) is passed to the loader as it stands.
        bannerLoader = new PageLoader(activity, this, new PageLoader.Listener() {
            @Override
            public void onConnectError() {
            }

            @Override
            public void onLoaded(Page page) {
                if (page == null) {
                    return;
                }
                String config = page.getConfig();
                // A null or empty config leaves the title and the banners in their layout state.
                if (config == null || "".equals(config)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(config);
                    // The title text is set before the images are checked. The title becomes
                    // visible only when at least one image exists.
                    if (json.has("title") && !TextUtils.isEmpty(json.getString("title"))) {
                        pageTitle.setText(json.getString("title"));
                    }
                    JSONArray img = json.getJSONArray("img");
                    // An empty image array returns here, leaving the title and the banner area
                    // hidden or as laid out.
                    if (img.length() <= 0) {
                        return;
                    }
                    pageTitle.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams lp1 = banner1.getLayoutParams();
                    // The computed height is written into the existing params object of the first
                    // banner.
                    lp1.height = bannerHeight;
                    JSONObject o1 = img.getJSONObject(0);
                    ImageLoader.load(activity, o1.getString("src"), banner1,
                            R.drawable.bg_gray, R.drawable.bg_gray);
                    // The URL is read only when the banner is clicked, so a missing "url" key
                    // fails at click time and is printed, not thrown.
                    banner1.setOnClickListener(v -> {
                        try {
                            AppRouter.openUrl(o1.getString("url"), activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                    // Only the first two images are used. With a single image the second banner
                    // keeps its layout defaults and gets no click handler.
                    if (img.length() > 1) {
                        ViewGroup.LayoutParams lp2 = banner2.getLayoutParams();
                        lp2.height = bannerHeight;
                        JSONObject o2 = img.getJSONObject(1);
                        ImageLoader.load(activity, o2.getString("src"), banner2,
                                R.drawable.bg_gray, R.drawable.bg_gray);
                        banner2.setOnClickListener(v -> {
                            try {
                                AppRouter.openUrl(o2.getString("url"), activity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }
        });
        bannerLoader.loadPage(1);
    }

    public final void loadProgram() {
        // Built once and reused, while fetchRole runs on every logged-in refresh.
        if (programLoader == null) {
            programLoader = new RoleFetcher(activity, new RoleFetcher.RoleCallback() {
                @Override
                public void onRole(Integer role) {
                    // Roles 1, 2 or 3, 4 and 5 each set a target and show the link entry; 2, 3 and
                    // 5 share the same target. Any other role hides the link entry. Every branch
                    // hides the message entry.
                    switch (role) {
                        case 1:
                            miniProgramUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesGM/index/index";
                            linkLayout.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                        case 3:
                            miniProgramUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesCM/index/index";
                            linkLayout.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.GONE);
                            break;
                        case 4:
                            miniProgramUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesFD/index/index";
                            linkLayout.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.GONE);
                            break;
                        case 5:
                            miniProgramUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesCM/index/index";
                            linkLayout.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.GONE);
                            break;
                        default:
                            linkLayout.setVisibility(View.GONE);
                            messageLayout.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // On failure both role-driven entries are hidden, the same as for an unknown
                    // role.
                    linkLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                }
            });
        }
        programLoader.fetchRole();
    }

    public final void loadAnchor() {
        // Built once and reused, while loadAnchor runs on every logged-in refresh.
        if (anchorLoader == null) {
            anchorLoader = new AnchorPresenter(activity, this, new AnchorPresenter.AnchorListener() {
                @Override
                public void onLoaded(Anchor data) {
                    // A null result hides the region entry and skips tracking.
                    if (data == null) {
                        regionLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Tracked for each non-null result before any visibility change.
                    AnchorStats.track(activity, data);
                    if (data.getAnchor()) {
                        regionLayout.setVisibility(View.GONE);
                    }
                    regionId = data.getRegionId();
                    // An empty region id or "-" counts as no region. The entry is shown only for
                    // any other value, which is then kept for the click.
                    if (TextUtils.isEmpty(regionId) || "-".equals(regionId)) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
        anchorLoader.loadAnchor();
    }

    @Override
    public void onClick(View v) {
        // Posts and orders both open openPosts. The settings row, the comment row and the setting
        // icon all open settings. The message, link, region and settings targets open without
        // checking for a user.
        switch (v.getId()) {
            case R.id.ll_profile_card:
                openUserCard();
                break;
            case R.id.ll_menu_activities:
                openActivities();
                break;
            case R.id.ll_menu_collects:
                openCollect();
                break;
            case R.id.ll_menu_posts:
            case R.id.ll_menu_orders:
                openPosts();
                break;
            case R.id.ll_menu_settings:
            case R.id.ll_menu_comment:
            case R.id.id_my_setting_icon:
                openSettings();
                break;
            case R.id.id_my_sign_text:
            case R.id.ll_menu_sign:
                openMission();
                break;
            case R.id.rl_my_menu_invita:
                openInviteOrLogin();
                break;
            case R.id.rl_my_menu_message:
                RtcMessageListActivity.start(activity);
                break;
            case R.id.rl_my_menu_oa:
                // Without a session user, the OA entry routes to login instead of opening the
                // page.
                if (currentUser == null) {
                    AppRouter.openFragmentView(this);
                    return;
                }
                // Opens a fixed page in the full-screen link activity.
                LinkFullActivity.start(activity, "https://portal.example/pages/oafront/#");
                break;
            case R.id.rl_my_menu_link:
                // Passes whatever the role callback last stored. The entry is visible only after a
                // matching role set it.
                AppRouter.openUrl(miniProgramUrl, activity);
                break;
            case R.id.rl_my_menu_region:
                RegionMainPageActivity.start(activity, regionId);
                break;
            case R.id.ll_user_follow2:
                if (currentUser == null) {
                    AppRouter.openFragmentView(this);
                    return;
                }
                // The follow entry passes 0 and the fan entry passes 1 as the fourth argument.
                // Whenever the opened page returns, counts are reloaded whatever the result, so
                // follow changes made there show up here.
                FFUserActivity.start(activity, currentUser.getId(), currentUser.getName(), 0,
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                loadCounts();
                            }
                        });
                break;
            case R.id.ll_user_fan2:
                if (currentUser == null) {
                    AppRouter.openFragmentView(this);
                    return;
                }
                FFUserActivity.start(activity, currentUser.getId(), currentUser.getName(), 1,
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                loadCounts();
                            }
                        });
                break;
            case R.id.ll_user_id_wrap2:
                openUserCard();
                break;
            case R.id.ll_user_share2:
                showSharePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Reached from both the profile card and the user-id row.
     */
    public final void openUserCard() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
            return;
        }
        AppRouter.openPlayerPage(activity, currentUser.getId());
    }

    /**
     * With no session user this routes to login; otherwise it opens the invite page.
     */
    public final void openInviteOrLogin() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
        } else {
            InviteActivity.start(activity);
        }
    }

    public final void openMission() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
            return;
        }
        MissionActivity.start(activity);
    }

    /**
     * The posts and orders entries both pass 2; activities passes 1 and collects passes 0 below.
     */
    public final void openPosts() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
            return;
        }
        UsreActiveActivity.start(activity, 2);
    }

    public final void openActivities() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
            return;
        }
        UsreActiveActivity.start(activity, 1);
    }

    public final void openCollect() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
            return;
        }
        UsreActiveActivity.start(activity, 0);
    }

    public final void openSettings() {
        // Opens settings with no user check, so it also works while logged out.
        MySettingActivity.start(activity);
    }

    public final void loadCounts() {
        // No user means no id to ask for, so counts stay as they are.
        if (currentUser == null) {
            return;
        }
        if (countLoader == null) {
            // The callback goes to updateCounts, which also stores the item for the share popup.
            countLoader = new NewCountLoader(activity, this, new NewCountLoader.CountCallback() {
                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccess(CountItem count) {
                    updateCounts(count);
                }
            });
        }
        countLoader.loadNewCount(currentUser.getId());
    }

    /**
     * Stores the item before drawing, so showSharePopup sees the same counts that are on screen.
     */
    public final void updateCounts(CountItem count) {
        this.countItem = count;
        if (count == null) {
            likeCountView.setText("0");
            followCountView.setText("0");
            pubCountView.setText("0");
            fansCountView.setText("0");
        } else {
            // Concatenating with "" turns each number into its text form.
            likeCountView.setText(count.getLike() + "");
            followCountView.setText(count.getFollowNum() + "");
            pubCountView.setText(count.getPub() + "");
            fansCountView.setText(count.getFans() + "");
        }
    }

    public final void showSharePopup() {
        if (currentUser == null) {
            AppRouter.openFragmentView(this);
            return;
        }
        // Until counts have loaded, tapping share does nothing, because the popup needs the like
        // count.
        if (countItem == null) {
            return;
        }
        // Built on first use after each logged-in refresh and reused until the next one, so the
        // like count and name it shows are those of the user signed in at that refresh.
        if (sharePopup == null) {
            sharePopup = new SharePopup(activity, DimenUtil.dp2px(activity, 190), DimenUtil.dp2px(activity, 163),
                    countItem.getLike(), currentUser.getName());
            sharePopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window opacity when the popup closes, undoing the dimming set
                    // below.
                    android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
        // Dims the window to 0.6 alpha while the popup is shown. The dismiss listener sets it back
        // to 1.
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
    }
}
