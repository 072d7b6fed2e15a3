package com.torrizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.torrizo.app.fragment.MainPageFragment2;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.fragment.RegionCircleMainFragment;
import com.torrizo.app.fragment.TopTabCenterFragment;
import com.torrizo.app.fragment.TopTabLeftFragment;
import com.torrizo.app.host.BackendProcess;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bridge.AppRouter;
import app.theme3.ThemeStore;

/**
 * The main screen against the backend stand-in: its bottom tabs and the pages they show, and the
 * bdy://main link that opens it on a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application context;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendProcess.start();
    }

    @Before
    public void setUp() {
        // each test has a new Application; the singletons must not keep the last one's, and the
        // main screen is reached only once the agreement is accepted
        context = SignIn.freshApp();
    }

    private MainActivity started() {
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The texts shown in the view and its children. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Asserts that the tab's page is of the type, added and the only one visible, and that it comes
     * to show the text (loaded from the backend) within ten seconds.
     */
    private static void assertShows(MainActivity main, int tab, Class<?> type, String text) throws InterruptedException {
        assertEquals(tab, main.currentTab);
        BaseFragment page = main.pages.get(tab);
        assertTrue(type.isInstance(page));
        assertTrue(page.isAdded() && page.isVisible());
        for (int i = 0; i < main.pages.size(); i++) {
            assertEquals(main.pages.keyAt(i) == tab, main.pages.valueAt(i).isVisible());
        }
        long end = System.currentTimeMillis() + 10000;
        while (!texts(page.getView()).contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(text + " in " + texts(page.getView()), texts(page.getView()).contains(text));
    }

    @Test
    public void opensOnTheFirstTabAndEachTabShowsItsPage() throws InterruptedException {
        MainActivity.launch(context, 1, null);
        MainActivity main = started();
        // the stand-in's seed data: the first channel of tab 1 lists channel 3's articles
        assertShows(main, 1, MainPageFragment2.class, "城区新开三条公交线路");

        main.bottomView.tabs.get(1).performClick();
        assertShows(main, 2, TopTabLeftFragment.class, "全市重点项目集中开工");
        main.bottomView.tabs.get(2).performClick();
        assertShows(main, 3, TopTabCenterFragment.class, "航拍：雪后的老城");
        main.bottomView.tabs.get(3).performClick();
        assertShows(main, 4, RegionCircleMainFragment.class, "商城");
        main.bottomView.tabs.get(4).performClick();
        assertShows(main, 5, MyPageFragment2.class, "办事指南");
        main.bottomView.tabs.get(0).performClick();
        assertShows(main, 1, MainPageFragment2.class, "推荐");
        // the app style the stand-in serves (1, light) is kept for the screens after
        assertTrue(SignIn.waitFor(() -> ThemeStore.getThemeType(context) == 1));
    }

    @Test
    public void aMainLinkOpensTheMainScreenOnItsTab() throws InterruptedException {
        // sel picks the circle page's tab of that type: 3, the shop, after "关注" and "圈子"
        AppRouter.handleUrl("bdy://main?tab=4&sel=3", context, null);
        MainActivity main = started();
        assertShows(main, 4, RegionCircleMainFragment.class, "商城");
        ViewPager pager = main.pages.get(4).getView().findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
    }
}
