/*
 * Shows one region's live-room page: the launching intent selects loading a live item either by
 * its own id or by a region id, and both presenters hand the result to bindLiveItem. bindLiveItem
 * fills the header, follow state, preview notice and two tabbed fragments. It also sets ownPage
 * before asking the shop presenter for the item owner's shop configuration. The shop callback
 * reads ownPage to choose the shop entry's labels and the flags that onClick later uses to apply
 * for a shop, open it, or show a message. App-bar scrolling toggles a compact top bar.
 */
package com.selveno.bdregion.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import data.holder.StringFlagPair;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.bridge.AppRouter;

import app.theme.DensityUtil;

import statistics.FollowStatistics;

import image.ImageLoader;

import session.UserSession;

import app.shop2.ShopConfigPresenter;

import java.util.ArrayList;
import java.util.List;

import app.fragment.SecondaryFragmentRouter;
import app.fragment.FragmentRouter;

import region.presenter.LiveItemPresenter;
import region.presenter.PreLiveDetailPresenter;
import presenter.LivePresenter;

import util.ClipboardUtil;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;
import org.greenrobot.eventbus.EventBus;

public class AnchorMainPageActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * 0 loads the item by the intent's "id" extra; any other value loads by its "regionId" extra
     * instead.
     */
    private int openType = 0;
    /**
     * Comes from the intent in id mode, or from the loaded item in region mode; it is later handed
     * to the preview edit window.
     */
    private String anchorId;
    private BaseImageView backButton;
    private BaseImageView backDownButton;
    private EditText searchInput;
    private CornerImageView photoView;
    private TextView nameText;
    private TextView distinctNameText;
    private TextView followButton;
    private RelativeLayout goShopLayout;
    private TextView goShopText;
    private TextView goShopDescribeText;
    /**
     * Set only when the shop is open; onClick joins shopFront and shopId into the URL to open.
     */
    private String shopId;
    private RelativeLayout goSocialLayout;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    /**
     * True when the session user's id equals the loaded item's user id; bindLiveItem sets it
     * before the shop config request, and the shop callback, preview buttons and onActivityResult
     * read it.
     */
    private boolean ownPage;
    private String shopFront;
    private List<Fragment> fragments;
    private String[] tabTitles;
    private LinearLayout topBar;
    private TextView usernameDownText;
    private LinearLayout previewContainer;
    private TextView previewText;
    private TextView enterLiveButton;
    private LivePresenter regionPresenter;
    private LiveItemPresenter anchorPresenter;
    private TextView describeText;
    private PreLiveDetailPresenter followPresenter;
    private ShopConfigPresenter shopPresenter;
    /**
     * Toast text for a shop-entry click that neither applies nor opens a shop; it stays null until
     * the shop config callback or its failure fills it.
     */
    private String shopMessage;
    private boolean shopOpened;
    private LiveItem liveItem;
    private TextView editPreview;
    private boolean canApplyShop;

    /**
     * Collapse distance in pixels, converted from 92dp at the end of initViews; until then it is
     * 0, so any upward offset would show the top bar.
     */
    private double scrollThreshold = .0;
    /**
     * Created lazily on the first edit click and reused afterwards.
     */
    private PreviewEditBottomWindow previewEditWindow;

    /**
     * Wires listeners and presenters, then starts the load chosen by the intent; every view used
     * here is assigned in initData, so that must have run first.
     */
    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        goSocialLayout.setOnClickListener(this);
        goShopLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backDownButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        searchInput.setOnClickListener(this);
        photoView.setOnClickListener(this);
        enterLiveButton.setOnClickListener(this);
        editPreview.setOnClickListener(this);

        anchorPresenter = new LiveItemPresenter(this, this, new LiveItemPresenter.LiveListener() {
            @Override
            public void onLoaded(LiveItem item) {
                bindLiveItem(item);
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });

        regionPresenter = new LivePresenter(this, this, new LivePresenter.LiveListener() {
            @Override
            public void onLoaded(LiveItem liveItem, boolean isFirst) {
                // A null result means the region has no live room: the dialog's confirm button
                // closes the page, and the return skips binding.
                if (liveItem == null) {
                    new MyAlertDialog.Builder(AnchorMainPageActivity.this)
                            .setTitle("提示")
                            .setMessage("该地区没有开通直播间")
                            .setConfirmButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                    return;
                }
                // In region mode the intent carries no anchor id, so it is taken from the item for
                // later use by the preview edit window.
                anchorId = liveItem.getId();
                bindLiveItem(liveItem);
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });

        followPresenter = new PreLiveDetailPresenter(this, this, new PreLiveDetailPresenter.PreLiveDetailListener() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onFollowed(String id) {
                // The state is flipped locally on success rather than read back, so each
                // successful call toggles it; the statistics report fires only when the button
                // becomes followed.
                followButton.setSelected(!followButton.isSelected());
                if (followButton.isSelected()) {
                    followButton.setText("已关注");
                    FollowStatistics.report(AnchorMainPageActivity.this);
                } else {
                    followButton.setText("关注");
                }
                // Broadcasts the region id with the new follow flag so that other subscribers can
                // update their own follow state.
                EventBus.getDefault().post(new StringFlagPair(id, followButton.isSelected()));
            }
        });

        shopPresenter = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onFailure(int status, String message) {
                // Only the message changes on failure; shopOpened and canApplyShop keep their
                // earlier values, false at first, so a click then shows this message.
                shopMessage = "获取店铺信息失败";
            }

            @Override
            public void onConfigLoaded(ShopConfigure config) {
                //-----------负责store的逻辑
                int isShopping = config.getIsshopping();//0表示地区没开店铺 1表示可以开店铺
                if (isShopping == 0) {
                    goShopLayout.setVisibility(View.GONE);//不能显示symbol框即不展示框和具体信息
                } else {
                    goShopLayout.setVisibility(View.VISIBLE);//都可以显示symbol框
                }
                // All three must hold: the owner flag is 1, the shop status is 1 and getCloase is
                // 0; any other combination counts as not open.
                shopOpened = config.getShopowner() == 1 && config.getShopStatus() == 1 && config.getCloase() == 0;
                // 可以申请店铺的条件
                // 1.地区开通了店铺
                // 2.当前用户没有开通店铺
                // 3.当前是视频作者
                // 4.前提：可以显示店铺框
                canApplyShop = config.getIsshopping() == 1 && config.getShopowner() == 0 && ownPage;
                if (shopOpened) {
                    shopId = config.getShopId();
                    shopFront = config.getShop_front();
                    goShopText.setText("我的店铺");
                    goShopDescribeText.setText("查看更多商品");
                } else {
                    if (ownPage) {
                        // 如果这是你自己的页面
                        if (config.getShopowner() == 0) {
                            // 你还没开通店铺
                            shopMessage = "您还没有开通店铺";
                            goShopText.setText("申请县融小店");
                            goShopDescribeText.setText("开通带货功能");
                        } else {
                            // 您的店铺尚未通过审核，显示我的店铺：查看更多商品
                            shopMessage = "您的店铺尚未通过审核";
                            goShopText.setText("我的店铺");
                            goShopDescribeText.setText("查看更多商品");
                        }
                    } else {
                        // 这是别人的页面，别人还没有开通店铺
                        shopMessage = "TA还没有开通店铺";
                        goShopText.setText("县融小店");
                        goShopDescribeText.setText("查看更多商品");
                    }
                }
            }
        });


        // When the chosen extra is missing, nothing is loaded and the page keeps its empty layout.
        Intent intent = getIntent();
        if (intent != null) {
            openType = intent.getIntExtra("type", 0);
            if (openType == 0) {
                // 按id加载
                anchorId = intent.getStringExtra("id");
                if (anchorId != null) {
                    anchorPresenter.loadLive(anchorId);
                }
            } else {
                // 按地区id加载
                String regionId = intent.getStringExtra("regionId");
                if (regionId != null) {
                    regionPresenter.loadLive(regionId, false);
                }
            }
        }

        // For example, on a screen with density 3 this gives 276 px.
        scrollThreshold = DensityUtil.dpToPx(this, 92.0F);
    }

    @Override
    public void initData() {
        // Inflates the layout and looks up every view that initViews and the callbacks use, after
        // making the status bar light with a transparent color.
        setContentView(R.layout.activity_anchor_main_page);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.trans_0);

        backButton = (BaseImageView) findViewById(R.id.back);
        searchInput = (EditText) findViewById(R.id.search);
        photoView = (CornerImageView) findViewById(R.id.photo);
        nameText = (TextView) findViewById(R.id.name);
        describeText = (TextView) findViewById(R.id.describe);
        followButton = (TextView) findViewById(R.id.follow);
        goShopLayout = (RelativeLayout) findViewById(R.id.go_shop);
        goSocialLayout = (RelativeLayout) findViewById(R.id.go_social);

        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.tab_viewpager);

        topBar = (LinearLayout) findViewById(R.id.top);
        backDownButton = (BaseImageView) findViewById(R.id.back_down);
        usernameDownText = (TextView) findViewById(R.id.username_down);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        goShopText = findViewById(R.id.go_shop_text);
        goShopDescribeText = findViewById(R.id.go_shop_describe);
        previewText = (TextView) findViewById(R.id.preview);
        distinctNameText = (TextView) findViewById(R.id.distinct_name);
        enterLiveButton = (TextView) findViewById(R.id.enter_live);

        editPreview = (TextView) findViewById(R.id.edit_preview);
        previewContainer = (LinearLayout) findViewById(R.id.preview_container);
    }

    @Override
    public void checkLogin() {

    }

    /**
     * Inflates a standalone tab view without attaching it to a parent and labels it with the title
     * at the given index; tabTitles must be set first.
     */
    private View createTabView(int position) {
        View tabView = getLayoutInflater().inflate(R.layout.anchor_tab_item, null, false);
        ((TextView) tabView.findViewById(R.id.text)).setText(tabTitles[position]);
        return tabView;
    }

    /**
     * Stores the item and derives ownPage, then starts the shop config request. It fills the
     * header, preview and follow state, and rebuilds the tab pager each time an item arrives.
     */
    private void bindLiveItem(LiveItem item) {
        liveItem = item;
        User user = UserSession.getCurrentUser(this);
        ownPage = user != null && item.getUserId().equals(user.getId()); // 如果当前用户是视频作者则显示成是自己，否则显示成是TA
        shopPresenter.loadConfig(item.getUserId(), 0);
        ImageLoader.loadImage(this, item.getRegionPhoto(), photoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        nameText.setText(item.getRegionName());
        distinctNameText.setText(item.getParentRegionName());
        usernameDownText.setText(item.getRegionName());

        // With a notice, the owner gets the edit button and visitors get the enter-live button;
        // without one, the whole preview row is hidden.
        if (item.getNotice() != null) {
            previewContainer.setVisibility(View.VISIBLE);
            previewText.setText("直播预告：" + item.getNotice().getTitle());
            if (ownPage) {
                enterLiveButton.setVisibility(View.GONE);
                editPreview.setVisibility(View.VISIBLE);
            } else {
                enterLiveButton.setVisibility(View.VISIBLE);
                editPreview.setVisibility(View.GONE);
            }
        } else {
            previewContainer.setVisibility(View.GONE);
        }

        // A fans value of 1 is shown as already followed; any other value is shown as not
        // followed.
        if (item.getFans() == 1) {
            followButton.setSelected(true);
            followButton.setText("已关注");
        } else {
            followButton.setSelected(false);
            followButton.setText("关注");
        }
        describeText.setText(ClipboardUtil.formatCount(item.getPlayNum()) + "  场直播");

        // The two titles are fixed, while each fragment is added only when its router returns
        // non-null.
        tabTitles = new String[]{
                "往期回顾", "百姓圈"
        };
        fragments = new ArrayList<>();
        BaseFragment fragment1 = SecondaryFragmentRouter.getInstance().createFragment(item.getRegionId(), null);
        if (fragment1 != null) {
            fragments.add(fragment1);
        }
        BaseFragment fragment2 = FragmentRouter.getInstance().createFragment(item.getRegionId(), 1, false, null);
        if (fragment2 != null) {
            fragments.add(fragment2);
        }
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views replace the default tab labels; getTabAt returns null for any index beyond
        // the tabs that setupWithViewPager created.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
        // The first tab is styled by hand because the selection listener is attached only after
        // the initial selection.
        if (tabLayout.getTabAt(0) != null) {
            updateTabStyle(tabLayout.getTabAt(0), true);
        }
        // tab事件绑定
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
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Bolds the selected tab's label and sets the others to normal weight, rewriting the text from
     * tab.getText(). It needs the custom view set in bindLiveItem, or getCustomView() is null.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            TextView text = tab.getCustomView().findViewById(R.id.text);
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            text.setText(tab.getText());
        } else {
            TextView text = (TextView) tab.getCustomView().findViewById(R.id.text);
            text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            text.setText(tab.getText());
        }
    }

    /**
     * The window is built once with the anchor id and notice current at the first click; a save
     * updates only the on-page preview text.
     */
    private void showPreviewEditWindow() {
        if (previewEditWindow == null) {
            previewEditWindow = new PreviewEditBottomWindow(this, anchorId, liveItem.getNotice());
            previewEditWindow.setSaveListener(new PreviewEditBottomWindow.PreviewSaveListener() {
                @Override
                public void onSave(String text, Long time) {
                    previewText.setText("直播预告：" + text);
                }
            });
        }
        previewEditWindow.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only this request code with RESULT_OK triggers a reload, and only on the owner's own
        // page; the reload passes a null user id.
        if (requestCode == 37379 && resultCode == RESULT_OK) {
            if (ownPage) {
                shopPresenter.loadConfig(null, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches clicks by view id; the social and photo entries have empty branches.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.back_down) {
            finish();
        } else if (id == R.id.go_social) {
        } else if (id == R.id.go_shop) {
            // Applying takes priority over opening; otherwise an open shop's URL is shopFront
            // followed by shopId, so a front of "F" and an id of "12" open "F12".
            if (canApplyShop) {
                ShopApplyActivity.start(this);
            } else {
                if (shopOpened) {
                    AppRouter.openUrl(shopFront + shopId, this);
                } else {
                    ToastUtil.showToast(shopMessage);
                }
            }
        } else if (id == R.id.follow) {
            // Follow clicks do nothing until an item has been bound.
            if (liveItem != null) {
                followPresenter.followRegion(liveItem.getRegionId());
            }
        } else if (id == R.id.search) {
            CircleSearchActivity.start(this);
        } else if (id == R.id.photo) {
        } else if (id == R.id.edit_preview) {
            showPreviewEditWindow();
        } else if (id == R.id.enter_live) {
            // A play status of 1 means the room is live; any other value shows the not-started
            // toast.
            if (liveItem.getPlayStatus() == 1) {
                AppRouter.openCircleLive(this, liveItem.getId());
            } else {
                ToastUtil.showToast("暂未开播");
            }
        }
    }

    /**
     * verticalOffset becomes more negative as the app bar collapses. With a threshold of 276, an
     * offset of -300 gives -24 and shows the top bar, while -200 gives 76 and hides it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if ((verticalOffset + scrollThreshold) < 0) {
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }
}
