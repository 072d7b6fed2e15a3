package com.torrizo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbottomtab.BottomView;
import com.selveno.bdbottomtab.EasyBottomView;
import com.selveno.bdbottomtab.TabConfig;
import com.selveno.bdshop.entity.ShopConfigure;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.torrizo.app.fragment.MainPageFragment;
import com.torrizo.app.fragment.MainPageFragment2;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.fragment.RegionCircleMainFragment;
import com.torrizo.app.fragment.TopTabCenterFragment;
import com.torrizo.app.fragment.TopTabLeftFragment;

import java.util.ArrayList;
import java.util.List;

import app.api.AppStyleLoader;
import app.bridge.AppRouter;
import app.shop.ShopPrefs;
import app.shop2.ShopConfigPresenter;
import config.AppConfig;
import dimen.DimenUtil;
import login.LoginManager;
import refresh.ArticleRefresher;

/**
 * The main screen, opened once the start is done: the tab pages over a bottom tab bar. The tabs
 * are fixed and numbered from 1, as the callers count them (launch(context, 1, null) opens the
 * first). Each tab's page is made the first time the tab is shown and kept from then on: choosing
 * a tab hides the page shown and shows the chosen one.
 */
public class MainActivity extends BaseActivity implements BottomView.TabChangeListener, ArticleRefresher {

    /**
     * The home channels: the pages of tab 1 and the one to open first (MainPageFragment2, the new
     * home page).
     */
    public static final int TAB_HOME = 1;
    /**
     * The channels of tab 2, with a search button (TopTabLeftFragment, whose tab id is 2 by
     * default).
     */
    public static final int TAB_NEWS = 2;
    /**
     * The channels of tab 3 (TopTabCenterFragment, whose tab id is 3 by default), where the "more"
     * of a video block leads (bdy://main?tab=3).
     */
    public static final int TAB_VIDEO = 3;
    /**
     * The circles and regions (RegionCircleMainFragment), whose tab bdy://main?sel= picks.
     */
    public static final int TAB_CIRCLE = 4;
    /**
     * The user's own page (MyPageFragment2).
     */
    public static final int TAB_MINE = 5;

    /**
     * The fragment tag of a tab's page is this plus the tab's number.
     */
    public static final String TAG_PAGE = "main_tab_";

    public EasyBottomView bottomView;
    /**
     * The tab pages made so far, by tab number.
     */
    public final SparseArray<BaseFragment> pages = new SparseArray<>();
    /**
     * The tab shown; 0 before the first is shown.
     */
    public int currentTab;

    /**
     * @param tab the bottom tab to show
     * @param url a link to open over it, or null
     */
    public static void launch(Context context, int tab, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_main_tab);
        bottomView = findViewById(R.id.bottom_view);
        // the theme type the backend sets, which the screens opened after this one apply
        AppStyleLoader.fetchAppStyle(this);
        // The shop settings, saved before the circle tab builds its pages: its shop page shows the
        // mall they name.
        new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onConfigLoaded(ShopConfigure configure) {
                ShopPrefs.saveConfigure(MainActivity.this, configure);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }).loadConfig(null, null);
    }

    @Override
    public void initViews() {
        List<TabConfig> tabs = new ArrayList<>();
        tabs.add(TabConfig.normalTab(TAB_HOME, false, R.drawable.main_tab_home, getString(R.string.main_tab_home), R.color.main_tab_text));
        tabs.add(TabConfig.normalTab(TAB_NEWS, false, R.drawable.main_tab_news, getString(R.string.main_tab_news), R.color.main_tab_text));
        tabs.add(TabConfig.normalTab(TAB_VIDEO, false, R.drawable.main_tab_video, getString(R.string.main_tab_video), R.color.main_tab_text));
        tabs.add(TabConfig.normalTab(TAB_CIRCLE, false, R.drawable.main_tab_circle, getString(R.string.main_tab_circle), R.color.main_tab_text));
        tabs.add(TabConfig.normalTab(TAB_MINE, false, R.drawable.main_tab_mine, getString(R.string.main_tab_mine), R.color.main_tab_text));
        bottomView.setTabs(tabs, EasyBottomView.ItemSource.RES, EasyBottomView.ColorMode.SELECTOR);
        bottomView.setOnTabChangeListener(this);

        // When the screen is made again, the fragment manager has brought the pages back, the
        // shown one not hidden; the screen goes on with them rather than with its intent.
        FragmentManager manager = getSupportFragmentManager();
        for (int tab = TAB_HOME; tab <= TAB_MINE; tab++) {
            Fragment fragment = manager.findFragmentByTag(TAG_PAGE + tab);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setListener(this);
                pages.put(tab, (BaseFragment) fragment);
                if (!fragment.isHidden()) {
                    currentTab = tab;
                }
            }
        }
        if (currentTab != 0) {
            showTab(currentTab, -1);
        } else {
            openIntent(getIntent());
        }
    }

    /**
     * A user signed in on this device: the single-device check asks whether this device is still
     * the user's latest sign-in (signed out with the login-elsewhere notice if not) and opens the
     * account socket again.
     */
    @Override
    public void checkLogin() {
        if (AppConfig.getInstance(this).isLoggedIn()) {
            LoginManager.getInstance().checkLoginStatus(this);
        }
    }

    /**
     * A second start while the screen is open (a push, bdy://main) goes to the tab it names, or
     * stays on the tab shown when it names none.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openIntent(intent);
    }

    /**
     * Shows the tab the intent names ("tab", the first when none is open yet), hands the tab's page
     * the choice in "sel", then opens the link in "url" over it.
     */
    public final void openIntent(Intent intent) {
        showTab(intent.getIntExtra("tab", currentTab == 0 ? TAB_HOME : currentTab), intent.getIntExtra("sel", -1));
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            AppRouter.openUrl(url, this);
        }
    }

    /**
     * The capture screen's answer to a scan started here (the home tab's CameraMenuWindow): a link
     * opens, other text is copied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            MainPageFragment.handleOpenUrl(this, ScanIntentResult.parseActivityResult(resultCode, data));
        }
    }

    @Override
    public void onTabSelected(int position) {
        showTab(position, -1);
    }

    /**
     * Shows the tab's page, making it on first use, and hides the others.
     *
     * @param tab the tab's number; one the bar lacks leaves the tab shown (or shows the first)
     * @param sel what the page is to select in itself (RegionCircleMainFragment: the type of its
     *            tab), -1 for nothing
     */
    public final void showTab(int tab, int sel) {
        if (tab < TAB_HOME || tab > TAB_MINE) {
            tab = currentTab == 0 ? TAB_HOME : currentTab;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.keyAt(i) != tab) {
                transaction.hide(pages.valueAt(i));
                pages.valueAt(i).setUserVisible(false);
            }
        }
        BaseFragment page = pages.get(tab);
        boolean made = page == null;
        if (made) {
            page = createPage(tab, sel);
            page.setListener(this);
            pages.put(tab, page);
            transaction.add(R.id.fragment_container, page, TAG_PAGE + tab);
        } else {
            transaction.show(page);
        }
        page.setUserVisible(true);
        transaction.commitNow();
        // A page made now has read the choice from its arguments.
        if (!made && sel >= 0) {
            page.onPositionChanged(sel);
        }
        currentTab = tab;
        bottomView.setSelect(tab);
    }

    /**
     * The page of a tab, with the arguments it reads.
     */
    public final BaseFragment createPage(int tab, int sel) {
        BaseFragment page;
        Bundle args = new Bundle();
        switch (tab) {
            case TAB_NEWS:
                page = new TopTabLeftFragment();
                args.putInt("tabId", tab);
                break;
            case TAB_VIDEO:
                page = new TopTabCenterFragment();
                args.putInt("tabId", tab);
                break;
            case TAB_CIRCLE:
                page = new RegionCircleMainFragment();
                args.putInt("sel", sel);
                break;
            case TAB_MINE:
                page = new MyPageFragment2();
                // This screen keeps the status bar above its content as the system shows it, so
                // the page leaves the bar alone and its header drops the room it keeps for a bar
                // drawn over it.
                args.putBoolean("statusBar", true);
                args.putInt("topHeight", statusBarHeight());
                break;
            default:
                page = new MainPageFragment2();
                args.putInt("tabId", tab);
                break;
        }
        page.setArguments(args);
        return page;
    }

    /**
     * The status bar's height in dp; 0 where the system names none.
     */
    public final int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : Math.round(DimenUtil.px2dp(this, getResources().getDimensionPixelSize(id)));
    }

    /**
     * The pages report their scrolling; this screen shows nothing that follows it.
     */
    @Override
    public void onScrollChanged(boolean scrolling, Fragment fragment) {
    }
}
