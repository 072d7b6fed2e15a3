package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.page;
import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.MediaGroupActivity;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.fragment.MediaListFragment;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdarticles.view.MediaAreaCommendView;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Media accounts against the backend stand-in: the type-9 and type-10 pages, a media block's
 * "more", a media account's page with its articles and videos, and subscribing, whose state every
 * list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends AppTest {

    /**
     * The screen the given one starts next, set up with its intent as Android delivers it: a
     * parcelled copy, whose media is not the list's own.
     */
    private static <T extends Activity> T delivered(Activity from, Class<T> type) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still takes this same intent.
        assertTrue(type.getSimpleName(), waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        // Writing the intent out and reading it back gives extras that are new objects, so the
        // started screen cannot share the media object that the list row holds.
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start; without this the read would begin after the written data.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** The subscribe button of the media account's row. */
    private static TextView button(View root, String name) {
        // The row is the nearest ancestor of the name's view whose subtree holds a subscribe view,
        // and the button returned is the first subscribe view in that subtree.
        View row = found(root, name);
        while (row.findViewById(R.id.subscribe) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.subscribe);
    }

    @Test
    public void aMediaListSubscribesAndItsMediaPageShowsArticlesVideosAndUnsubscribes() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        // Page 512 lists the media groups and their accounts, each with a subscribe button.
        PageActivity page = page(512);
        View root = page.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "政务") && shows(root, "文化") && shows(root, "城市之窗") && shows(root, "交通之声")));
        assertEquals("订阅", button(root, "城市之窗").getText().toString());
        button(root, "城市之窗").performClick();
        assertTrue(waitFor(() -> "已订阅".equals(button(root, "城市之窗").getText().toString())));

        ShareTest.tap(root, "城市之窗");
        // A parcelled copy is used so that 已订阅 on the media page has to come from the state the
        // page itself reads, not from the list's object.
        MediaPageActivity media = delivered(page, MediaPageActivity.class);
        View screen = media.getWindow().getDecorView();
        assertEquals("已订阅", media.subscribeButton.getText().toString());
        assertTrue(waitFor(() -> shows(screen, "老城供暖改造全部完工") && shows(screen, "新区图书馆下月开馆")));
        // Tab 1 of the media page's pager holds the account's videos; tab 0 holds its articles.
        media.viewPager.setCurrentItem(1);
        assertTrue(waitFor(() -> shows(screen, "夜游江滨灯光秀")));

        media.subscribeButton.performClick();
        assertTrue(waitFor(() -> "订阅".equals(media.subscribeButton.getText().toString())));
        // Unsubscribing on the media page shows on the list row of the page still open behind it.
        assertTrue(waitFor(() -> "订阅".equals(button(root, "城市之窗").getText().toString())));
    }

    @Test
    public void aMediaFeedShowsMediaArticlesAndABlockWhoseMoreSubscribesAndItsRowShowsIt() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        // Page 510 is the feed of media accounts' articles, holding a media block named 区县号.
        PageActivity page = page(510);
        View root = page.getWindow().getDecorView();
        // the media accounts' articles, newest first, with the page's media block
        assertTrue(waitFor(() -> shows(root, "老城供暖改造全部完工") && shows(root, "区县号")
                && shows(root, "滨江融媒") && shows(root, "新区图书馆下月开馆")));
        View block = found(root, "区县号");
        // Walks up from the block's title to the block view itself, so that its more button and
        // its own rows can be reached.
        while (!(block instanceof MediaAreaCommendView)) {
            block = (View) block.getParent();
        }
        block.findViewById(R.id.more).performClick();
        ActivityController<MediaGroupActivity> group = next(page, MediaGroupActivity.class);
        View groupRoot = group.get().getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(groupRoot, "区县") && shows(groupRoot, "滨江融媒")));
        button(groupRoot, "滨江融媒").performClick();
        assertTrue(waitFor(() -> "已订阅".equals(button(groupRoot, "滨江融媒").getText().toString())));
        // turned, the screen shows the list it kept, and builds no second one
        View turned = group.recreate().get().getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(turned, "滨江融媒")));
        // Exactly one MediaListFragment must remain after the recreate, which shows that the kept
        // fragment was reused.
        assertEquals(1, group.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MediaListFragment).count());

        // the block on the feed knows it too
        ShareTest.tap(block, "滨江融媒");
        assertEquals("已订阅", delivered(page, MediaPageActivity.class).subscribeButton.getText().toString());
    }

    @Test
    public void theAreaMediaPageListsEveryGroupsRegionalAccountsToOpen() throws InterruptedException {
        // Page 511 is opened signed out; on this page the account rows offer 打开 instead of a
        // subscribe button.
        PageActivity page = page(511);
        View root = page.getWindow().getDecorView();
        // each group and its accounts of a region, to open in their own apps (交通之声 has none)
        assertTrue(waitFor(() -> shows(root, "全部") && shows(root, "政务") && shows(root, "城市之窗")
                && shows(root, "文化之声")));
        assertFalse(shows(root, "交通之声"));
        assertEquals("打开", button(root, "城市之窗").getText().toString());
        // a group's own tab
        ShareTest.tap(root, "区县");
        assertTrue(waitFor(() -> shows(root, "滨江融媒") && "打开".equals(button(root, "滨江融媒").getText().toString())));
    }

    @Test
    public void subscribingSignedOutAsksForSignInAndChangesNothing() throws InterruptedException {
        PageActivity page = page(512);
        View root = page.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "交通之声")));
        button(root, "交通之声").performClick();
        // Signed out, the list's own button starts the password sign-in screen; next asserts that
        // this is the screen started.
        next(page, LoginPwdActivity.class);

        // the media page asks the server, which refuses
        ShareTest.tap(root, "交通之声");
        MediaPageActivity media = delivered(page, MediaPageActivity.class);
        media.subscribeButton.performClick();
        assertTrue(waitFor(() -> "请先登录".equals(SignIn.toast())));
        assertEquals("订阅", media.subscribeButton.getText().toString());
    }

    @Test
    public void theMeTabsRowsListWhatTheUserCollectedSubscribedAndReadNewestFirst() throws InterruptedException {
        SignIn.asUser(context, "13800000051", "birch2024");
        // reads three articles, collects them, then takes the last collect back
        for (String id : new String[]{"2004", "5104", "2005"}) {
            ArticleActivity article = article(id);
            article.collectBtn.performClick();
            assertTrue(waitFor(() -> article.collected));
            if (id.equals("2005")) {
                article.collectBtn.performClick();
                assertTrue(waitFor(() -> !article.collected));
            }
        }
        // subscribes to two media accounts
        View list = page(512).getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(list, "交通之声")));
        for (String name : new String[]{"交通之声", "城市之窗"}) {
            // 交通之声 is subscribed first, so newest first puts 城市之窗 ahead of it in the list.
            button(list, name).performClick();
            assertTrue(waitFor(() -> "已订阅".equals(button(list, name).getText().toString())));
        }

        MainActivity main = SignIn.mainScreen(context, 5).get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        // The rows are tapped only after the fragment holds the loaded user.
        assertTrue(waitFor(() -> me.currentUser != null));
        me.collectLayout.performClick();
        UsreActiveActivity lists = next(main, UsreActiveActivity.class).get();
        MyCollectionFragment collections = fragment(lists, MyCollectionFragment.class);
        MySubscribeFragment subscriptions = fragment(lists, MySubscribeFragment.class);
        MyHistoryFragment history = fragment(lists, MyHistoryFragment.class);
        assertTrue(waitFor(() -> collections.adapter.getItemCount() == 2 && subscriptions.adapter.getCount() == 2
                && history.mAdapter.getItemCount() == 3));
        // Newest first: 5104's title comes before 2004's, and 2005 is absent because its collect
        // was taken back.
        assertEquals(List.of("非遗展周末开幕", "本周天气以晴为主"), titles(collections.adapter));
        assertEquals(List.of("城市之窗", "交通之声"), List.of(subscriptions.adapter.getItem(0).getName(), subscriptions.adapter.getItem(1).getName()));
        // History keeps all three reads, most recent first, including 2005.
        assertEquals(List.of("社区义诊活动报名开始", "非遗展周末开幕", "本周天气以晴为主"), titles(history.mAdapter));
        assertEquals(1, subscriptions.adapter.getItem(0).getSubscribe());

        // 活动 and 发布 open the same lists on subscriptions and history
        me.activityLayout.performClick();
        // The same lists screen opens with its pager on tab 1 (subscriptions) for 活动 and on tab 2
        // (history) for 发布.
        assertEquals(1, ((ViewPager) next(main, UsreActiveActivity.class).get().findViewById(R.id.tab_viewpager)).getCurrentItem());
        me.postLayout.performClick();
        assertEquals(2, ((ViewPager) next(main, UsreActiveActivity.class).get().findViewById(R.id.tab_viewpager)).getCurrentItem());
        // the user has no OA department, so the 移动办公 row stays hidden
        assertEquals(View.GONE, me.oaEntryLayout.getVisibility());

        // with both collects taken back, pulling the list down empties it
        for (String id : new String[]{"2004", "5104"}) {
            ArticleActivity article = article(id);
            assertTrue(article.collected);
            article.collectBtn.performClick();
            assertTrue(waitFor(() -> !article.collected));
        }
        collections.onRefresh(collections.refreshLayout);
        assertTrue(waitFor(() -> collections.adapter.getItemCount() == 0 && collections.noDataView.getVisibility() == View.VISIBLE));
    }

    /** The article page as a bdy://article link opens it, once loaded. */
    private ArticleActivity article(String id) throws InterruptedException {
        // An explicit component together with the bdy URI opens the article screen as a link
        // would, with id and divcol taken from the query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdy://article?id=" + id + "&divcol=article"), context, ArticleActivity.class);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, link).setup().get();
        assertTrue(waitFor(() -> article.article != null && article.article.getTitle() != null));
        return article;
    }

    /**
     * Returns the first fragment of the type held by the support fragment manager; if none exists,
     * it fails with an AssertionError named after the type.
     */
    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static List<String> titles(ArticleAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Titles are kept in the adapter's order, so the comparisons check ordering as well as
        // content.
        for (Article a : adapter.getArticles()) {
            titles.add(a.getTitle());
        }
        return titles;
    }

    /** The first view that shows the text. */
    private static View found(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text views whose text contains the given text, ignoring
        // case, in tree order; get(0) throws if nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
