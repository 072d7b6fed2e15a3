/*
 * Builds a home screen of swipeable channel tabs. The channel list comes from a server, is
 * reconciled with locally stored channels, and is then read back from that store to create one
 * child fragment per channel. initData starts PageWithInitLoader; on success mergePages updates,
 * deletes and inserts stored channels, then loadPages reads the user's channels and, on the main
 * thread, runs buildFragments followed by setupViewPager. The fields pages, titles, fragments and
 * selectedTab are shared state: titles and fragments are rebuilt together from pages, and
 * selectedTab indexes into them and drives tab styling. Returning from the channel editor rebuilds
 * the same state from the result intent.
 */
package com.torrizo.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torrizo.app.R;
import com.torrizo.app.view.CameraMenuWindow;

import channel.ChannelDao;
import config.AppConfig;
import app.data2.PageWithInitLoader;
import app.data2.ServiceApi;
import app.network.RetrofitManager;
import factory.FragmentFactory;
import registry.FragmentRegistry;
import app.toast.ToastUtil;
import dimen.DimenUtil;

import java.util.ArrayList;
import java.util.List;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 新的主页面视图
 */
public class MainPageFragment2 extends BaseFragment implements View.OnClickListener {

    private SmartTabLayout tabLayout;
    private CustomViewPager viewPager;
    private BaseImageView channelEditButton;
    private BaseImageView cameraButton;
    private EditText searchInput;
    private LinearLayout container;
    private BaseImageView logoView;
    private ViewFlipper hotSearchFlipper;

    private QuickFragmentPageAdapter<BaseFragment> pagerAdapter;
    /**
     * Identifies the hosting tab; it is read from arguments or saved state and passed both to the
     * page loader and to every child fragment the factory creates.
     */
    private int tabId;
    /**
     * Children shown by the pager, one per entry in pages and in the same order as titles, so an
     * index means the same channel in all three lists.
     */
    private List<BaseFragment> fragments;
    private List<String> titles;
    private List<Page> pages;
    /**
     * Index of the highlighted tab; it is clamped to the bounds of pages before the pager moves to
     * it, and it is saved across recreation.
     */
    private int selectedTab;
    /**
     * Kept in a field so the error and busy views can retry the same load later.
     */
    private PageWithInitLoader pageLoader;

    /**
     * 打开搜索页面
     */
    private void openSearch(){
        startActivity(new Intent(activity, SearchActivity.class));
    }

    /**
     * 加载热词数据
     */
    private void loadHotSearches(){
        // Fetches hot words on an IO thread and delivers them on the main thread. AutoDispose ties
        // the subscription to this fragment's lifecycle, so the subscription is disposed when the
        // matching lifecycle event is reached.
        RetrofitManager.getInstance(activity).getRetrofit(false, false).create(ServiceApi.class)
                .getHotWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List<HotSearch>>>(activity) {
                    @Override
                    public void onSuccess(Result<List<HotSearch>> result) {
                        // Any result code other than 200 leaves the flipper untouched.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<HotSearch> list = result.getData();
                        // With a null or empty list, a single placeholder row showing the hint
                        // string is added, so the flipper still has a child to show.
                        if (list == null || list.size() == 0) {
                            LinearLayout layout = new LinearLayout(getContext());
                            layout.setOrientation(LinearLayout.VERTICAL);
                            TextView textView = new TextView(getContext());
                            textView.setMaxLines(1);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            TypedValue typedValue = new TypedValue();
                            // The text colour is resolved from the theme's textColor attribute, so
                            // the row follows the active theme.
                            activity.getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
                            textView.setTextColor(typedValue.data);
                            textView.setTextSize(12);
                            textView.setText(R.string.find_hot_word_tip);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            layout.addView(textView);
                            hotSearchFlipper.addView(layout);
                        } else {
                            // Each word gets its own one-line, end-ellipsized row. Rows are
                            // appended to whatever the flipper already holds, so three words add
                            // three children on each call.
                            for (HotSearch search : list) {
                                LinearLayout layout = new LinearLayout(getContext());
                                layout.setOrientation(LinearLayout.VERTICAL);
                                TextView textView = new TextView(getContext());
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                TypedValue typedValue = new TypedValue();
                                activity.getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
                                textView.setTextColor(typedValue.data);
                                textView.setTextSize(12);
                                textView.setText(search.getName());
                                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                layout.addView(textView);
                                hotSearchFlipper.addView(layout);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 绑定事件
     */
    private void bindEvents(){
        cameraButton.setOnClickListener(this);
        channelEditButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        // The listener ignores hasFocus, so any focus change, gained or lost, opens the search
        // page.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                openSearch();
            }
        });
        // The search box and hot-word flipper are hidden here. The logo then gets fresh
        // RelativeLayout params that centre it horizontally, replacing the params it had from the
        // layout file.
        searchInput.setVisibility(View.GONE);
        hotSearchFlipper.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化页面
     */
    private void initPageLoader(){
        // Nothing is loaded while the fragment has no host activity.
        if (activity == null) {
            return;
        }
        pageLoader = new PageWithInitLoader(this.activity, this, new PageWithInitLoader.Listener() {
            @Override
            public void onNoData() {

            }

            @Override
            public void onConnectError() {
                // On a connection failure an error view covers the container; tapping it retries
                // with the same tabId and removes the view.
                final NetErrView errView = new NetErrView(activity);
                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onClick() {
                        pageLoader.loadPageWithInit(tabId);
                        container.removeView(errView);
                    }
                });
                container.addView(errView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void success(PageWithInit pageWithInit) {
                // Without a usable tab list, the server answer is skipped and the locally stored
                // channels are shown. Otherwise the server's initial index becomes the selected
                // tab before the lists are merged.
                if (pageWithInit == null || pageWithInit.getTabs() == null) {
                    loadPages();
                } else {
                    selectedTab = pageWithInit.getInit();
                    mergePages(pageWithInit.getTabs());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onTooManyRequests() {
                // The locally stored channels are still shown, and a busy notice is laid over the
                // container; tapping the notice retries the load and removes it.
                loadPages();
                final BusyConnectView busyConnectView = new BusyConnectView(getActivity());
                busyConnectView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注晨光资讯观看");
                busyConnectView.setClickListener(new BusyConnectView.ClickListener() {
                    @Override
                    public void onClick() {
                        pageLoader.loadPageWithInit(tabId);
                        container.removeView(busyConnectView);
                    }
                });
                container.addView(busyConnectView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        });
        // Starts the first load; every later load happens only through the retry taps above.
        pageLoader.loadPageWithInit(tabId);
    }

    /**
     * 设置ViewPager和标签
     */
    private void setupViewPager() {
        if (getActivity() == null) {
            return;
        }
        // The adapter shares the fragments and titles lists built just before, so they must
        // already match pages in size and order.
        pagerAdapter = new QuickFragmentPageAdapter<>(this.getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        // Styles are applied only after setViewPager, because the tab layout creates its tab views
        // from the pager.
        refreshTabStyles();
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the position before restyling makes the newly selected tab the
                // enlarged one.
                selectedTab = position;
                refreshTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clamped to the page range: with 4 pages, an index of 6 becomes 3 and -2 becomes 0. With
        // an empty list, the second check lowers 0 to -1.
        if (selectedTab < 0) {
            selectedTab = 0;
        }
        if (selectedTab > pages.size() - 1) {
            selectedTab = pages.size() - 1;
        }
        viewPager.setCurrentItem(selectedTab);
        // Hot words are requested each time the pager is set up.
        loadHotSearches();
    }

    /**
     * 合并数据
     * @param serverPages 加载结果中的频道
     */
    private void mergePages(final List<Page> serverPages) {
        if (activity == null) {
            return;
        }
        // Separate DAO instances are used for reading and writing the channel store.
        final ChannelDao channelLoader = new ChannelDao(activity);
        final ChannelDao channelSaver = new ChannelDao(activity);
        channelLoader.loadAllChannels(new ChannelDao.Callback() {
            @Override
            public void onLoaded(List<Page> storedPages) {
                // A non-empty store is reconciled entry by entry; an empty store just receives
                // every server channel whose type is supported.
                if (storedPages != null && storedPages.size() != 0) {
                    // 在serverPages中找到的就更新，找不到或类型不支持的就删除
                    for (Page stored : storedPages) {
                        boolean found = false;

                        for (Page serverPage : serverPages) {
                            if (!stored.getId().equals(serverPage.getId())) {
                                continue;
                            }

                            // The stored commended value replaces the server's only when the two
                            // differ and neither is 2. For example, stored 1 with server 0 saves
                            // 1, while stored 2 or server 2 keeps the server value.
                            if (!stored.getCommended().equals(serverPage.getCommended()) &&
                            stored.getCommended() != 2 && serverPage.getCommended() != 2) {
                                serverPage.setCommended(stored.getCommended());
                            }
                            // A matched channel is saved with the server's data, carrying the
                            // adjusted commended value.
                            channelSaver.update(serverPage);
                            found = true;
                            break;
                        }

                        // A stored channel is kept only when the server still lists it and the
                        // registry supports its type. Otherwise it is deleted, even if it was just
                        // updated above.
                        if (found && FragmentRegistry.getInstance().supportedTypes.contains(stored.getType())) {
                            continue;
                        }

                        channelSaver.delete(stored);
                    }

                    // storedPages中没有且类型支持的，就插入
                    for (Page serverPage : serverPages) {
                        // Server channels with no stored entry of the same id are inserted if
                        // their type is supported; matched ones were already handled in the first
                        // pass.
                        boolean notFound = true;
                        for (Page stored : storedPages) {
                            if (!serverPage.getId().equals(stored.getId())) {
                                continue;
                            }
                            notFound = false;
                            break;
                        }
                            if (notFound && FragmentRegistry.getInstance().supportedTypes.contains(serverPage.getType())) {
                            channelSaver.insert(serverPage);
                        }
                    }
                } else {
                    // storedPages为空时，插入所有类型支持的频道
                    for (Page serverPage : serverPages) {
                        if (!FragmentRegistry.getInstance().supportedTypes.contains(serverPage.getType())) {
                            continue;
                        }
                        channelSaver.insert(serverPage);
                    }
                }
            }

            @Override
            public void onComplete() {
                // After merging, the pager is built from the store rather than from serverPages,
                // so the tabs reflect what the reconciliation kept.
                loadPages();
            }

            @Override
            public void error() {
                // If reading the store fails, every server channel is inserted as-is, without the
                // type check used in the other paths.
                Page[] pagesArray = new Page[serverPages.size()];
                Page[] pagesToInsert = serverPages.toArray(pagesArray);
                channelSaver.insert(pagesToInsert);
            }
        });
    }

    /**
     * 加载频道
     */
    private void loadPages(){
        if (activity == null) {
            return;
        }
        // Only the user's own channels are read here, not every stored channel.
        new ChannelDao(activity).loadMyChannels(new ChannelDao.Callback() {
            @Override
            public void onLoaded(List<Page> list) {
                pages = list;
                // Posting to the main looper keeps fragment and view setup on the UI thread,
                // whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buildFragments();
                        setupViewPager();
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * 显示摄像头菜单
     */
    private void showCameraMenu(){
        // The popup is 100dp wide and is shifted 76dp to the left of the camera button's left edge
        // when shown.
        PopupWindow window = new CameraMenuWindow(activity, DimenUtil.dp2px(activity, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(cameraButton, DimenUtil.dp2px(activity, -76), 0);
    }

    /**
     * 打开频道编辑页
     */
    private void openChannelEdit(){
        // This request code must match the one checked in onActivityResult, or the editor's result
        // is ignored.
        startActivityForResult(new Intent(activity, ChannelEditActivity.class), 38146);
    }

    /**
     * 刷新标签的样式
     */
    private void refreshTabStyles(){
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            // Every tab view is cast to TextView, which assumes the tab layout creates one text
            // view per title.
            View tabView = tabLayout.getTabAt(i);
            if (i == selectedTab) {
                ((TextView) tabView).setTextSize(18);
                ((TextView) tabView).setTypeface(Typeface.DEFAULT_BOLD);
                continue;
            }
            ((TextView) tabView).setTextSize(16);
            ((TextView) tabView).setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 构造fragments
     */
    private void buildFragments(){
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            // Math.toIntExact throws ArithmeticException for a channel id outside int range, so
            // such an id stops the build.
            BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), tabId);
            // Each child gets the shared listener and this fragment's current visibility, so new
            // children start in step with their parent.
            fragment.setListener(listener);
            fragment.setUserVisible(isUserVisible());
            fragments.add(fragment);
            titles.add(page.getTitle());
        }
    }

    /**
     * 初始化参数
     * @param bundle Bundle
     */
    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            // getInt falls back to 0 when the key is absent.
            tabId = bundle.getInt("tabId");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 从频道编辑页返回
        if (requestCode == 38146 && data != null) {
            // 更新存在的频道列表
            if (resultCode == 200) {
                // A result code of 200 means the editor returned its channel list under
                // mychannels. Fragments, adapter and tabs are then rebuilt from that list.
                pages = data.getParcelableArrayListExtra("mychannels");
                buildFragments();
                viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));
                tabLayout.setViewPager(viewPager);
            }

            // 修改选定的频道
            if (pages == null) {
                // A null list is replaced with an empty one, so the lookup and clamping below
                // still run.
                pages = new ArrayList<>();
            }
            // The editor's selected id picks the tab; an id of zero or less, including the -1
            // default, keeps the current selection.
            long selectedId = data.getLongExtra("selected", -1);
            if (selectedId > 0) {
                for(int i = 0; i < pages.size(); i++){
                    if (pages.get(i).getId() == selectedId){
                        selectedTab = i;
                        break;
                    }
                }
            }
            if (selectedTab < 0) {
                selectedTab = 0;
            }
            if (selectedTab > pages.size() - 1) {
                selectedTab = pages.size() - 1;
            }
            viewPager.setCurrentItem(selectedTab);

            // 刷新频道的样式
            refreshTabStyles();
        }
        // The superclass call runs for every request code, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Child fragments are attached by hand with the same context, but only if they were
        // already built.
        if (fragments != null) {
            for(Fragment fragment : fragments){
                fragment.onAttach(context);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The ids match the views bound in bindEvents, so each button routes to its own action.
        switch (view.getId()){
            case R.id.channel_edit:
                openChannelEdit();
                break;
            case R.id.camera:
                showCameraMenu();
                break;
            case R.id.search:
                openSearch();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values take precedence; a fresh start always begins at the first tab.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            selectedTab = 0;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Child fragments are detached by hand so they follow this fragment's detach.
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment: fragments){
                fragment.onDetach();
            }
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("tabId", tabId);
        outState.putInt("select_tab", selectedTab);
    }

    @Override
    public void initData() {
        // Existing lists mean the fragment is being shown again, so the network load is skipped;
        // event binding still runs every time.
        if (titles == null || fragments == null) {
            initPageLoader();
        }
        bindEvents();
    }

    @Override
    public void initView(View view) {
        RelativeLayout actionBar = view.findViewById(R.id.action_bar);
        tabLayout = view.findViewById(R.id.page_tabs);
        viewPager = view.findViewById(R.id.view_pager);
        channelEditButton = view.findViewById(R.id.channel_edit);
        cameraButton = view.findViewById(R.id.camera);
        searchInput = view.findViewById(R.id.search);
        container = view.findViewById(R.id.view_container);
        logoView = view.findViewById(R.id.logo);
        hotSearchFlipper = view.findViewById(R.id.hot_searches);
        // A variant value of 1 swaps in a different camera icon.
        if (AppConfig.variant == 1) {
            cameraButton.setImageResource(R.drawable.camera_logo_wuhan);
        }
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Forwards the visibility to every child so they track their parent.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.setUserVisible(userVisible);
            }
        }
    }

    @Override
    public int getLayoutId(){
        // Supplies the layout whose view ids initView looks up.
        return R.layout.activity_home;
    }
}
