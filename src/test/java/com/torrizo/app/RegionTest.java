package com.torrizo.app;

import static com.torrizo.app.CircleTest.circlePage;
import static com.torrizo.app.CircleTest.find;
import static com.torrizo.app.CircleTest.shows;
import static com.torrizo.app.CircleTest.tap;
import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdregion.activity.AnchorMainPageActivity;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.activity.RegionFansActivity;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.fragment.SearchResultFragment;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.AppRouter;

/**
 * The regions against the stand-in's regions, their fans, live rooms and previews: the 关注 tab,
 * a region's page from its rows, the Me tab and links, and the anchor's preview editor.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionTest extends AppTest {

    /** The region's page as a bdy://circleRegionMain link opens it, once the region shows. */
    static RegionMainPageActivity region(Activity from, String id, String name) throws InterruptedException {
        // The link is handled with a null third argument, and next then takes the
        // RegionMainPageActivity it started.
        AppRouter.handleUrl("bdy://circleRegionMain?id=" + id, from, null);
        RegionMainPageActivity page = next(from, RegionMainPageActivity.class).get();
        // The region name showing is the sign that the page has loaded; callers read the page's
        // other fields after this returns.
        assertTrue(waitFor(() -> name.equals(page.nameText.getText().toString())));
        return page;
    }

    @Test
    public void theFollowTabListsTheFollowedRegionsAndARowOpensARegionToFollow() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        // Page 0 of the circle tab is the region follow fragment.
        RegionFollowFragment follow = (RegionFollowFragment) circlePage(main, 0);
        // 1001 follows 鼓楼街道; the regions to follow are listed below
        assertTrue(shows(follow.followedList, "鼓楼街道"));
        // A region that is not followed is missing from the followed list but can be tapped in the
        // vertical list below it.
        assertNull(find(follow.followedList, "江南街道"));
        tap(follow.regionFollowVertical, "江南街道");
        RegionMainPageActivity page = next(main, RegionMainPageActivity.class).get();
        assertTrue(waitFor(() -> "江南街道".equals(page.nameText.getText().toString())));
        assertEquals("滨江区", page.distinctNameText.getText().toString());
        assertEquals("关注", page.followButton.getText().toString());

        page.followButton.performClick();
        assertTrue(waitFor(() -> "已关注".equals(page.followButton.getText().toString())));
        // Each reopen loads the region again, so the button has to show the follow state just set:
        // followed here, and not followed after the unfollow below.
        RegionMainPageActivity again = region(page, "g12", "江南街道");
        assertTrue(waitFor(() -> "已关注".equals(again.followButton.getText().toString())));
        again.followButton.performClick();
        assertTrue(waitFor(() -> "关注".equals(again.followButton.getText().toString())));
        RegionMainPageActivity last = region(again, "g12", "江南街道");
        assertTrue(waitFor(() -> "关注".equals(last.followButton.getText().toString())));
    }

    @Test
    public void theMeTabsRegionRowOpensTheAnchorsRegion() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 5).get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        // 1001 hosts the live room of 滨江街道
        assertTrue(waitFor(() -> me.regionLayout.getVisibility() == View.VISIBLE));
        me.regionLayout.performClick();
        RegionMainPageActivity page = next(main, RegionMainPageActivity.class).get();
        assertTrue(waitFor(() -> "滨江街道".equals(page.nameText.getText().toString())));
        // the anchor's own preview offers 修改
        assertTrue(waitFor(() -> "修改".equals(page.editPreviewText.getText().toString())));

        // the anchor's page (opened by nothing), by the room's id: the own page offers a shop, and
        // once applied for, the shop under review
        AnchorMainPageActivity anchor = Robolectric.buildActivity(AnchorMainPageActivity.class,
                new Intent(context, AnchorMainPageActivity.class).putExtra("id", "1001")).setup().get();
        View header = anchor.getWindow().getDecorView();
        assertTrue(shows(header, "滨江街道"));
        tap(header, "申请县融小店");
        // ShopTest.applyForShop gives the intent that was started; passing RESULT_OK back makes
        // the header switch to the shop entry and drop the application text.
        shadowOf(anchor).receiveResult(ShopTest.applyForShop(anchor), Activity.RESULT_OK, null);
        assertTrue(shows(header, "我的店铺"));
        assertNull(find(header, "申请县融小店"));
        // by a region without a room
        Robolectric.buildActivity(AnchorMainPageActivity.class, new Intent(context, AnchorMainPageActivity.class)
                .putExtra("type", 1).putExtra("regionId", "g12")).setup();
        assertTrue(clockUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该地区没有开通直播间") != null));
    }

    @Test
    public void aSignedOutUserSeesARegionItsPreviewAndItsFans() throws InterruptedException {
        // No sign-in here, so the region is seen as a visitor.
        MainActivity main = SignIn.mainScreen(context, 1).get();
        RegionMainPageActivity page = region(main, "g21", "鼓楼街道");
        assertTrue(waitFor(() -> "鼓楼老巷的冬天".equals(page.previewDescribeText.getText().toString())));
        // A visitor is offered 观看 (watch) on the preview, where the anchor gets 修改 (edit).
        assertEquals("观看", page.editPreviewText.getText().toString());

        // the fans row opens the list once its own request has filled it
        assertTrue(waitFor(() -> page.membersLayout.hasOnClickListeners()));
        page.membersLayout.performClick();
        RegionFansActivity fans = next(page, RegionFansActivity.class).get();
        assertTrue(shows(fans.getWindow().getDecorView(), "林晓雨"));
        // a pull to refresh, once the first load has settled, reloads the list, and the spinner
        // stops once it is back
        assertTrue(clockUntil(() -> fans.refreshLayout.getState() == RefreshState.None));
        fans.refreshLayout.autoRefresh();
        assertTrue(clockUntil(() -> fans.refreshLayout.getState() == RefreshState.Refreshing));
        assertTrue(clockUntil(() -> fans.refreshLayout.getState() == RefreshState.None));
    }

    @Test
    public void aPreviewTitleOutsideFiveTo26IsRefusedAndAGoodOneIsListed() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        RegionMainPageActivity page = region(SignIn.mainScreen(context, 1).get(), "g11", "滨江街道");
        assertTrue(waitFor(() -> "修改".equals(page.editPreviewText.getText().toString())));
        page.editPreviewText.performClick();
        assertTrue(waitFor(() -> page.previewWindow != null && page.previewWindow.isShowing()));

        // "夜跑直播" has four characters, one under the minimum of five.
        page.previewWindow.titleView.setText("夜跑直播");
        page.previewWindow.submitButton.performClick();
        assertEquals("内容不能少于5个字", SignIn.toast());
        // Seven repeats of four characters make 28, two over the limit of 26.
        page.previewWindow.titleView.setText("滨江夜跑".repeat(7));
        page.previewWindow.submitButton.performClick();
        assertEquals("内容不能多于26个字", SignIn.toast());

        // Five characters, up to four digit or sign characters from the remainder, and one more
        // give 7 to 10 characters, within the limits. The title changes between runs, so the
        // reloaded page shows this run's save and not an earlier one.
        String title = "滨江夜跑第" + (System.nanoTime() % 1000) + "期";
        page.previewWindow.titleView.setText(title);
        page.previewWindow.submitButton.performClick();
        assertTrue(waitFor(() -> "设置成功".equals(SignIn.toast())));
        RegionMainPageActivity again = region(page, "g11", "滨江街道");
        assertTrue(waitFor(() -> title.equals(again.previewDescribeText.getText().toString())));
    }

    /** Searches the word on the circle search screen. */
    static void search(CircleSearchActivity screen, String word) {
        screen.searchText.setText(word);
        screen.searchButton.performClick();
    }

    @Test
    public void theCircleSearchFindsLivesUsersAndPostsOpensThemAndKeepsItsWords() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        main.pages.get(4).getView().findViewById(R.id.search).performClick();
        CircleSearchActivity screen = next(main, CircleSearchActivity.class).get();
        // An empty word is refused with a toast before any search runs.
        search(screen, "");
        assertEquals("搜索内容不能为空", SignIn.toast());

        String word = "鼓楼";
        search(screen, word);
        View results = screen.getWindow().getDecorView();
        // the region's live room and its preview
        assertTrue(shows(results, "鼓楼老巷漫步"));
        assertTrue(shows(results, "鼓楼老巷的冬天"));
        tap(results, "鼓楼老巷漫步");
        RegionMainPageActivity region = next(screen, RegionMainPageActivity.class).get();
        assertTrue(waitFor(() -> "鼓楼街道".equals(region.nameText.getText().toString())));

        // each new word shows its own results, once the last search's refresh has finished
        SearchResultFragment overview = (SearchResultFragment) screen.listFragment.fragments.get(0);
        search(screen, "周海峰");
        // The wait also requires the previous word's post to be gone and the refresh to be idle,
        // so rows from the last search are not matched.
        assertTrue(clockUntil(() -> find(overview.userList, "周海峰") != null && find(overview.circleList, "鼓楼老巷的冬天") == null
                && overview.refreshLayout.getState() == RefreshState.None));
        // a post opens its video
        search(screen, "老城墙");
        // The word matches one post, whose row shows its author's name.
        assertTrue(clockUntil(() -> overview.circleList.getChildCount() == 1 && find(overview.circleList, "周海峰") != null));
        overview.circleList.getChildAt(0).performClick();
        ActivityController<CircleVideoActivity> played = next(screen, CircleVideoActivity.class);
        CircleVideoActivity video = played.get();
        assertTrue(waitFor(() -> video.adapter.getItemCount() == 1 && "老城墙下的鸽子".equals(video.adapter.getTheme(0).getName())));
        // The video screen is destroyed once its theme is checked.
        played.destroy();
        // the tabs are titled by the pages there are, and the overview's more-users link opens the users' page
        int last = screen.listFragment.fragments.size() - 1;
        assertEquals("用户", screen.listFragment.tabLayout.getTabAt(last).getText().toString());
        overview.getView().findViewById(com.selveno.bdregion.R.id.user_more).performClick();
        // The more-users link switches the pager to the last tab, which is the users' page.
        assertEquals(last, screen.listFragment.viewPager.getCurrentItem());

        // the words searched are kept, newest first
        CircleSearchActivity again = Robolectric.buildActivity(CircleSearchActivity.class).setup().get();
        assertTrue(shows(again.getWindow().getDecorView(), "老城墙"));
        assertTrue(shows(again.getWindow().getDecorView(), word));
    }
}
