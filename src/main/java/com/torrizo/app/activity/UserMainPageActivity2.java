/*
 * Shows a user's profile page for the id passed in the launching intent. initData sets the layout,
 * finds the views and builds the animators, and initViews then wires listeners and the single
 * works tab and starts the asynchronous loads for user, integral configs and shop config.
 * refreshProfileViews runs from both the user fetch and onLoginChecked, and once user is set it
 * loads counts and switches between the owner and visitor controls. Clicks go through onClick. The
 * avatar flow runs picker, permission check, camera or album, crop into a new MediaStore row,
 * upload and profile save, with the steps joined through onActivityResult.
 */
package com.torrizo.app.activity;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import callback.CertCallback;
import callback.RequestCallback;
import config.AppConfig;
import data.holder.StringLongPair;
import image.ImageLoader;
import integral.data.IntegralPresenter;
import integral.IntegralTaskHelper;
import widget.SharePopup;
import registry.FragmentRegistry;
import adapter.ButtonOptionAdapter;
import app.report.ReportSubmitter;
import app.bridge.AppRouter;
import debug.DebugLog;
import session.UserSession;
import app.shop2.ShopConfigPresenter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import tracking.FollowTracker;
import app.upload.FileUploader;
import app.user.FollowRequester;
import app.user.NewCountLoader;
import app.user.ProfileUpdater;
import app.user.UserFetcher;
import dimen.DimenUtil;
import utils.ImagePicker;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.CommendUserActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserInfoEditActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.activity.UserSignEditActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdregion.view.follow.UserCommendHorizontal;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torrizo.app.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class UserMainPageActivity2 extends CheckLoginActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Set by the user fetch callback, by a successful nickname edit or by onResume, and null until
     * the first fetch answers; refreshProfileViews and several click cases check it before reading
     * it.
     */
    private User user;
    /**
     * Taken from the intent's "userId" extra, and initViews finishes the activity when it is
     * missing; every loader, report, shop and follow call is keyed by it.
     */
    private String userId;
    /**
     * True only when a logged-in session user carries this page's id; set in onLoginChecked and
     * onResume, it chooses the owner layout over the visitor layout and gates the edit clicks.
     */
    private boolean isSelf = false;
    /**
     * Seeded from the count item's follow flag and flipped after a successful follow request; it
     * picks the button style and whether a click follows at once or asks first.
     */
    private boolean isFollowing = false;
    /**
     * Pixel distance the app bar must scroll up before the compact top bar appears; filled in
     * initData from 210 dp.
     */
    private double collapseThreshold = 0;

    private List<String> tabTitles;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays null until the integral loader answers, so a follow made before then completes no
     * tasks.
     */
    private List<IntegralConfig> integralConfigs;

    /**
     * Camera target chosen in takePhoto and kept until the camera result arrives, when it is
     * handed to the crop step.
     */
    private Uri photoUri;
    /**
     * MediaStore row the crop writes into; the crop result branch opens it again to read the
     * picture.
     */
    private Uri cropOutputUri;
    private BottomSelectWidowButtonStyle photoDialog;
    /**
     * Built lazily, and bindCountItem resets it to null so the next show rebuilds it with the
     * current follow source text.
     */
    private BottomSelectWidowButtonStyle unfollowDialog;
    /**
     * 0 selects the camera and 1 the album; stored before any permission request so
     * onPermissionsGranted knows which picker to open.
     */
    private int pendingAction = 0;
    private FollowRequester followPresenter;

    private LinearLayout topBar;
    private BaseImageView backButton;
    private BaseImageView closeButton;
    private TextView titleName;
    private BaseImageView backgroundImage;
    private BaseImageView shareButton;
    private BaseImageView moreButton;
    private AppBarLayout appBar;
    private LinearLayout collapseArea;
    private CircleImageView avatarImage;
    private LinearLayout fansLayout;
    private LinearLayout followingLayout;
    private TextView followButton;
    private TextView profileButton;
    private TextView nicknameText;
    private TextView autographText;
    private TextView expandText;
    private TextView avatarEditText;
    private TextView publishCountText;
    private TextView followingCountText;
    private TextView fansCountText;
    private LinearLayout likeArea;
    private TextView likeCountText;
    private BaseImageView likeButton;
    private UserCommendHorizontal recommendList;
    private ShopConfigPresenter shopPresenter;
    /**
     * Last config seen with shopping enabled; the shop card click reads its status fields and does
     * nothing while it is null.
     */
    private ShopConfigure shopConfig;
    private String shopId;
    private String shopFront;
    /**
     * Toast text for shop card clicks that open no shop; set by the config callback for the
     * failure and non-open cases and left untouched otherwise.
     */
    private String shopMessage;
    private RelativeLayout shopCard;
    private RelativeLayout shopEntry;
    private TextView shopStatusText;
    private TextView shopMoreText;
    private TextView recommendButton;
    private ValueAnimator recommendExpandAnim;
    private ValueAnimator recommendCollapseAnim;
    /**
     * Decides which pair of animators the next like-button click starts.
     */
    private boolean isRecommendExpanded = false;
    private ValueAnimator nameExpandAnim;
    private ValueAnimator nameCollapseAnim;

    /**
     * Filled from the count item's followType in bindCountItem and shown as the grey first row of
     * the unfollow dialog.
     */
    private String followSourceText;
    /**
     * Latest counts from the server; the like popup refuses to open while it is null.
     */
    private CountItem countItem;
    private NewCountLoader countLoader;
    private UserFetcher userProfileLoader;
    private ProfileUpdater userUpdater;
    private SharePopupWindow sharePopup;
    private ReportSubmitter reportPresenter;
    private ReportView reportView;

    private View shopDivider;
    private SharePopup likePopup;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // A missing intent and a missing extra both leave userId null.
        userId = intent == null ? null : intent.getStringExtra("userId");
        if (userId == null) {
            // With no id there is nothing to load, so the activity closes before any listener or
            // request is set up.
            finish();
            return;
        }

        // Its callback calls refreshProfileViews, which also runs from onLoginChecked, so the page
        // renders after whichever of the two finishes once user is set.
        loadUser();

        // A failed load leaves integralConfigs null, which makes followUser skip the task
        // completion.
        new IntegralPresenter(this).loadConfigs(9, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                integralConfigs = list;
            }
            @Override
            public void error() { }
        });

        // These listeners need initData to have found every view first, or each call here would
        // hit a null field.
        backButton.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(this);
        shopEntry.setOnClickListener(this);
        shopCard.setOnClickListener(this);
        expandText.setOnClickListener(this);
        avatarEditText.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        autographText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        collapseArea.setOnClickListener(this);
        likeArea.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);

        tabTitles = new ArrayList<>();
        tabTitles.add("作品");
        fragments = new ArrayList<>();
        // The works page comes from the registered factory when one exists; otherwise a
        // BlankFragment keeps the pager and its single tab filled.
        FragmentRegistry.FragmentFactory fragmentFactory = FragmentRegistry.getInstance().getFragmentFactory();
        if (fragmentFactory != null) {
            fragments.add(fragmentFactory.create(userId));
        } else {
            fragments.add(new BlankFragment());
        }

        // The adapter pairs fragments and titles by index; setupWithViewPager then builds one tab
        // per page.
        QuickFragmentPageAdapter pagerAdapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets the custom layout so updateTabStyle can find its text view; getTabAt
        // returns null for an index with no tab, hence the check.
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }

        // The first tab is already selected before the listener below is added, so its bold style
        // has to be applied here by hand.
        updateTabStyle(tabLayout.getTabAt(0), true);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // The callback sets card visibility and texts: isshopping 0 hides the card, an open shop
        // (status 1 and cloase 1) stores shopId and shopFront for the click, the owner otherwise
        // sees a closed or apply state, and visitors see no card.
        shopPresenter = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // A failed request changes no view; the message only surfaces when the card is
                // later clicked.
                shopMessage = "获取店铺信息失败";
            }

            @Override
            public void onConfigLoaded(ShopConfigure config) {
                if (config.getIsshopping().intValue() == 0) {
                    shopDivider.setVisibility(View.GONE);
                    shopCard.setVisibility(View.GONE);
                } else {
                    shopDivider.setVisibility(View.VISIBLE);
                    shopCard.setVisibility(View.VISIBLE);
                    // Kept only when shopping is on, so a config with isshopping 0 leaves any
                    // earlier config in place.
                    shopConfig = config;

                    if (config.getShopStatus().intValue() == 1 && config.getCloase().intValue() == 1) {
                        shopId = config.getShopId();
                        shopFront = config.getShop_front();
                        if (isSelf) {
                            shopStatusText.setText("我的店铺");
                        } else {
                            shopStatusText.setText("县融小店");
                        }
                        shopMoreText.setText("查看更多商品");
                    } else if (isSelf) {
                        // Status 1 with cloase 0 means the owner's shop is shut; any other
                        // combination shows the apply entry, e.g. status 2 shows the apply title
                        // with the not-yet-reviewed message, and a status outside -1, 2 and 0
                        // leaves shopMessage as it was.
                        if (config.getShopStatus().intValue() == 1 && config.getCloase().intValue() == 0) {
                            shopStatusText.setText("县融小店");
                            shopMoreText.setText("查看更多商品");
                            shopMessage = "您的店铺已被关闭";
                        } else {
                            shopStatusText.setText("申请县融小店");
                            shopMoreText.setText("开通带货功能");
                            if (config.getShopStatus().intValue() == -1) {
                                shopMessage = "您还没有开通店铺";
                            } else if (config.getShopStatus().intValue() == 2) {
                                shopMessage = "您的店铺尚未通过审核";
                            } else if (config.getShopStatus().intValue() == 0) {
                                shopMessage = "您的店铺未通过审核";
                            }
                        }
                    } else {
                        // Visitors never see a card for a shop that isn't open; the texts are
                        // still set in case a later config opens it.
                        shopCard.setVisibility(View.GONE);
                        shopDivider.setVisibility(View.GONE);
                        shopMessage = "TA还没有开通店铺";
                        shopStatusText.setText("县融小店");
                        shopMoreText.setText("查看更多商品");
                    }
                }
            }
        });
        // Requested once here and again from onActivityResult after an OK apply result for the
        // owner.
        shopPresenter.loadConfig(userId, 0);
    }

    @Override
    public void initData() {
        // The layout is set first so every lookup below finds its view.
        setContentView(R.layout.activity_user_main_page2);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_status_bar);
        // onOffsetChanged compares this value with the app bar's offset.
        collapseThreshold = DimenUtil.dp2px(this, 210.0F);

        avatarImage = findViewById(R.id.user_avatar);
        nicknameText = findViewById(R.id.user_nickname);
        autographText = findViewById(R.id.autograph);
        publishCountText = findViewById(R.id.publish_count);
        followingCountText = findViewById(R.id.following_count);
        fansCountText = findViewById(R.id.fans_count);
        likeCountText = findViewById(R.id.like_count);
        profileButton = findViewById(R.id.profile_btn);
        followingLayout = findViewById(R.id.following_layout);
        followButton = findViewById(R.id.follow_btn);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.back_btn);
        fansLayout = findViewById(R.id.fans_layout);
        appBar = findViewById(R.id.app_bar);
        shareButton = findViewById(R.id.share_btn);
        topBar = findViewById(R.id.top);
        closeButton = findViewById(R.id.close_btn);
        moreButton = findViewById(R.id.more_btn);
        titleName = findViewById(R.id.title_name);
        shopCard = findViewById(R.id.shop_card);
        shopEntry = findViewById(R.id.shop_entry);
        shopStatusText = findViewById(R.id.shop_status);
        shopMoreText = findViewById(R.id.shop_tips);
        expandText = findViewById(R.id.spread);
        avatarEditText = findViewById(R.id.avatar_edit);
        backgroundImage = findViewById(R.id.background);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        collapseArea = findViewById(R.id.collapse_area);
        likeArea = findViewById(R.id.like_area);
        likeButton = findViewById(R.id.like_button);
        recommendList = findViewById(R.id.recommend_list);
        recommendButton = findViewById(R.id.recommend_btn);
        shopDivider = findViewById(R.id.shop_divider);

        // Runs last because it reads nicknameText's line height and drives recommendList, both
        // found just above.
        initAnimators();
    }

    private void refreshFollowButton() {
        // Grey "取消关注" while following, theme-coloured "关注" otherwise; called after every change to
        // isFollowing so the two stay in step.
        if (isFollowing) {
            followButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bg_gray, getTheme()));
            followButton.setText("取消关注");
        } else {
            followButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bg_theme, getTheme()));
            followButton.setText("关注");
        }
    }

    private void showShareMenu() {
        // A fresh popup is built on each call, holding one report item of type 9, which the item
        // listener below matches.
        List<ShareItem> shareItems = new ArrayList();
        shareItems.add(new ShareItem(R.mipmap.report_icon, "举报", 9));

        // dim the window while the popup is shown
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(this, shareItems);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dismissal by any route restores full opacity, undoing the dimming above.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams dismissParams = getWindow().getAttributes();
                dismissParams.alpha = 1.0f;
                getWindow().setAttributes(dismissParams);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int itemType) {
                // Every item click closes the popup; only type 9 does more, opening the report
                // dialog.
                if (itemType == 9) {
                    showReportDialog();
                }
                sharePopup.dismiss();
            }
        });
    }

    private View createTabView(int position) {
        // Inflated without a parent because the tab attaches the view itself.
        View tabView = getLayoutInflater().inflate(R.layout.user_main_tab_item, null, false);
        TextView tabText = tabView.findViewById(R.id.text);
        // position must be a valid index into tabTitles, which holds one title here.
        tabText.setText(tabTitles.get(position));
        return tabView;
    }

    /**
     * the tab must be non-null with its custom view already set
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            // Both states set the same text from the tab's own title; only the typeface differs.
            TextView textView = tab.getCustomView().findViewById(R.id.text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setText(tab.getText());
        } else {
            TextView textView = tab.getCustomView().findViewById(R.id.text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setText(tab.getText());
        }
    }

    private void sendReport(ReportType reportType) {
        // The report targets this page's user through tableId, and the category code and name come
        // from the type picked in the report view.
        SendReportParam sendReportParam = new SendReportParam();
        sendReportParam.setClassify(0);
        sendReportParam.setType("1663225447962");
        sendReportParam.setCategory(reportType.getCode());
        sendReportParam.setCategoryText(reportType.getName());
        sendReportParam.setTableId(userId);
        sendReportParam.setDel(0);

        // The submitter is created once and reused, so every later report shares the same toast
        // callbacks.
        if (reportPresenter == null) {
            reportPresenter = new ReportSubmitter(this, new CertCallback() {
                @Override
                public void onFailure(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast("举报成功");
                }

                @Override
                public void onFinish() { }
            });
        }
        reportPresenter.submitReport(sendReportParam);
    }

    private void showApplyPendingToast() {
        // A custom-layout toast, centred and long, shown when the owner taps a card whose shop is
        // still awaiting review (status 2).
        View toastView = getLayoutInflater().inflate(R.layout.shop_applying_toast, null);
        TextView titleView = toastView.findViewById(R.id.title);
        titleView.setText("您已提交申请");
        TextView messageView = toastView.findViewById(R.id.message);
        messageView.setText("请耐心等待审核结果");
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    private void showReportDialog() {
        // Built once; choosing a type sends the report and hides the view, while a later call
        // reuses it.
        if (reportView == null) {
            reportView = new ReportView(this);
            reportView.setTypeListener(new ReportView.TypeSelectListener() {
                @Override
                public void onTypeSelected(ReportType reportType) {
                    sendReport(reportType);
                    reportView.hide();
                }
            });
        }
        reportView.show();
    }

    @Override
    public void onLoginChecked() {
        // A logged-out viewer is never the owner; a logged-in one is the owner only when the
        // session user's id equals userId.
        if (AppConfig.getInstance(this).isLoggedIn()) {
            User currentUser = UserSession.getUser(this);
            isSelf = currentUser != null && currentUser.getId().equals(userId);
        } else {
            isSelf = false;
        }
        // If the user fetch hasn't answered yet, this returns early and the fetch callback renders
        // the page later.
        refreshProfileViews();
    }

    private void takePhoto() {
        // The file lives in the app's external pictures folder and is named by the current time in
        // milliseconds, so each shot gets a new name.
        File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg");
        // From Android N another app can't be handed a file URI, so a FileProvider content URI is
        // used; older versions take the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".provider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        ImagePicker.openCamera(photoUri, this);
    }

    private void insertImageAndCrop(Uri imageUri) {
        // A null input, e.g. an album result carrying no data URI, returns before any MediaStore
        // row is inserted.
        if (imageUri == null) return;
        // Inserts a JPEG row into external images under DCIM, timestamped and titled, whose URI
        // becomes the crop target.
        Uri imagesUri = MediaStore.Images.Media.getContentUri("external");
        ContentValues values = new ContentValues();
        long timestamp = System.currentTimeMillis();
        values.put("datetaken", Long.valueOf(timestamp));
        values.put("description", "");
        values.put("isprivate", 1);
        values.put("_display_name", timestamp + "");
        values.put("mime_type", "image/jpeg");
        values.put("title", "图片");
        values.put("relative_path", "DCIM");
        values.put("date_added", Long.valueOf(System.currentTimeMillis()));
        values.put("date_modified", Long.valueOf(System.currentTimeMillis()));
        // The returned URI is what the crop result branch opens afterwards, so it must be stored
        // before the crop starts.
        cropOutputUri = getContentResolver().insert(imagesUri, values);
        ImagePicker.crop(imageUri, cropOutputUri, this, 750, 220);
    }

    private void bindUserInfo() {
        // Needs user to be non-null; every caller reaches it only after user has been set.
        ImageLoader.load(this, user.getPhoto(), avatarImage, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        nicknameText.setText(user.getName());
        titleName.setText(user.getName());
        String autograph = user.getAutograph();
        // A null or empty signature is replaced by an owner or visitor placeholder.
        if (autograph == null || TextUtils.isEmpty(autograph)) {
            autograph = isSelf ? "您还没有设置个性签名" : "TA还没有设置个性签名";
        }
        autographText.setText(autograph);
        // The line count is known only after layout, so a one-shot layout listener decides the
        // toggle and then removes itself; a five-line signature shows the toggle, a two-line one
        // hides it.
        autographText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (autographText.getLineCount() > 3) {
                    expandText.setVisibility(View.VISIBLE);
                } else {
                    expandText.setVisibility(View.GONE);
                }
                autographText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void loadCountItem() {
        // The loader is made once; each call asks for fresh counts, success goes to bindCountItem
        // and errors to a toast.
        if (countLoader == null) {
            countLoader = new NewCountLoader(this, this, new NewCountLoader.CountCallback() {
                @Override
                public void onSuccess(CountItem result) {
                    bindCountItem(result);
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(message);
                }
            });
        }
        countLoader.loadNewCount(userId);
    }

    private void loadUser() {
        // Created once; later calls such as the one in onResume reuse it, and a failed fetch
        // leaves user unchanged.
        if (userProfileLoader == null) {
            userProfileLoader = new UserFetcher(this, this, new RequestCallback<User>() {
                @Override
                public void success(User result) {
                    user = result;
                    refreshProfileViews();
                }

                @Override
                public void onFailure(int code, String message) { }

                @Override
                public void onFinish() { }
            });
        }
        userProfileLoader.fetchUser(userId);
    }

    private void bindCountItem(CountItem item) {
        countItem = item;
        // Only a follow flag of 1 counts as following, so any other value shows the follow button.
        isFollowing = item.getFollow().intValue() == 1;
        refreshFollowButton();
        // Concatenating with "" makes each count a String, since TextView.setText with an int
        // would look it up as a resource id.
        likeCountText.setText(item.getLike() + "");
        followingCountText.setText(item.getFollowNum() + "");
        publishCountText.setText(item.getPub() + "");
        fansCountText.setText(item.getFans() + "");

        // followType 2 and 3 have their own texts; every other value, e.g. 5, falls back to the
        // recommended-follow text.
        switch (item.getFollowType()) {
            case 2:
                followSourceText = "通过你可能认识的人添加";
                break;
            case 3:
                followSourceText = "通过通讯录好友添加";
                break;
            default:
                followSourceText = "通过推荐关注添加";
                break;
        }
        // the unfollow dialog is built again on its next show so it carries the current text
        unfollowDialog = null;
    }

    private void refreshProfileViews() {
        // Nothing is shown until the user fetch has answered, whatever the login state.
        if (user == null) return;

        // Each run reloads the counts and rebinds the profile, then switches the controls for
        // owner or visitor.
        loadCountItem();
        bindUserInfo();

        if (isSelf) {
            profileButton.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            profileButton.setOnClickListener(this);
            // INVISIBLE keeps the space of the share and more buttons, while the owner's hidden
            // follow and like controls use GONE and give up theirs.
            shareButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            profileButton.setVisibility(View.GONE);
            likeButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            // Repaints the follow button from isFollowing, which the count reload started above
            // will set again.
            refreshFollowButton();
            followButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    private void showPhotoPicker() {
        // Built once; option 0 asks for camera and storage permissions before taking a photo,
        // option 1 asks for storage before opening the album, and any option closes the dialog.
        if (photoDialog == null) {
            List<String> options = new ArrayList();
            options.add("拍摄");
            options.add("从相册选择");
            photoDialog = new BottomSelectWidowButtonStyle(this, options);
            photoDialog.setOnOptionClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 0) {
                        String[] cameraPerms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                        requestStoragePermission(cameraPerms, 0);
                    } else if (position == 1) {
                        String[] galleryPerms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                        requestStoragePermission(galleryPerms, 1);
                    }
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    private void requestStoragePermission(String[] permissions, int action) {
        // Stored before the check so the asynchronous grant callback can act on the same choice.
        pendingAction = action;
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // With any permission missing, EasyPermissions asks with request code 1 and the answer
            // arrives in onPermissionsGranted or onPermissionsDenied; otherwise the action runs at
            // once.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
        } else if (action == 0) {
            takePhoto();
        } else {
            ImagePicker.openAlbum(this);
        }
    }

    /**
     * on success the uploaded picture's address (cdn and path) becomes the user's photo, the
     * profile is saved again from the current user's fields and a toast is shown; upload failures
     * are silent
     */
    private void uploadAvatar(Bitmap bitmap) {
        FileUploader.compressBitmapAndUpload(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(Files result) {
                String photoUrl = result.getCdn();
                String localPath = result.getLocal();
                user.setPhoto(photoUrl + localPath);
                saveUserProfile();
                Toast.makeText(UserMainPageActivity2.this, "上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String message) { }
        });
    }

    private void saveUserProfile() {
        // The updater is made once and its callbacks ignore every outcome, so a save failure shows
        // nothing.
        if (userUpdater == null) {
            userUpdater = new ProfileUpdater(this, this, new RequestCallback<User>() {
                @Override
                public void success(User result) { }

                @Override
                public void onFailure(int code, String message) { }

                @Override
                public void onFinish() { }
            });
        }

        // A fresh User carries the id plus the editable fields copied from the current user, so
        // only these fields are sent.
        User updateUser = new User();
        updateUser.setId(userId);
        updateUser.setAutograph(user.getAutograph());
        updateUser.setBirthday(user.getBirthday());
        updateUser.setPhoto(user.getPhoto());
        updateUser.setSex(user.getSex());
        updateUser.setName(user.getName());
        updateUser.setBirthday(user.getBirthday());

        userUpdater.updateProfile(updateUser);
    }

    private void followUser() {
        // The same request serves follow and unfollow; the server result decides which happened,
        // and the requester is made once.
        if (followPresenter == null) {
            followPresenter = new FollowRequester(new FollowRequester.FollowCallback() {
                @Override
                public void onSuccess(String userId, int position) {
                    // Flips the local flag right away, e.g. true to false after an unfollow,
                    // before the counts come back.
                    isFollowing = !isFollowing;
                    // The callback's own userId parameter shadows the field, so the page's id is
                    // reached through the outer instance.
                    recommendList.onFollowChanged(UserMainPageActivity2.this.userId);
                    refreshFollowButton();
                    // The count reload then lets bindCountItem set isFollowing from the server's
                    // follow flag.
                    loadCountItem();
                    // Posts the page's user id with the current time on the default EventBus for
                    // any subscriber of StringLongPair.
                    EventBus.getDefault().post(new StringLongPair(UserMainPageActivity2.this.userId, System.currentTimeMillis()));

                    // Tracking and integral tasks run only for a new follow, never for an
                    // unfollow; each loaded config is completed against this user.
                    if (isFollowing) {
                        FollowTracker.onFollow(UserMainPageActivity2.this);
                        if (integralConfigs != null) {
                            for (IntegralConfig config : integralConfigs) {
                                IntegralTaskHelper.completeTask(UserMainPageActivity2.this, config.getId(), UserMainPageActivity2.this.userId, null);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(message);
                }
            }, this, this);
        }
        followPresenter.follow(userId, -1, 2);
    }

    private void showUnfollowDialog() {
        // Rebuilt after every count load, since bindCountItem clears it; the grey first row shows
        // followSourceText and the red second row unfollows.
        if (unfollowDialog == null) {
            List<String> options = new ArrayList();
            options.add(followSourceText);
            options.add("取消关注");
            List<Integer> colors = new ArrayList();
            colors.add(Color.parseColor("#999999"));
            colors.add(Color.parseColor("#FF5151"));

            unfollowDialog = new BottomSelectWidowButtonStyle(this, options, colors);
            unfollowDialog.setOnOptionClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int position) {
                    // Only the red row calls followUser; tapping the source text merely closes the
                    // dialog.
                    if (position == 1) {
                        followUser();
                    }
                    unfollowDialog.dismiss();
                }
            });
        }
        unfollowDialog.show();
    }

    private void initAnimators() {
        // The recommend panel animates between 0 and 180 dp and the nickname between 0 and one
        // line height, each over 300 ms.
        int maxHeight = DimenUtil.dp2px(this, 180.0F);
        final int recommendCollapsedHeight = 0;
        final int recommendExpandedHeight = maxHeight;

        recommendExpandAnim = ValueAnimator.ofInt(recommendCollapsedHeight, recommendExpandedHeight);
        recommendExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params, and requestLayout
                // applies it.
                recommendList.getLayoutParams().height = (int) animation.getAnimatedValue();
                recommendList.requestLayout();
            }
        });
        recommendExpandAnim.setDuration(300L);

        recommendCollapseAnim = ValueAnimator.ofInt(recommendExpandedHeight, recommendCollapsedHeight);
        recommendCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                recommendList.getLayoutParams().height = (int) animation.getAnimatedValue();
                recommendList.requestLayout();
            }
        });
        recommendCollapseAnim.setDuration(300L);

        // The line height is read once here, so it reflects the text size at initData time.
        final int nameExpandedHeight = nicknameText.getLineHeight();
        final int nameCollapsedHeight = 0;

        // Used with the recommend collapse so the nickname returns as the panel shrinks.
        nameExpandAnim = ValueAnimator.ofInt(nameCollapsedHeight, nameExpandedHeight);
        nameExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nicknameText.getLayoutParams().height = (int) animation.getAnimatedValue();
                nicknameText.requestLayout();
            }
        });
        nameExpandAnim.setDuration(300L);

        // Used with the recommend expand so the nickname shrinks away as the panel grows.
        nameCollapseAnim = ValueAnimator.ofInt(nameExpandedHeight, nameCollapsedHeight);
        nameCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nicknameText.getLayoutParams().height = (int) animation.getAnimatedValue();
                nicknameText.requestLayout();
            }
        });
        nameCollapseAnim.setDuration(300L);
    }

    private void showLikePopup() {
        // Without counts there is no like figure to show, so the tap is ignored.
        if (countItem == null) return;

        if (likePopup == null) {
            // The popup is built once, with the like count and name from the first show, and
            // reused after that.
            likePopup = new SharePopup(this, DimenUtil.dp2px(this, 190.0F), DimenUtil.dp2px(this, 163.0F), countItem.getLike(), user.getName());
            likePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
        }
        // The window is dimmed after showing, and the dismiss listener set above restores full
        // opacity.
        likePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; most listeners are set in initViews, and profile_btn and
        // follow_btn only in refreshProfileViews.
        switch (view.getId()) {
            case R.id.spread:
                // When the toggle reads "展开", the full signature is shown with 16 dp bottom
                // padding and the label switches; any other label returns to three lines with no
                // padding.
                if (expandText.getText().equals("展开")) {
                    autographText.setMaxLines(Integer.MAX_VALUE);
                    autographText.setPadding(0, 0, 0, DimenUtil.dp2px(this, 16.0F));
                    expandText.setText("收起");
                } else {
                    autographText.setMaxLines(3);
                    autographText.setPadding(0, 0, 0, 0);
                    expandText.setText("展开");
                }
                break;
            case R.id.user_nickname:
                // Only the owner can edit the nickname; the edit screen is started with mode 1 and
                // the current name.
                if (isSelf) {
                    UserInfoEditActivity.start(this, 1, user.getName(), new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // RESULT_OK means the name was saved; the user is read back from
                            // the session, not from the result
                            if (result.getResultCode() == RESULT_OK) {
                                user = UserSession.getUser(UserMainPageActivity2.this);
                                bindUserInfo();
                            }
                        }
                    });
                }
                break;
            case R.id.autograph:
                // Only the owner opens the signature editor; the new text is picked up in onResume
                // from the session user.
                if (isSelf) {
                    UserSignEditActivity.start(this, user.getAutograph());
                }
                break;
            case R.id.user_avatar:
                // Before the user loads there is no photo to view, so the tap is ignored.
                if (user == null) break;
                ImageViewActivity.start(this, user.getPhoto(), null);
                break;
            case R.id.back_btn:
            case R.id.close_btn:
                finish();
                break;
            case R.id.collapse_area:
                // Collapses the app bar with animation, which in turn lets onOffsetChanged show
                // the top bar.
                appBar.setExpanded(false, true);
                break;
            case R.id.recommend_btn:
                CommendUserActivity.startForResult(this, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (isSelf) {
                            loadCountItem();
                        }
                    }
                });
                break;
            case R.id.like_button:
                // toggles the recommended-users panel
                if (!DebugLog.isLoggedIn(this)) {
                    AppRouter.openActivityTab(this, 65536);
                } else if (isRecommendExpanded) {
                    // Collapse the panel, bring back the nickname and flip the arrow, keeping
                    // isRecommendExpanded in step with what is shown.
                    recommendCollapseAnim.start();
                    nameExpandAnim.start();
                    likeButton.setImageResource(R.mipmap.user_commend_down);
                    isRecommendExpanded = false;
                } else {
                    recommendExpandAnim.start();
                    nameCollapseAnim.start();
                    likeButton.setImageResource(R.mipmap.user_commend_up);
                    isRecommendExpanded = true;
                }
                break;
            case R.id.shop_card:
                // return and break end the click the same way here.
                if (shopConfig == null) return;

                // uses the same open-shop test as onConfigLoaded; only an open shop opens the shop
                // front address with shopId
                if (shopConfig.getShopStatus().intValue() == 1 && shopConfig.getCloase().intValue() == 1) {
                    AppRouter.openUrl(shopFront + shopId, this);
                } else if (isSelf) {
                    // For the owner, status 2 shows the pending toast, -1 opens the apply screen,
                    // 0 offers to reapply, and status 1 with cloase 0 shows the closed message.
                    if (shopConfig.getShopStatus().intValue() == 2) {
                        showApplyPendingToast();
                    } else if (shopConfig.getShopStatus().intValue() == -1) {
                        ShopApplyActivity.start(this);
                    } else if (shopConfig.getShopStatus().intValue() == 0) {
                        new MyAlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("你的店铺未能通过审核，是否重新申请")
                                .setConfirmButton("申请", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShopApplyActivity.start(UserMainPageActivity2.this);
                                    }
                                })
                                .setCancelButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { }
                                })
                                .create()
                                .show();
                    } else if (shopConfig.getCloase().intValue() == 0) {
                        ToastUtil.showToast(shopMessage);
                    }
                } else {
                    // Visitors only get shopMessage, which may hold the failure text from the
                    // config callback.
                    ToastUtil.showToast(shopMessage);
                }
                break;
            case R.id.following_layout:
                if (user == null) break;
                // Mode 0 is started from the following count; on return the counts reload only for
                // the owner, whose follows may have changed there.
                FFUserActivity.start(this, userId, user.getName(), 0, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (isSelf) {
                            loadCountItem();
                        }
                    }
                });
                break;
            case R.id.fans_layout:
                if (user == null) break;
                // Same as the following case, but with mode 1 from the fans count.
                FFUserActivity.start(this, userId, user.getName(), 1, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (isSelf) {
                            loadCountItem();
                        }
                    }
                });
                break;
            case R.id.follow_btn:
                // A current follow asks for confirmation first, while a new follow is sent at
                // once.
                if (isFollowing) {
                    showUnfollowDialog();
                } else {
                    followUser();
                }
                break;
            case R.id.profile_btn:
                UserProfileActivity.start(this);
                break;
            case R.id.share_btn:
            case R.id.more_btn:
                // The share and more buttons open the same report-only menu.
                showShareMenu();
                break;
            case R.id.avatar_edit:
                // Only the owner may change the picture from this page.
                if (isSelf) {
                    showPhotoPicker();
                }
                break;
            case R.id.like_area:
                showLikePopup();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the first load; a session user with this id becomes the shown user,
        // picking up edits made on other screens, while any other logged-in user triggers a
        // reload.
        if (user != null) {
            User currentUser = UserSession.getUser(this);
            // With no session user, user and isSelf are left as they were.
            if (currentUser != null) {
                if (currentUser.getId().equals(userId)) {
                    user = currentUser;
                    isSelf = true;
                    bindUserInfo();
                } else {
                    isSelf = false;
                    loadUser();
                }
            }
        }
        // Guards against a resume before initData has found the view; otherwise the list refreshes
        // on every return.
        if (recommendList != null) {
            recommendList.refresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {
        // permissions lists what was granted, which may leave the camera out
        if (pendingAction == 0) {
            if (permissions.contains("android.permission.CAMERA")) {
                takePhoto();
            }
        } else {
            // The album branch opens whatever subset was granted.
            ImagePicker.openAlbum(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {
        // A refusal only shows a toast; pendingAction stays until the next request.
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 37379) {
            // For the owner an OK result sets status 2 locally at once, so a card tap shows the
            // pending toast before the reload answers.
            if (resultCode == RESULT_OK && isSelf) {
                shopConfig.setShopStatus(2);
                shopPresenter.loadConfig(userId, 0);
            }
        } else if (requestCode == ImagePicker.REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The camera has written to photoUri, which now becomes the crop source.
            insertImageAndCrop(photoUri);
        } else if (requestCode == ImagePicker.REQUEST_CROP && resultCode == RESULT_OK) {
            // try-with-resources closes the stream, and an IOException while opening or closing it
            // ends in the failure toast.
            try (InputStream cropStream = getContentResolver().openInputStream(cropOutputUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(cropStream);
                uploadAvatar(bitmap);
                // The cropped picture is also loaded into the header background image.
                ImageLoader.load(this, cropOutputUri, backgroundImage, R.mipmap.personal_bg, R.mipmap.personal_bg);
            } catch (IOException e) {
                ToastUtil.showToast("获取文件信息失败");
            }
        } else if (requestCode == ImagePicker.REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            // The album's picked URI becomes the crop source; a result without data is ignored.
            insertImageAndCrop(data.getData());
        }
        // Every result, handled here or not, still reaches the base class afterwards.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // show the top bar once the header has scrolled past the threshold
        if (verticalOffset + collapseThreshold < 0.0d) {
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }
}
