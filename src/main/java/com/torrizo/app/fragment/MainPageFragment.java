/*
 * Hosts the home screen's channel tabs: a tab strip bound to a view pager whose child fragments
 * are built from Page records. On first display, initPageLoader asks the server for the tab list
 * and an initial index. A successful reply is merged into the local ChannelDao store, and the
 * store's completion callback then reads the channels back through loadPages, which builds the
 * fragments and binds the pager on the main thread. The header's scan button launches a barcode
 * scan handled by handleOpenUrl, and the edit button opens a channel editor whose reply rebuilds
 * the tabs and moves the selection. tabId and selectedTab are carried across recreation in the
 * saved-instance bundle.
 */
package com.torrizo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torrizo.app.R;
import com.torrizo.app.view.HeadView;

import app.bridge.AppRouter;

import channel.ChannelDao;

import app.data2.PageWithInitLoader;

import java.util.ArrayList;
import java.util.List;

import util.ClipboardUtil;

import app.toast.ToastUtil;

import factory.FragmentFactory;
import registry.FragmentRegistry;

// 首页主页面
public class MainPageFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Passed to the loader and to every fragment the factory creates; comes from the arguments or,
     * after recreation, from the saved bundle.
     */
    private int tabId;// tab id
    private HeadView headView;// 头部view
    private SmartTabLayout tabLayout;// tab头
    private CustomViewPager viewPager;// 内容view
    private ImageView channelEditButton;// 编辑tab按钮
    private QuickFragmentPageAdapter<BaseFragment> pagerAdapter;// viewPager的adapter
    private List<BaseFragment> fragments;// tab对应的fragment
    private List<Page> pages;// tab 数组
    private List<String> titles;// tab对应的标题
    private PageWithInitLoader pageLoader;// 加载首页对应的数据
    private ActivityResultLauncher<ScanOptions> scanLauncher;// 扫码
    /**
     * Pager index taken from saved state, the server's init value, page changes or the editor
     * reply; clamped to the range of pages before it is applied.
     */
    private int selectedTab;// 当前选择的tab
    private LinearLayout contentLayout;// 内容布局
    private int selectedTextColor;// 选中颜色
    private int normalTextColor;// 未选中颜色

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because an activity-result launcher has to be registered before
        // the fragment starts; each scan result goes straight to handleOpenUrl with the host
        // activity.
        scanLauncher = registerForActivityResult(new ScanContract(), new ActivityResultCallback<ScanIntentResult>() {
            @Override
            public void onActivityResult(ScanIntentResult result) {
                handleOpenUrl(activity, result);
            }
        });
        // A recreated fragment reads the values written in onSaveInstanceState, while a fresh one
        // starts on the first tab and gets tabId from initArguments.
        if(savedInstanceState != null){
            // 绑定Id
            tabId = savedInstanceState.getInt("tabId");
            // 重建之前选中的
            selectedTab = savedInstanceState.getInt("select_tab");
        }else{
            selectedTab = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mainpage;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            // 绑定tabs id
            tabId = arguments.getInt("tabId");
        }
    }

    @Override
    public void initData() {
        // Tab text colours come from theme attributes, and both fall back to the same blue when
        // the theme leaves them unset. recycle frees the TypedArray, so it has to follow both
        // reads.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr,0,0);
        selectedTextColor = typedArray.getColor(R.styleable.themeAttr_mainpage_tab_selected, getResources().getColor(com.selveno.bdviews.R.color.txt_mainblue));
        normalTextColor = typedArray.getColor(R.styleable.themeAttr_mainpage_tab_normal, getResources().getColor(com.selveno.bdviews.R.color.txt_mainblue));
        typedArray.recycle();
        // When both lists already exist from an earlier pass, the pager is simply rebound to them;
        // otherwise the tab list has to be fetched first, and the pager is bound once it arrives.
        if(titles == null || fragments == null){
            initPageLoader();
        }else{
            initViewPager();
        }
        // 点击二维码按钮
        headView.setCallback(new HeadView.Callback() {
            @Override
            public void onAction() {
                // 打开相机扫描二维码
                ScanOptions options = new ScanOptions();
                // Accepts every barcode format in the custom capture screen, beeps on a hit and
                // does not keep the barcode image.
                options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
                options.setCaptureActivity(CustomCaptureActivity.class);
                options.setPrompt("请扫描二维码/条形码");
                options.setCameraId(0);
                options.setBeepEnabled(true);
                options.setBarcodeImageEnabled(false);
                scanLauncher.launch(options);
            }
        });
        // 点击编辑tab
        channelEditButton.setOnClickListener(this);
    }
    // 初始化tabs 对应的fragment
    private void createFragments(){
        // Rebuilds both lists from pages so that fragments and titles share indices. A
        // BlankFragment is skipped without advancing index, so pages [A, blank, C] end up at
        // positions 0 and 1 for A and C.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        int index = 0;
        for(Page page : pages){
            BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), tabId);
            if(fragment instanceof BlankFragment){
                continue;
            }
            if(fragment instanceof CityFragment){
                // Captures the position this fragment takes after earlier skips, so that an area
                // change renames the matching title and tab view.
                int position = index;
                ((CityFragment)fragment).setAreaListener(new CityFragment.OnAreaChangeListener() {
                    @Override
                    public void onAreaChanged(String area) {
                        titles.set(position, area);
                        TextView textView = (TextView)tabLayout.getTabAt(position);
                        textView.setText(area);
                    }
                });
            }
            fragment.setListener(listener);
            // New children take on the parent's current visibility, so they match the state that
            // setUserVisible last passed down.
            fragment.setUserVisible(isUserVisible());// 同步当前状态
            fragments.add(fragment);
            titles.add(page.getTitle());
            index++;
        }
    }
    // 处理打开url&二维码扫描信息
    public static void handleOpenUrl(Activity activity, ScanIntentResult result){
        if(result == null){
            return;
        }
        String scannedText = result.getContents();
        if(scannedText == null){
            return;
        }
        if(scannedText.contains("//")){
            if(scannedText.startsWith("bdy") || scannedText.startsWith("http") || scannedText.startsWith("https")){
                AppRouter.openUrl(result.getContents(), activity);
            }else{
                try {
                    // If no installed app handles the URI, startActivity throws, and the content
                    // is copied instead so the user can still use it; the toast appears only when
                    // the copy reports success.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scannedText));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    if(ClipboardUtil.copy(result.getContents(), activity)){
                        ToastUtil.showToast("您所打开的第三方App未安装！二维码内容已复制到剪贴板");
                    }
                }
            }
        }else{
            if(ClipboardUtil.copy(result.getContents(), activity)){
                ToastUtil.showToast("二维码内容已复制到剪贴板");
            }
        }
    }
    // 初始化开始时的三种状态
    private void initPageLoader(){
        // Without an attached activity there is no context for the loader or the DAO, so nothing
        // is requested.
        if(activity == null){
            return;
        }
        // Both onConnectError and onTooManyRequests first show the stored channels, then lay a
        // full-size overlay over the content. Tapping the overlay asks the server again and removes
        // it.
        pageLoader = new PageWithInitLoader(activity, this, new PageWithInitLoader.Listener() {
            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onConnectError() {
                if(activity == null){
                    return;
                }
                loadPages();
                NetErrView errorView = new NetErrView(activity);
                errorView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onClick() {
                        // Retrying reuses this loader with the same tabId, so the later reply runs
                        // these same callbacks again.
                        pageLoader.loadPageWithInit(tabId);
                        contentLayout.removeView(errorView);
                    }
                });
                contentLayout.addView(errorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onTooManyRequests() {
                loadPages();
                BusyConnectView busyConnectView = new BusyConnectView(getActivity());
                busyConnectView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注星河视界观看");
                busyConnectView.setClickListener(new BusyConnectView.ClickListener() {
                    @Override
                    public void onClick() {
                        pageLoader.loadPageWithInit(tabId);
                        contentLayout.removeView(busyConnectView);
                    }
                });
                contentLayout.addView(busyConnectView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void success(PageWithInit result) {
                if(result != null && result.getTabs() != null){
                    // The server's init index becomes the selection, applied once the pager is
                    // built; an out-of-range value is clamped in initViewPager.
                    selectedTab = result.getInit();
                    mergeChannelPages(result.getTabs());
                }else{
                    // A reply with no tabs falls back to the channels already stored on the
                    // device.
                    loadPages();
                }
            }
        });

        pageLoader.loadPageWithInit(tabId);
    }
    // 加载首页标签
    private void loadPages(){
        if(activity == null){
            return;
        }

        // Fragment and pager setup is posted to the main looper so that view work runs on the UI
        // thread whatever thread delivers onLoaded. pages is assigned before the post so
        // initViewPager can clamp against it.
        new ChannelDao(activity).loadChannels(new ChannelDao.Callback() {
            @Override
            public void onLoaded(List<Page> loadedPages) {
                pages = loadedPages;
                // 根据id初始化fragments
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 创建fragments
                        createFragments();
                        // 创建ViewPager
                        initViewPager();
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
    // 合并首页标签
    private void mergeChannelPages(List<Page> tagPages){
        // Reconciles the server's tabs with the stored channels. Stored pages matched by id are
        // updated with the server copy. Stored pages the server no longer lists, or whose type the
        // registry does not support, are deleted. Supported server pages not yet stored are
        // inserted. An empty store takes every supported server page. The tabs shown are read back
        // in onComplete.
        if(activity == null){
            return;
        }
        // One DAO instance reads the stored list while a second one issues the updates, inserts
        // and deletes from inside the read callback.
        ChannelDao pageProvider = new ChannelDao(activity);
        ChannelDao pageUpdater = new ChannelDao(activity);
        pageProvider.loadStored(new ChannelDao.Callback() {
            @Override
            public void onComplete() {
                loadPages();
            }

            @Override
            public void onLoaded(List<Page> storedPages) {
                if(storedPages == null || storedPages.size() == 0){
                    for(Page tagPage : tagPages){
                        if(FragmentRegistry.getInstance().supportedTypes.contains(tagPage.getType())){
                            pageUpdater.insert(tagPage);
                        }
                    }
                }else {
                    for (Page stored : storedPages) {
                        boolean found = false;
                        for (Page tagPage : tagPages) {
                            if (stored.getId().equals(tagPage.getId())) {
                                found = true;
                                // The stored commended value replaces the server's when the two
                                // differ, unless either side is 2. For example, stored 1 against
                                // server 0 keeps 1, while stored 1 against server 2 keeps 2.
                                if (!stored.getCommended().equals(tagPage.getCommended()) && stored.getCommended() != 2 && tagPage.getCommended() != 2) {
                                    tagPage.setCommended(stored.getCommended());
                                }
                                pageUpdater.update(tagPage);
                                break;
                            }
                        }
                        // This check runs after the update, so a matched page whose stored type is
                        // unsupported is first updated and then deleted.
                        if (!found || !FragmentRegistry.getInstance().supportedTypes.contains(stored.getType())) {
                            pageUpdater.delete(stored);
                        }
                    }
                    for (Page tagPage : tagPages) {
                        boolean existing = false;
                        for (Page stored : storedPages) {
                            if (tagPage.getId().equals(stored.getId())) {
                                existing = true;
                                break;
                            }
                        }
                        if (!existing) {
                            if (FragmentRegistry.getInstance().supportedTypes.contains(tagPage.getType())) {
                                pageUpdater.insert(tagPage);
                            }
                        }
                    }
                }
            }

            @Override
            public void error() {
                // If the stored list cannot be read, every server page is inserted as one batch,
                // without the supported-type filter applied above.
                Page[] all = new Page[tagPages.size()];
                tagPages.toArray(all);
                pageUpdater.insert(all);
            }
        });
    }
    // 初始化viewPager
    private void initViewPager() {
        if(getActivity() == null){
            return;
        }
        // 绑定adapter
        pagerAdapter = new QuickFragmentPageAdapter<BaseFragment>(this.getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // 缓存1页
        viewPager.setOffscreenPageLimit(1);
        // 绑定tab
        tabLayout.setViewPager(viewPager);
        // 切换选中的样式
        updateTabStyles();
        // Every page change, whether from a swipe or a tab tap, records the new index and restyles
        // the tabs so the selected tab stays highlighted.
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
        // Clamps the selection into 0 to pages.size() - 1; for example, a saved 5 with three pages
        // becomes 2.
        if(selectedTab < 0){
            selectedTab = 0;
        }
        if(selectedTab > pages.size() - 1){
            selectedTab = pages.size() - 1;
        }
        viewPager.setCurrentItem(selectedTab);
    }
    // 点击编辑tab
    private void openChannelEditor(){
        Intent intent = new Intent(getActivity(), ChannelEditActivity.class);
        // Request code 38146 ties the editor's reply to the matching branch in onActivityResult.
        startActivityForResult(intent, 38146);
    }
    // 刷新选中的颜色
    private void updateTabStyles(){
        // Before the titles exist there is nothing to style. Otherwise each existing tab view is
        // restyled: the selected one at 18sp bold in the selected colour, the rest at 15sp regular
        // in the normal colour.
        if(titles == null){
            return;
        }
        for(int i = 0; i < titles.size(); i++){
            View tabView = tabLayout.getTabAt(i);
            if(tabView == null){
                continue;
            }
            if(i == selectedTab){
                TextView textView = (TextView)tabView;
                textView.setTextSize(18);
                textView.setTextColor(selectedTextColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                TextView textView = (TextView)tabView;
                textView.setTextSize(15);
                textView.setTextColor(normalTextColor);
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void initView(View view) {
        headView = view.findViewById(R.id.HeadView);
        tabLayout = view.findViewById(R.id.tablayout_mainpage);
        viewPager = view.findViewById(R.id.viewpager_mainpage);
        channelEditButton = view.findViewById(R.id.image_mainpage_edittab);
        // 初始化
        contentLayout = view.findViewById(R.id.layout_content_fg_mainpage);

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only replies from the channel editor that carry data. Result code 200 means the
        // editor sent back a new channel list, which replaces pages, rebuilds the fragments and
        // binds a fresh adapter.
        if(requestCode == 38146 && data != null){
            if(resultCode == 200){
                pages = data.getParcelableArrayListExtra("mychannels");
                // 重新创建
                createFragments();
                viewPager.setAdapter(new QuickFragmentPageAdapter<BaseFragment>(this.getChildFragmentManager(), fragments, titles));
                tabLayout.setViewPager(viewPager);
            }
            if(pages == null){
                pages = new ArrayList<>();
            }
            // A positive selected id moves the selection to the page with that id. The default of
            // -1 when the extra is absent, or an id that matches no page, keeps the previous
            // selection.
            long targetChannelId = data.getLongExtra("selected", -1);
            if(targetChannelId > 0){
                for(int i = 0; i < pages.size(); i++){
                    if(pages.get(i).getId() == targetChannelId){
                        selectedTab = i;
                        break;
                    }
                }
            }
            // The same clamp as in initViewPager, so that a shorter edited list cannot leave the
            // selection past its end.
            if(selectedTab < 0){
                selectedTab = 0;
            }
            if(selectedTab > pages.size() - 1){
                selectedTab = pages.size() - 1;
            }
            viewPager.setCurrentItem(selectedTab);
            updateTabStyles();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if(view == channelEditButton){
            openChannelEditor();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 每次翻转和内存重新编辑，都要记住原先的tabId
        outState.putInt("tabId", tabId);
        // 重建时保持之前的选中页
        outState.putInt("select_tab", selectedTab);
    }

    @Override
    public void onPause() {
        // Only VideoFragment children get an explicit onPause here; the other children are left to
        // their own lifecycle.
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment instanceof VideoFragment){
                    fragment.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Before any fragments exist, only the parent's state changes; createFragments copies it
        // into each child when they are built.
        if(fragments == null){
            return;
        }
        for(BaseFragment fragment : fragments){
            fragment.setUserVisible(userVisible);
        }
    }
}
