/*
 * Shows a user's profile page: avatar, name, signature, four counters, a follow or edit button,
 * and a two-tab pager of that user's content built from registry fragments. initData inflates the
 * layout and caches the views and tab colours; initViews then works out whose page this is from
 * the "userId" extra and the session user. The own page uses the session user directly, while
 * another user's page fetches the user first, and both paths end in setupPager. setupPager
 * requests the counts, whose reply drives the follow state and counters. Following goes through
 * FollowRequester, posts an EventBus event and completes integral tasks, and the more popup leads
 * to a report on this user.
 */
package com.torrizo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import data.holder.StringLongPair;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.FansActivity;
import com.selveno.bdprofile.activity.FollowsActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.CircleImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torrizo.app.R;

import registry.FragmentRegistry;
import app.report.ReportSubmitter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.FollowRequester;
import app.user.NewCountLoader;
import app.user.UserFetcher;
import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;
import callback.CertCallback;
import callback.RequestCallback;
import image.ImageLoader;
import session.UserSession;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserMainPageActivity extends CheckLoginActivity implements View.OnClickListener {

    /**
     * Launches the page for the given id; a null id makes initViews fall back to the logged-in
     * user, or finish when no one is logged in.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, UserMainPageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * True when the shown id equals the logged-in user's id; it switches the page between
     * edit-profile mode and follow/report mode, and gates session rebinding and count reloads.
     */
    private boolean isSelf = false;
    /**
     * The user being shown: the session user on the own page, otherwise the fetch result; while it
     * is null, bindUserInfo does nothing.
     */
    private User user;
    private String userId;

    //views
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView autographView;
    private TextView pubCountView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView likeCountView;
    private TextView editProfileView;
    private LinearLayout followsLayout;
    private LinearLayout fansLayout;
    private TextView followButton;
    private ImageView moreButton;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;

    private List<String> tabTitles;
    /**
     * Index of the highlighted tab, updated by the page-change listener; starts at 0 to match the
     * pager's initial page.
     */
    private int selectedTab = 0;
    private int selectedColor;
    private int normalColor;

    /**
     * Mirrors whether the viewer follows this user; set from the count reply's follow flag and
     * flipped after each successful follow request, and it decides whether the next request
     * follows or unfollows.
     */
    private boolean isFollowed = false;

    /**
     * Presenters are created lazily on first use and reused for later requests.
     */
    private UserFetcher userPresenter;
    private FollowRequester followPresenter;
    private NewCountLoader countPresenter;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // A missing intent is treated the same as a missing extra.
        userId = intent == null ? null : intent.getStringExtra("userId");

        User loginUser = UserSession.getUser(this);

        // No id and no login finishes; no id with a login shows the own page; an id without a
        // login is always someone else's page; otherwise the ids are compared, e.g. extra "42"
        // with logged-in id "42" gives isSelf true.
        if (this.userId == null) {
            if (loginUser == null) {
                finish();
                return;
            } else {
                this.userId = loginUser.getId();
                this.isSelf = true;
            }
        } else if (loginUser == null) {
            this.isSelf = false;
        } else {
            this.isSelf = loginUser.getId().equals(this.userId);
        }

        // The own page can be built at once from session data; another user's page waits for the
        // fetch, whose success calls setupPager.
        if (this.isSelf) {
            this.user = loginUser;
            this.setupPager();
        } else {
            this.loadUser();
        }

        // Configs for code 9 load in the background and are kept for toggleFollow, which skips
        // task completion while they are absent.
        new IntegralPresenter(this).loadConfigs(
                9,
                new IntegralPresenter.IntegralCallback() {
                    @Override
                    public void onLoaded(List<IntegralConfig> configs) {
                        integralConfigs = configs;
                    }

                    @Override
                    public void error() {

                    }
                }
        );

        // These views are assigned in initData, which must already have run. An early finish()
        // above returns before these listeners are set.
        backButton.setOnClickListener(this);
        followsLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The layout must be inflated before the findViewById calls below, and all these fields
        // must be set before initViews attaches listeners.
        setContentView(R.layout.activity_user_main_page);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.deep_green);

        // If the theme lacks the attribute, colorAccent is used for the selected tab; unselected
        // tabs use gray_dark. The TypedArray is recycled once the one styled value has been read.
        TypedArray typedArray = this.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        this.selectedColor = typedArray.getColor(R.styleable.themeAttr_user_main_tab_selected, ResourcesCompat.getColor(this.getResources(), R.color.colorAccent, this.getTheme()));
        this.normalColor = ResourcesCompat.getColor(this.getResources(), R.color.gray_dark, this.getTheme());
        typedArray.recycle();

        this.avatarView = findViewById(R.id.user_main_avatar);
        this.nameView = findViewById(R.id.user_main_name);
        this.autographView = findViewById(R.id.user_main_autograph);
        this.pubCountView = findViewById(R.id.user_main_pub_count);
        this.followCountView = findViewById(R.id.user_main_follow_count);
        this.fansCountView = findViewById(R.id.user_main_fans_count);
        this.likeCountView = findViewById(R.id.user_main_like_count);
        this.editProfileView = findViewById(R.id.user_main_edit);
        this.followsLayout = findViewById(R.id.user_main_follows_layout);
        this.followButton = findViewById(R.id.user_main_follow_btn);
        this.tabLayout = findViewById(R.id.user_main_tab_layout);
        this.viewPager = findViewById(R.id.user_main_page);
        this.backButton = findViewById(R.id.user_main_back);
        this.fansLayout = findViewById(R.id.user_main_fans_layout);
        this.moreButton = findViewById(R.id.user_main_more);
    }

    @Override
    public void onLoginChecked() {
        // Pages of other users ignore this callback; for the own page the session user is re-read
        // and rebound, so the header shows what the session currently holds.
        if (!this.isSelf) return;

        this.user = UserSession.getUser(this);
        this.bindUserInfo();
    }

    private void loadUser() {
        if (this.userPresenter == null) {
            // On success the result becomes the shown user and the page is built; on error only
            // the message is toasted and setupPager never runs, so header and pager stay unfilled.
            this.userPresenter = new UserFetcher(this, this, new RequestCallback<User>() {

                @Override
                public void success(User result) {
                    user = result;
                    setupPager();
                }

                @Override
                public void onError(int code, String error) {
                    ToastUtil.showToast(error);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        this.userPresenter.fetchUser(this.userId);
    }

    private void loadCounts() {
        if (this.countPresenter == null) {
            // Errors are ignored, so counters and follow state keep whatever they showed before.
            this.countPresenter = new NewCountLoader(this, this, new NewCountLoader.CountCallback() {
                @Override
                public void onSuccess(CountItem countItem) {
                    bindCountItem(countItem);
                }

                @Override
                public void onError(int code, String error) {

                }
            });
        }
        // Runs from setupPager, after each successful follow toggle, and after returning from the
        // follows or fans list on the own page.
        this.countPresenter.loadNewCount(this.userId);
    }

    private void bindUserInfo() {
        if (this.user == null) return;

        ImageLoader.load(this, this.user.getPhoto(),
                this.avatarView, R.mipmap.def_avatar, R.mipmap.def_avatar);
        this.nameView.setText(this.user.getName());

        String autograph = this.user.getAutograph();
        // An empty or null signature is replaced by placeholder text worded for the viewer's own
        // page or for someone else's, chosen by isSelf.
        if (autograph == null || TextUtils.isEmpty(autograph)) {
            autograph = isSelf ? "您还没有设置个性签名" : "TA还没有设置个性签名";
        }

        this.autographView.setText(autograph);
    }

    private void bindCountItem(CountItem item) {
        // Only a follow value of 1 counts as following; any other value means not following. The
        // button is updated even on the own page, where it is hidden.
        this.isFollowed = item.getFollow() == 1;
        this.updateFollowButton();

        // Appending an empty string turns each count into its text, e.g. 12 becomes "12".
        likeCountView.setText(item.getLike() + "");
        followCountView.setText(item.getFollowNum() + "");
        pubCountView.setText(item.getPub() + "");
        fansCountView.setText(item.getFans() + "");
    }

    private void setupPager() {
        // Counts are requested first; the reply arrives asynchronously and fills the counters and
        // follow state after the header is bound.
        this.loadCounts();

        this.bindUserInfo();

        // Own page: show edit, hide follow and more, and detach the follow listener; another
        // user's page: the reverse. Clearing the opposite listener keeps onClick from reacting to
        // the hidden button.
        if (this.isSelf) {
            this.editProfileView.setVisibility(View.VISIBLE);
            this.followButton.setVisibility(View.GONE);
            this.followButton.setOnClickListener(null);
            this.editProfileView.setOnClickListener(this);
            this.moreButton.setVisibility(View.GONE);
        } else {
            this.editProfileView.setVisibility(View.GONE);
            this.followButton.setVisibility(View.VISIBLE);
            this.updateFollowButton();
            this.editProfileView.setOnClickListener(null);
            this.followButton.setOnClickListener(this);
            this.moreButton.setVisibility(View.VISIBLE);
        }

        // These titles must stay in the same order as the fragments added below; updateTabColors
        // iterates over this list.
        this.tabTitles = new ArrayList<>();
        tabTitles.add("文章");
        tabTitles.add("视频");

        List fragments = new ArrayList<>();

        // article list (5) and video list (6) of this user
        FragmentRegistry.FragmentFactory factory = FragmentRegistry.getInstance().getFactory();
        // If no factory is registered, no fragments are added.
        if (factory != null) {
            fragments.add(factory.createFragment(5, this.userId, null, false));
            fragments.add(factory.createFragment(6, this.userId, null, false));
        }

        QuickFragmentPageAdapter adapter
                = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, tabTitles);
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setViewPager(this.viewPager);
        // Colours the tabs once now, since the listener below fires only on later page changes.
        this.updateTabColors();
        // Set on the tab layout rather than the pager, since SmartTabLayout forwards the pager's
        // page events to this listener.
        this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabColors() {
        // The tab at selectedTab gets the selected colour and the rest the normal colour; e.g.
        // after page 1 is selected, tab 0 turns normal and tab 1 selected.
        for (int i = 0; i < this.tabTitles.size(); i++) {
            View view = this.tabLayout.getTabAt(i);
            if (i == this.selectedTab) {
                ((TextView) view).setTextColor(selectedColor);
            } else {
                ((TextView) view).setTextColor(normalColor);
            }
        }
    }

    /**
     * Set by the config request in initViews; null until it answers, and it stays null on error.
     */
    private List<IntegralConfig> integralConfigs;

    private void toggleFollow() {
        if (this.followPresenter == null) {
            this.followPresenter = new FollowRequester(new FollowRequester.FollowCallback() {
                @Override
                public void onSuccess(String followedId, int position) {
                    // State is flipped locally, then counts are reloaded so the counters and
                    // follow flag come back from the server.
                    isFollowed = !isFollowed;
                    updateFollowButton();
                    loadCounts();
                    // Broadcasts the followed user's id with the current time on the default
                    // EventBus.
                    EventBus.getDefault().post(new StringLongPair(user.getId(), System.currentTimeMillis()));

                    // Tasks are completed only on a follow, not an unfollow, once per loaded
                    // config, with this page's user id.
                    if (isFollowed && integralConfigs != null) {
                        for (IntegralConfig config : integralConfigs) {
                            IntegralTaskHelper.completeTask(UserMainPageActivity.this,
                                    config.getId(), userId, null);
                        }
                    }
                }

                @Override
                public void onError(int code, String error) {

                }
            }, this, this);
        }

        // The third argument is 1 to follow when not yet followed and 0 to unfollow; position -1
        // comes back to onSuccess, which ignores it.
        this.followPresenter.follow(this.user.getId(), -1, this.isFollowed ? 0 : 1);
    }

    private void updateFollowButton() {
        if (this.isFollowed) {
            this.followButton.setSelected(true);
            this.followButton.setText("已关注");
        } else {
            this.followButton.setSelected(false);
            this.followButton.setText("关注");
        }
    }

    private SharePopupWindow sharePopup;

    private void showMorePopup() {
        List<ShareItem> items = new ArrayList<>();
        // Single entry whose type 9 is matched in the click listener below to open the report
        // dialog.
        items.add(new ShareItem(R.mipmap.ic_article_list_more, "举报", 9));

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window while the popup is open; the dismiss listener restores full opacity, so
        // each way of closing the popup undims it.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = UserMainPageActivity.this.getWindow().getAttributes();
                params.alpha = 1.0f;
                UserMainPageActivity.this.getWindow().setAttributes(params);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int type) {
                // Any tap dismisses the popup, which also triggers the opacity restore.
                if (type == 9) {
                    showReportDialog();
                }

                sharePopup.dismiss();
            }
        });
    }

    private ReportView reportView;

    private void showReportDialog() {
        // The report view is built once and reused; picking a type sends the report and hides the
        // view.
        if (this.reportView == null) {
            this.reportView = new ReportView(this);
            this.reportView.setTypeListener(new ReportView.TypeSelectListener() {
                @Override
                public void onTypeSelected(ReportType type) {
                    sendReport(type);

                    UserMainPageActivity.this.reportView.hide();
                }
            });
        }
        this.reportView.show();
    }

    private ReportSubmitter reportPresenter;

    /**
     * Reports the shown user: tableId is this page's user id, category code and text come from the
     * chosen type, and the other fields are fixed values.
     */
    private void sendReport(ReportType type) {
        SendReportParam param = new SendReportParam();
        param.setClassify(0);
        param.setType("1663225447962");
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(this.userId);
        param.setDel(0);

        // Success and error are each shown as a toast.
        if (this.reportPresenter == null) {
            this.reportPresenter = new ReportSubmitter(this, new CertCallback() {
                @Override
                public void onError(int code, String error) {
                    ToastUtil.showToast(error);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast("举报成功");
                }

                @Override
                public void onComplete() {

                }
            });
        }
        this.reportPresenter.submitReport(param);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the cached fields; the follow and edit branches
        // fire only for whichever button setupPager gave a listener.
        if (v == backButton) {
            this.finish();
        } else if (v == followButton) {
            this.toggleFollow();
        } else if (v == editProfileView) {
            UserProfileActivity.start(this);
        } else if (v == followsLayout) {
            // On return from the follows list, counts are reloaded only on the own page, where the
            // follow count may have changed.
            FollowsActivity.start(this, this.userId, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (isSelf) loadCounts();
                }
            });
        } else if (v == fansLayout) {
            // Same as the follows list: counts are reloaded on return only on the own page.
            FansActivity.start(this, this.userId, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (isSelf) loadCounts();
                }
            });
        } else if (v == moreButton) {
            showMorePopup();
        }
    }

}
