package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.activity.SubjectActivity;
import com.selveno.bdarticles.activity.TimeLinePageActivity;
import com.selveno.bdarticles.fragment.DTIYNoChanneFragment;
import com.selveno.bdarticles.fragment.DIYPageFragment;
import com.selveno.bdarticles.fragment.DIYSingleFragment;
import com.selveno.bdarticles.fragment.SubjectFragment;
import com.selveno.bdelements.activity.PageActivity;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.bridge.AppRouter;
import dimen.DimenUtil;
import registry.ElementViewRegistry;

/**
 * Pages made of blocks (type-6 pages) against the backend stand-in: bdy://page opens a page whose
 * blocks, of each kind ElementViewRegistry registers, show their served data, and a block's tap
 * goes through AppRouter.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBlocksTest extends AppTest {

    /** The activity a link opened from the context starts, set up. */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        return SignIn.next(from, type).get();
    }

    /** Whether the view shows the text, once the main looper has run. */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The screen a link opens from another screen. */
    static <T extends Activity> T link(String url, Class<T> type) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleUrl(url, host, null);
        return opened(host, type);
    }

    /** The page screen that bdy://page?id= opens. */
    static PageActivity page(int id) throws InterruptedException {
        return link("bdy://page?id=" + id, PageActivity.class);
    }

    @Test
    public void aPageLinkShowsEachBlockWithItsServedDataAndABlockTapOpensItsLink() throws InterruptedException {
        PageActivity page = page(60);
        View root = page.getWindow().getDecorView();
        // one text of each block, from its config or from the endpoint it loads
        String[] texts = {"服务指南", "冬季集市开幕", "公交查询", "办事大厅", "每日要闻", "供暖热线开通", "晴", "周末开市",
                "城市之窗", "文化之声", "雪后老城", "常用服务", "城区新开三条公交线路", "航拍：雪后的老城", "推荐阅读",
                "新区学校明年秋季招生", "交通广播", "综合频道", "推荐用户", "老街修缮后重新开放", "文化快讯"};
        for (String text : texts) {
            assertTrue(text, waitFor(() -> shows(root, text)));
        }
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof DIYSingleFragment);
        // an icon hidden by its config (isShow 0) is left out
        assertTrue(!shows(root, "已下线"));

        // the icon's link bdy://channel?id=3 opens that channel's list
        ShareTest.tap(root, "公交查询");
        ArticleListActivity list = opened(page, ArticleListActivity.class);
        assertTrue(waitFor(() -> shows(list.getWindow().getDecorView(), "城区新开三条公交线路")));
        assertTrue(shows(list.getWindow().getDecorView(), "推荐"));
    }

    /** A page closed lets go of its text list, which no longer hears when pages show. */
    @Test
    public void aClosedPageLetsGoOfItsTextList() throws InterruptedException {
        int listeners = ElementViewRegistry.getInstance().listeners.size();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleUrl("bdy://page?id=60", host, null);
        ActivityController<PageActivity> page = SignIn.next(host, PageActivity.class);
        assertTrue(waitFor(() -> shows(page.get().getWindow().getDecorView(), "供暖热线开通")));
        assertEquals(listeners + 1, ElementViewRegistry.getInstance().listeners.size());
        page.pause().stop().destroy();
        assertEquals(listeners, ElementViewRegistry.getInstance().listeners.size());
    }

    @Test
    public void aQuickMenuOpensTheChannelListWithItsReads() throws InterruptedException {
        PageActivity page = page(60);
        View root = page.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "集市导览")));
        ShareTest.tap(root, "集市导览");
        View list = opened(page, ArticleListActivity.class).getWindow().getDecorView();
        // the channel 文化: its name, the reads of its articles (640 + 318) and its articles
        assertTrue(waitFor(() -> shows(list, "老街修缮后重新开放")));
        assertTrue(shows(list, "文化"));
        assertTrue(shows(list, "958"));
    }

    @Test
    public void aPageWithNoChannelShowsItsBlocksOnlyAndTwoChannelsGetTabs() throws InterruptedException {
        PageActivity single = page(61);
        assertTrue(waitFor(() -> single.getSupportFragmentManager().getFragments().size() == 1));
        assertTrue(single.getSupportFragmentManager().getFragments().get(0) instanceof DTIYNoChanneFragment);
        assertTrue(waitFor(() -> shows(single.getWindow().getDecorView(), "便民")));

        View tabs = page(62).getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(tabs, "要闻") && shows(tabs, "民生")));
        assertTrue(waitFor(() -> shows(tabs, "全市重点项目集中开工")));
    }

    @Test
    public void aTimelinePageListsTheChannelByDay() throws InterruptedException {
        View root = page(70).getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "城区新开三条公交线路")));
        assertTrue(shows(root, "图书馆延长开放时间"));
        assertTrue(shows(root, "时间线"));

        // TimeLinePageActivity, which only LiveFragment2's news "more" opens, as its start builds it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TimeLinePageActivity.start(host, 3, "推荐时间线");
        View timeline = opened(host, TimeLinePageActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(timeline, "冬季集市周末开市")));
        assertTrue(shows(timeline, "推荐时间线"));
    }

    @Test
    public void aSubjectPageShowsItsIntroAndChannels() throws InterruptedException {
        View root = page(170).getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "老城改造、新区建设与百姓生活的变化。")));
        assertTrue(waitFor(() -> shows(root, "民生") && shows(root, "全市重点项目集中开工")));

        // SubjectActivity, which nothing opens, with the subject id as its "data" extra
        Intent intent = new Intent(context, SubjectActivity.class).putExtra("data", 1);
        View subject = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(subject, "城市更新") && shows(subject, "全市重点项目集中开工")));
    }

    @Test
    public void anAlbumPageListsAlbumsAndAnAlbumItsArticles() throws InterruptedException {
        PageActivity page = page(160);
        View root = page.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "冬日老城") && shows(root, "江河纪录")));
        ShareTest.tap(root, "江河纪录");
        View album = opened(page, AlbumActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(album, "江边湿地的候鸟") && shows(album, "一座桥的六十年")));
        assertTrue(waitFor(() -> shows(album, "江河沿岸的人与自然。")));
    }

    @Test
    public void aRefreshOfAPageWithTwoChannelsReplacesItsChannelPages() throws InterruptedException {
        PageActivity page = page(62);
        View root = page.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "全市重点项目集中开工")));
        DIYPageFragment diy = (DIYPageFragment) page.getSupportFragmentManager().getFragments().get(0);
        List<Fragment> before = new ArrayList<>(diy.getChildFragmentManager().getFragments());
        assertEquals(2, before.size());

        diy.onRefresh((RefreshLayout) root.findViewById(R.id.swipe_refresh_layout));
        // the pages of the first build are removed and destroyed, not left detached in the child manager
        assertTrue(waitFor(() -> before.stream().noneMatch(f -> f.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED))));
        assertTrue(waitFor(() -> diy.getChildFragmentManager().getFragments().size() == 2 && shows(root, "全市重点项目集中开工")));
    }

    @Test
    public void aSubjectPagesTopImageKeepsItsRatioToTheScreenWidth() throws InterruptedException {
        PageActivity page = page(170);
        // the page's own fragment comes with its data; the image loader may add one beside it
        assertTrue(waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SubjectFragment)));
        SubjectFragment subject = (SubjectFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubjectFragment).findFirst().get();
        int width = DimenUtil.getScreenWidth(page);
        // 750:310, e.g. 132 px on a 320 px wide screen
        assertTrue(width * 310 / 750 > 0);
        assertEquals(width * 310 / 750, subject.topImage.getLayoutParams().height);
    }
}
