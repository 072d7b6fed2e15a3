/*
 * Shows the profile tab: the signed-in user's name, avatar, points and level, a server-driven list
 * of menu rows, site-wide totals, and fixed entries for settings, legal pages, update check,
 * tasks, invites and the points shop. initView binds the views and initData wires clicks, starts
 * the one-off menu and totals requests, and installs the scroll tracking, so initView must run
 * first. refreshUser runs on markActive, refreshPage and each UserUpdatedEvent. It reads the
 * session and switches the header between logged-in and logged-out states, and the logged-in state
 * re-requests points and level every time. The status-bar colour follows the scroll position, and
 * a background timer reports when scrolling has stopped.
 */
package com.torrizo.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.UserLevel;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.torrizo.app.R;
import com.torrizo.app.activity.MySettingActivity;
import com.torrizo.app.entity.TotalCount;
import com.torrizo.app.view.UserPageLineMenuView3;

import app.bridge.AppRouter;
import app.data.RegionDataLoader;
import app.data2.HomeElementLoader;
import event.UserUpdatedEvent;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import update.UpdateChecker;

import integral.IntegralCountPresenter;
import integral.UserLevelPresenter;

import callback.RequestCallback;
import image.ImageLoader;
import session.UserSession;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab. The user section is rebuilt from the session whenever the page becomes active or a
 * UserUpdatedEvent arrives. The menu rows and site totals load once, in initData.
 */
public class MyPageFragment3 extends CheckLoginFragment implements View.OnClickListener {

    private NestedScrollView scrollView;
    private BaseImageView avatarItem;
    private LinearLayout userInfoLayout;
    private CircleImageView avatarImage;
    private TextView nameText, statsText,levelNameText;
    private BaseImageView levelIcon;

    private RelativeLayout levelLayout;

    private TextView integralText;

    private LinearLayout activeItem3, activeItem0, activeItem2, missionItem, menuContainer, shopLayout;
    private UserPageLineMenuView3 inviteItem, shopItem, agreementItem, aboutItem, updateItem, privacyItem, settingItem;
    private HomeElementLoader menuLoader;

    /**
     * True while the scroll view sits at its top, where the status bar carries the theme3 colour.
     * refreshPage reads it to restore the matching colour.
     */
    private boolean statusBarLight = true;

    /**
     * Set only by a successful points response that has a non-empty shop address, so it stays null
     * until then and keeps its last value if later responses omit it.
     */
    private String shopUrl;

    private IntegralCountPresenter integralLoader;
    private UserLevelPresenter levelLoader;

    private ScheduledExecutorService scheduler;
    /**
     * Written by the scroll listener on the main thread and read by the scheduler's timer thread
     * to decide whether scrolling has stopped.
     */
    private long lastScrollTime;

    private RegionDataLoader countLoader;

    /**
     * Held in a field so the header click listener reads whichever user was loaded last, not the
     * one present when the listener was set.
     */
    private User currentUser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page_my3;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initView(View contentView) {
        scrollView = contentView.findViewById(R.id.scroll_view);
        avatarItem = contentView.findViewById(R.id.avatar_item);
        userInfoLayout = contentView.findViewById(R.id.user_info_layout);
        avatarImage = contentView.findViewById(R.id.avatar_image);
        nameText = contentView.findViewById(R.id.name_text);
        levelIcon = contentView.findViewById(R.id.level_icon);
        levelNameText = contentView.findViewById(R.id.level_name_text);
        integralText = contentView.findViewById(R.id.integral_text);
        activeItem3 = contentView.findViewById(R.id.active_item3);
        activeItem0 = contentView.findViewById(R.id.active_item0);
        activeItem2 = contentView.findViewById(R.id.active_item2);
        missionItem = contentView.findViewById(R.id.mission_item);
        menuContainer = contentView.findViewById(R.id.menu_container);
        statsText = contentView.findViewById(R.id.stats_text);
        shopLayout = contentView.findViewById(R.id.shop_layout);
        inviteItem = contentView.findViewById(R.id.invite_item);
        shopItem = contentView.findViewById(R.id.shop_item);
        agreementItem = contentView.findViewById(R.id.agreement_item);
        aboutItem = contentView.findViewById(R.id.about_item);
        updateItem = contentView.findViewById(R.id.update_item);
        privacyItem = contentView.findViewById(R.id.privacy_item);
        settingItem = contentView.findViewById(R.id.setting_item);
        levelLayout = contentView.findViewById(R.id.level_layout);
    }

    @Override
    public void initData() {
        // The guard keeps a repeated initData from registering twice, which EventBus rejects.
        // onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        activeItem3.setOnClickListener(this);
        activeItem0.setOnClickListener(this);
        activeItem2.setOnClickListener(this);
        missionItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        avatarItem.setOnClickListener(this);

        // Runs only here, because the loaded rows are appended to menuContainer without clearing
        // it, so each extra load would add duplicates.
        loadMenus();

        loadTotalCount();

        lastScrollTime = System.currentTimeMillis();
        // Reports the page as no longer scrolling once it has been still for two seconds
        if (scheduler != null) {
            // Drops any earlier timer so repeated initData calls never leave two threads polling.
            scheduler.shutdownNow();
        }
        scheduler = java.util.concurrent.Executors.newScheduledThreadPool(1);
        // Ticks every second, starting after one second, on the executor's own thread rather than
        // the main thread. Once more than 2000 ms pass without a scroll, each tick reports false
        // again, so the listener receives the idle report repeatedly, not once.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2 * 1000 && listener != null) {
                    listener.onScrollChanged(false, MyPageFragment3.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
                // Colour changes happen only when crossing the top edge. Moving from 0 to 40
                // switches to the reset colour, 40 back to 0 restores theme3, and 40 to 80 changes
                // nothing.
                if (oldY == 0 && y > 0) {
                    statusBarLight = false;
                    StatusBarUtil.resetColor(getActivity());
                } else if (oldY > 0 && y == 0) {
                    statusBarLight = true;
                    StatusBarUtil.setStatusBarColor(getActivity(), R.color.theme3);
                }

                // Every scroll event restarts the idle window that the timer measures, and then
                // reports active scrolling to the listener.
                lastScrollTime = System.currentTimeMillis();

                if (listener != null) {
                    listener.onScrollChanged(true,MyPageFragment3.this);
                }
            }
        });
    }

    private void loadMenus() {
        if (menuLoader == null) {
            // The loader is created once and reused, and each call to loadMenus issues
            // loadElements(1) on it.
            menuLoader = new HomeElementLoader(0, activity, this, new HomeElementLoader.Listener() {
                @Override
                public void onConnectError() {

                }

                @Override
                public void onLoaded(List<Element> elements) {
                    // Each element may carry a JSON config with a "menu_ids" array, and each array
                    // entry needs link, title and icon strings to become one clickable row.
                    // Elements that are null, have no config, lack the key or have an empty array
                    // are skipped.
                    for (Element element : elements) {
                        if (element == null) {
                            continue;
                        }
                        String config = element.getConfig();
                        if (config == null) {
                            continue;
                        }
                        List<UserPageLineMenuView3> items = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(config);
                            if (!json.has("menu_ids")) {
                                continue;
                            }
                            JSONArray menuIds = json.getJSONArray("menu_ids");
                            if (menuIds.length() == 0) {
                                continue;
                            }
                            for (int i = 0; i < menuIds.length(); i++) {
                                JSONObject item = menuIds.getJSONObject(i);
                                // The link is read into a local so the click listener below
                                // captures this entry's own address.
                                String link = item.getString("link");
                                UserPageLineMenuView3 menu = new UserPageLineMenuView3(activity);
                                menu.setName(item.getString("title"));
                                menu.setIcon(item.getString("icon"));
                                menu.setClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppRouter.openUrl(link, activity);
                                    }
                                });
                                menuContainer.addView(menu);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed entry ends the whole callback: later elements are not
                            // processed, while rows already added to menuContainer stay on screen.
                            return;
                        }
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        menuLoader.loadElements(1);
    }

    private void refreshUser() {
        // activity comes from the base fragment and can be null before attachment or after
        // detachment, so nothing is touched then.
        if (activity == null) {
            return;
        }
        currentUser = UserSession.getUser(activity);
        if (currentUser == null) {
            showLoggedOut();
        } else {
            showLoggedIn();
        }
    }

    private void showLoggedIn() {
        // Listeners are replaced on every refresh, so the header action always matches the current
        // login state.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openPlayerPage(activity, currentUser.getId());
            }
        });

        nameText.setText(currentUser.getName());

        ImageLoader.load(getActivity(), currentUser.getPhoto(), avatarImage, R.mipmap.login_head_pic, R.mipmap.login_head_pic);

        // Both requests are issued on every refresh of a logged-in user, keeping points and level
        // current after returning to the tab.
        loadIntegral();
        loadLevel();
    }

    private void showLoggedOut() {
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openFragmentTab(activity);
            }
        });

        // Shows the "tap to log in" label.
        nameText.setText("点击登录");

        // The points and shop block is hidden here and shown again only by a successful points
        // response.
        shopLayout.setVisibility(View.GONE);
        avatarImage.setImageResource(R.mipmap.login_head_pic);
    }


    private void loadIntegral() {
        if (integralLoader == null) {
            integralLoader = new IntegralCountPresenter(activity, new RequestCallback<IntegralCount>() {
                @Override
                public void success(IntegralCount data) {
                    shopLayout.setVisibility(View.VISIBLE);
                    // The concatenation turns the total into text before it reaches setText.
                    integralText.setText("" + data.getAll());

                    // An empty shop address hides the shop row, and the stored shopUrl is left
                    // unchanged. A non-empty address shows the row and replaces shopUrl.
                    if (TextUtils.isEmpty(data.getShopUrl())) {
                        shopItem.setVisibility(View.GONE);
                    } else {
                        shopItem.setVisibility(View.VISIBLE);
                        shopUrl = data.getShopUrl();
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtil.showToast(errorMsg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
        integralLoader.loadCounts();
    }

    private void loadLevel() {
        if (levelLoader == null) {
            levelLoader = new UserLevelPresenter(activity, new RequestCallback<UserLevel>() {
                @Override
                public void success(UserLevel data) {
                    // With no icon address, the level icon keeps whatever image it already shows,
                    // while the name and layout still update.
                    if (!TextUtils.isEmpty(data.getIcon())) {
                        ImageLoader.load(activity, data.getIcon(), levelIcon,R.mipmap.level, R.mipmap.level);
                    }
                    levelNameText.setText(data.getName());
                    levelLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    // A failed level request hides the whole level block instead of showing stale
                    // or empty values.
                    levelLayout.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {

                }
            });
        }
        levelLoader.loadUserLevel(null);
    }

    private void loadTotalCount() {
        if (countLoader == null) {
            countLoader = new RegionDataLoader(activity, new RequestCallback<TotalCount>() {
                @Override
                public void success(TotalCount data) {
                    // A null result leaves the previous totals text in place.
                    if (data == null) {
                        return;
                    }
                    // Builds text such as "总注册：120  总阅读：3400", total registrations and total
                    // reads, separated by two spaces.
                    statsText.setText("总注册：" + data.getUserNum() + "  总阅读：" + data.getClickNum());
                }

                @Override
                public void onError(int code, String errorMsg) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        countLoader.load();
    }

    @Override
    public void onPageResume() {
        markActive();
    }

    /**
     * super.markActive runs first so the base fragment's own handling is complete before the user
     * header is rebuilt.
     */
    @Override
    public void markActive() {
        super.markActive();
        refreshUser();
    }

    /**
     * Reapplies the status-bar colour that matches the saved scroll state, since the bar is shared
     * by the whole activity, then rebuilds the user header.
     */
    public void refreshPage() {
        if (!statusBarLight) {
            StatusBarUtil.resetColor(activity);
        } else {
            StatusBarUtil.setStatusBarColor(activity, R.color.theme3);
        }
        refreshUser();
    }

    private void checkUpdate() {
        // The listener is set before the check so a "already the latest version" toast can appear
        // when no newer release exists. It is installed again on each tap.
        UpdateChecker.setUpdateListener(new UpdateChecker.UpdateListener() {
            @Override
            public void noNewVer() {
                ToastUtil.showToast("当前已是最新版本");
            }
        });
        UpdateChecker.checkUpdate(activity, true);
    }

    /**
     * Delivered on the main thread, so refreshUser can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserUpdatedEvent msg) {
        refreshUser();
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }

        // Settings, the avatar, the agreement and privacy pages and the update check work without
        // login, so they are handled and returned from before the login gate.
        if (v == settingItem || v == avatarItem) {
            MySettingActivity.start(activity);
            return;
        } else {
            if (v == agreementItem) {
                // Both legal pages share one page on the configured host and differ only in the
                // type query value, 0 for the agreement and 2 for privacy.
                AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0", activity, "用户协议");
                return;
            } else if (v == privacyItem) {
                AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2", activity, "隐私政策");
                return;
            } else if (v == updateItem) {
                checkUpdate();
                return;
            }
        }

        // The remaining entries need a logged-in user
        if (!AppConfig.getInstance(activity).isLoggedIn()) {
            AppRouter.openFragmentTab(activity);
            return;
        }

        // Each of the three activity entries opens the same activity with its own number.
        if (v == activeItem3) {
            UsreActiveActivity.start(activity, 3);
        } else if (v == activeItem0) {
            UsreActiveActivity.start(activity, 0);
        } else if (v == activeItem2) {
            UsreActiveActivity.start(activity, 2);
        } else if (v == missionItem) {
            MissionActivity.start(activity);
        } else if (v == inviteItem) {
            InviteActivity.start(activity);
        } else if (v == shopItem) {
            // The shop row stays unusable until a points response has supplied an address.
            if (shopUrl == null) {
                return;
            }
            AppRouter.openUrl(shopUrl, activity);
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow stops the timer thread so it no longer calls the listener after the fragment
        // is gone, and unregistering stops user-update events from reaching a destroyed view.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
