/*
 * Builds a swipeable tab strip whose pages come from two loaders: tab descriptors from
 * TabPresenter, each mapped by its type to a fragment, and page descriptors from PageListLoader,
 * built through FragmentFactory and tagged -99. initData wires both loaders and the two buttons.
 * When tabs finish loading, setupViewPager binds pages and tabs to the pager and selects
 * selectedTab. The shared lists pages, tabs and tabTypes feed every later step, and selectedTab
 * follows the pager so the add button can offer options based on the current tab's type. Attach,
 * detach and visibility calls are forwarded to every child page.
 */
package com.torrizo.app.fragment;

import registry.FragmentRegistry;
import factory.FragmentFactory;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridge.AppRouter;
import app.data2.PageListLoader;
import app.shop.ShopPrefs;
import app.shop2.ShopConfigPresenter;
import app.toast.ToastUtil;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.entity.Tab;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdshop.fragment.NoShopFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.BottomSelectDialogWithPic;
import com.selveno.bdviews.entity.OptionItem;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torrizo.app.R;

import adapter.PicOptionAdapter;

import anchor.AnchorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import region.presenter.TabPresenter;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class RegionCircleMainFragment extends BaseFragment {

    /**
     * Tab type requested through the "sel" argument; -1 means none, and onLoaded only looks for a
     * match when it is 0 or above.
     */
    private int pendingSelectType = -1;

    /**
     * Index into pages of the current tab; it is restored from "select_tab", follows pager swipes
     * and is set by onPositionChanged.
     */
    private int selectedTab;

    private SmartTabLayout tabLayout;

    private CustomViewPager viewPager;

    /**
     * pages, tabs and tabTypes stay index-aligned: every append adds one entry to each of the
     * three, and onRefresh and onPositionChanged rely on that.
     */
    private List<BaseFragment> pages;

    private TabPresenter mTabPresenter;

    private PageListLoader mPageListLoader;

    private LinearLayout body;

    /**
     * Region id passed to FragmentFactory for every loaded page and to the page reload after a
     * connection error.
     */
    private int mRegionId = 3;

    /**
     * Created on the first add-button tap and reused after that.
     */
    private BottomSelectDialogWithPic mSelDg;

    private PreviewEditBottomWindow mPreviewEditWindow;

    /**
     * Filled from AnchorHelper in initData and in onRefresh; it reaches the preview editor only
     * when that window is first built.
     */
    private String mAnchorId;

    /**
     * mSubAnchor and mRoomOwner gate the type-4 options; either one being true grants access.
     */
    private boolean mSubAnchor = false;

    private boolean mRoomOwner = false;

    private BaseImageView addButton;
    private BaseImageView searchButton;

    private List<String> tabs;

    /**
     * Type per page: the server type for tab-presenter pages, -99 for page-loader pages.
     */
    private List<Integer> tabTypes;

    @Override
    public void initArguments(Bundle bundle) {

        if (bundle != null) {
            // A missing key yields -1, the same as having no argument.
            pendingSelectType = bundle.getInt("sel", -1);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Child pages get attach and detach forwarded by hand, once a load has filled pages.
        if (pages != null) {
            for (Fragment fragment : pages) {
                fragment.onAttach(context);
            }
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            // Without saved state the pager opens on index 1 rather than 0.
            selectedTab = 1;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (pages != null) {
            for (Fragment fragment : pages) {
                fragment.onDetach();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppRouter.refreshScreen();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated fragment reopens on the same tab.
        outState.putInt("select_tab", selectedTab);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public void initData() {

        // Here any anchor type other than 1 counts as sub-anchor, and the flags are only ever set
        // to true, unlike in onRefresh.
        Anchor anchor = AnchorHelper.getAnchor(activity);

        if (anchor != null) {

            if (anchor.getAnchor()){

                if (anchor.getType() == 1){
                    mRoomOwner = true;
                }else {
                    mSubAnchor = true;
                }

                mAnchorId = anchor.getId();
            }
        }

        // The three lists exist before either loader starts, so the callbacks can append to them.
        tabs = new ArrayList<>();

        pages = new ArrayList<>();

        tabTypes = new ArrayList<>();

        // Tab callbacks: onLoaded fills the lists, onFinished builds the pager, and connection
        // errors show a retry view.
        mTabPresenter = new TabPresenter(new TabPresenter.TabListener() {

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinished() {
                setupViewPager();
            }

            @Override
            public void onLoaded(List<Tab> tabList) {

                // A fixed tab with type -1 is put at index 0 of the list, so it maps to
                // RegionFollowFragment and comes before every server tab.
                Tab tab = new Tab();
                tab.setId("guanzhu");
                tab.setType(-1);
                tab.setName("关注");

                tabList.add(0, tab);

                for (int i = 0; i < tabList.size(); i++) {
                    Tab item = tabList.get(i);

                    // Index i counts the prepended tab, e.g. types [-1, 0, 4] with sel 4 select
                    // index 2. If several tabs share the type, the last match wins.
                    if (pendingSelectType >= 0 && pendingSelectType == item.getType()) {
                        selectedTab = i;
                    }

                    BaseFragment fragment;
                    switch (item.getType()) {

                        case 3:

                            // Type 3 shows the shop front as a link page when a shop domain is
                            // stored, otherwise a NoShopFragment whose retry loads the shop
                            // config.
                            String shopUrl = ShopPrefs.getDomain(activity);
                            if (shopUrl == null) {
                                NoShopFragment noShopFragment = new NoShopFragment();
                                noShopFragment.setListener(new NoShopFragment.OnRetryClickListener() {
                                    @Override
                                    public void onRetryClick() {
                                        ShopConfigPresenter shopConfigPresenter = new ShopConfigPresenter(activity, new ShopConfigPresenter.ShopConfigCallback() {
                                            @Override
                                            public void onConfigLoaded(ShopConfigure configure) {
                                                // Saving the configure first lets later loads find
                                                // the stored domain and build the link page
                                                // directly.
                                                ShopPrefs.saveConfigure(activity, configure);
                                                String shopUrl = configure.getShop_front();
                                                BaseFragment fragment2 = new LinkFragment();
                                                JSONObject config2 = new JSONObject();
                                                try {
                                                    config2.put("link", shopUrl);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                Bundle args2 = new Bundle();
                                                args2.putString("config", config2.toString());
                                                fragment2.setArguments(args2);
                                                // Finds the first NoShopFragment in pages; only a
                                                // match above index 0 is swapped. set replaces in
                                                // place, so tabs and tabTypes stay aligned; with no
                                                // match (index -1) nothing changes.
                                                int index = -1;
                                                for (int i = 0; i < pages.size(); i++) {
                                                    if (pages.get(i) instanceof NoShopFragment) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                                if (index > 0) {
                                                    pages.set(index, fragment2);
                                                    viewPager.getAdapter().notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                            }
                                        });
                                        shopConfigPresenter.loadConfig(null, null);
                                    }
                                });
                                fragment = noShopFragment;
                            } else {
                                fragment = new LinkFragment();
                                JSONObject config = new JSONObject();
                                try {
                                    config.put("link", shopUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Bundle args = new Bundle();
                                args.putString("config", config.toString());
                                fragment.setArguments(args);
                            }
                            break;


                        case 4:

                            // Types 4 and 0 use factories registered in FragmentRegistry; with
                            // none registered a BlankFragment still fills the slot.
                            FragmentRegistry.ExtraFragmentFactory factory = FragmentRegistry.getInstance().getExtraFragmentFactory();

                            if (factory != null) {
                                fragment = factory.create(new Bundle());
                            } else {
                                fragment = new BlankFragment();
                            }

                            break;

                        case 0:

                            FragmentRegistry.TabFragmentFactory tabFactory = FragmentRegistry.getInstance().getTabFragmentFactory();

                            if (tabFactory != null) {
                                fragment = tabFactory.create(new Bundle());
                            } else {
                                fragment = new BlankFragment();
                            }

                            break;

                        case -1:
                            fragment = new RegionFollowFragment();
                            break;

                        // Unknown types still get a page, so every entry in tabList adds exactly
                        // one page, title and type.
                        default:
                            fragment = new BlankFragment();
                            break;
                    }

                    // Tab-presenter pages start visible regardless of this fragment's own
                    // visibility.
                    fragment.setListener(listener);
                    fragment.setUserVisible(true);
                    pages.add(fragment);
                    RegionCircleMainFragment.this.tabs.add(item.getName());
                    tabTypes.add(item.getType());
                }

            }

            @Override
            public void onConnectError() {

                final NetErrView errView = new NetErrView(activity);

                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onClick() {
                        mTabPresenter.loadTabs();
                        body.removeView(errView);
                    }
                });
                // Each onConnectError adds a new full-size error view. Tapping it reloads the tabs
                // and removes only that view.
                body.addView(errView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

        }, this, activity);

        // Page loader callbacks; when it finishes it starts another tab load, which appends after
        // the pages added here.
        mPageListLoader = new PageListLoader(activity, this, new PageListLoader.Listener() {

            @Override
            public void onConnectError() {

                final NetErrView errView = new NetErrView(activity);
                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onClick() {
                        mPageListLoader.loadPages(mRegionId);
                        body.removeView(errView);
                    }
                });
                // Unlike the tab error view, this one is added with default layout params.
                body.addView(errView);
            }

            @Override
            public void onTooManyRequests() {

            }

            @Override
            public void onLoaded(List<Page> pageList) {

                for (int i = 0; i < pageList.size(); i++) {

                    Page item = pageList.get(i);

                    // Math.toIntExact throws ArithmeticException for ids outside the int range. A
                    // null fragment is skipped, adding nothing to any of the three lists.
                    BaseFragment fragment = FragmentFactory.create(Math.toIntExact(item.getId()), item.getType(), item.getConfig(), mRegionId);

                    if (fragment != null) {
                        fragment.setListener(listener);
                        // Unlike tab pages, these copy this fragment's current visibility.
                        fragment.setUserVisible(isUserVisible());
                        pages.add(fragment);
                        RegionCircleMainFragment.this.tabs.add(item.getTitle());
                        RegionCircleMainFragment.this.tabTypes.add(-99);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinished() {
                mTabPresenter.loadTabs();
            }
        });
        // Starts the tab load, which reaches setupViewPager through onFinished.
        mTabPresenter.loadTabs();

        // The add button opens the option dialog for the current tab type through onRefresh.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleSearchActivity.start(activity);
            }
        });
    }

    private void setupViewPager() {
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), pages, tabs));
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        updateTabStyles();

        // Page changes arrive through the tab layout, keeping selectedTab equal to the shown page
        // and restyling the tabs.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Guards an index beyond the loaded pages; e.g. selectedTab 1 with only one page leaves
        // the pager on page 0.
        if (selectedTab < pages.size()) {
            viewPager.setCurrentItem(selectedTab, false);
        }
    }

    private void updateTabStyles() {
        // Each tab view is cast to TextView; the selected one gets size 18 bold, the rest 16
        // regular.
        for (int i = 0; i < tabs.size(); i++) {
            View tabView = tabLayout.getTabAt(i);
            if (i == selectedTab) {
                ((TextView) tabView).setTextSize(18);
                ((TextView) tabView).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView) tabView).setTextSize(16);
                ((TextView) tabView).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void initView(View view) {
        RelativeLayout toolBar = view.findViewById(R.id.rl_title_bar);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        addButton = view.findViewById(R.id.btn_add);
        body = view.findViewById(R.id.ll_container);
        searchButton=view.findViewById(R.id.search);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        // Visibility is pushed to every page, replacing the values set while loading.
        super.setUserVisible(userVisible);
        if (pages != null) {
            for (BaseFragment fragment : pages) {
                fragment.setUserVisible(userVisible);
            }
        }
    }

    @Override
    public void onRefresh() {

        // Preconditions: an activity, a loaded current tab and a logged-in user; a logged-out user
        // is routed away instead.
        if (activity == null){
            return;
        }

        if (tabTypes.size() <= selectedTab){
            return;
        }

        if (!DebugLog.isLoggedIn(activity)) {
            AppRouter.openFragmentTab(activity);
            return;
        }

        Anchor anchor = AnchorHelper.getAnchor(activity);

        if (anchor != null){
            if (anchor.getAnchor()){

                // Both flags are recomputed here: type 1 is room owner, types 0 and 2 are
                // sub-anchor, and any other type clears both.
                mRoomOwner = anchor.getType() == 1;
                mSubAnchor = anchor.getType() == 0 || anchor.getType() == 2;

                mAnchorId = anchor.getId();
            }
        }

        if (activity == null || tabTypes == null || tabTypes.size() == 0){
            return;
        }

        if (mSelDg == null) {
            mSelDg = new BottomSelectDialogWithPic(activity, 17, 0);
        }

        // Options and the click listener are rebuilt on every tap, so the reused dialog always
        // matches the current tab.
        List<OptionItem> options = new ArrayList<>();

        // Pages from the page loader are tagged -99 and fall to default, so the add button shows no
        // dialog on them.
        switch (tabTypes.get(selectedTab)) {

            // Type 0 offers ids 1 and 2; type 4 offers ids 5 and 6, and only to room owners or
            // sub-anchors.
            case 0:
                options.add(new OptionItem(1, "相册", "从相册选择", R.mipmap.ic_photo));
                options.add(new OptionItem(2, "拍摄", "拍摄视频", R.mipmap.ic_camera));
                break;

            case 4:

                if (!mRoomOwner && !mSubAnchor){
                    ToastUtil.showToast("对不起，您没有直播权限");
                    return;
                }

                options.add(new OptionItem(5, "直播", "发起直播", R.mipmap.ic_live));
                options.add(new OptionItem(6, "预告", "设置预告", R.mipmap.ic_preview));
                break;

            default:
                return;
        }

        mSelDg.setOptions(options);
        mSelDg.setOnPicClickListener(new PicOptionAdapter.OnPicClickListener() {
            @Override
            public void onClick(int id) {

                mSelDg.dismiss();

                // Ids match the OptionItem ids above; 1 and 2 open the media page with argument 0
                // or 1.
                switch (id) {

                    case 1:
                        AppRouter.openMediaPage(activity, 0);
                        break;

                    case 2:
                        AppRouter.openMediaPage(activity, 1);
                        break;

                    case 5:
                        ToastUtil.showToast("功能未开通");
                        break;

                    case 6:

                        // The flags checked here are the ones set before the dialog opened.
                        if (!mRoomOwner && !mSubAnchor){
                            ToastUtil.showToast("请先开通直播间");
                            return;
                        }

                        showPreviewEditor();
                        break;
                }
            }
        });

        mSelDg.show();
    }

    @Override
    public void onPositionChanged(int position) {

        if (position < 0 || tabTypes == null) {
            return;
        }

        // E.g. tabTypes [-1, 0, 3, 4] with position 4 gives selectedTab 3, since the first
        // matching type wins.
        for (int i = 0; i < tabTypes.size(); i++) {

            int tabType = tabTypes.get(i);

            // The position is matched against the tab types, not against indices. If no type matches,
            // selectedTab stays unchanged and the pager is moved back to it.
            if (position == tabType) {
                selectedTab = i;
                break;
            }
        }

        viewPager.setCurrentItem(selectedTab, false);
    }

    /**
     * 打开预告编辑器
     */
    private void showPreviewEditor(){
        if (activity == null){
            return;
        }

        // The window gets the anchor id known when it is built; later calls only reset its item to
        // null before showing it.
        if (mPreviewEditWindow == null){
            mPreviewEditWindow = new PreviewEditBottomWindow(activity, mAnchorId, null);

        }else {
            mPreviewEditWindow.setItem(null);
        }
        mPreviewEditWindow.show();
    }
}
