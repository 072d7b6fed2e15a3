/*
 * Robolectric tests of the circle tab that sign in one user, open the main screen, and drive real
 * views against the backend. They cover the feeds, a theme's page, comments, videos, posting, and
 * circle links. Small helpers find visible text in a view tree, tap it through its nearest
 * clickable ancestor, and reach the pager pages and the feed lists, waiting for each to exist.
 * SignIn supplies the waits: waitFor, which the tests use for quick UI changes, and clockUntil,
 * which the tests use for network answers and refreshes. ReportTest.kept reads back the reports
 * the backend recorded, so a report is checked by what was stored.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.activity.SendActivity;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.localcamera.CameraActivity;
import com.selveno.bdcircle.views.PlayerControlView;
import com.selveno.bdplayer.PlayerManager;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdcircle.adapter.CircleInvitationThemeListAdapter;
import com.selveno.bdcircle.adapter.CircleThemeAdapter;
import com.selveno.bdcircle.adapter.CircleThemeListAdapter;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.fragment.CircleMainFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import app.bridge.AppRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The circle tab (tab 4) against the stand-in's circles and themes: the feed, a theme and its
 * actions, circle videos, posting and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends AppTest {

    /** The visible text view showing the text, under root; null if none. */
    static View find(View root, String text) {
        // A view that is not VISIBLE stops the search for its whole subtree, so text inside a
        // hidden parent is never found, even if the child itself is visible.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on a substring, and children are searched depth-first in order, so the
        // first TextView containing the text wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Only ViewGroups recurse; any other non-matching view ends its branch with null.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(View root, String text) throws InterruptedException {
        // Polls find through SignIn.clockUntil and returns its result without asserting, so each
        // caller decides whether a missing text fails.
        return clockUntil(() -> find(root, text) != null);
    }

    /** Taps the text, once shown under root: the nearest view that handles taps. */
    static void tap(View root, String text) throws InterruptedException {
        // Asserting first makes a missing text fail with the text itself as the message.
        assertTrue(text, shows(root, text));
        View view = find(root, text);
        // The match is usually a plain TextView, so the walk climbs to the first ancestor that has
        // a click listener. For example, a theme title inside a tile taps the tile.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The page at the position of the circle tab's pager (0 关注, 1 圈子), once it shows. */
    static BaseFragment circlePage(MainActivity main, int position) throws InterruptedException {
        // Index 4 of pages is the circle tab's fragment. The test waits on both a non-null adapter
        // and enough pages, because the adapter may be attached after the view exists.
        ViewPager pager = main.pages.get(4).getView().findViewById(R.id.viewPager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position));
        pager.setCurrentItem(position);
        // The page comes from the adapter's getItem; its view only exists once the pager has
        // attached it, hence the wait below.
        BaseFragment page = (BaseFragment) ((com.selveno.bdviews.adapter.QuickFragmentPageAdapter<?>) pager.getAdapter()).getItem(position);
        assertTrue(waitFor(() -> page.getView() != null));
        return page;
    }

    /** The list of the 圈子 page's sub-tab (0 圈子, 1 推荐, 2 关注), once it shows. */
    static CircleListFragment feed(MainActivity main, int tab) throws InterruptedException {
        CircleMainFragment circle = (CircleMainFragment) circlePage(main, 1);
        // All three sub-tab fragments must exist before one is indexed by tab.
        assertTrue(waitFor(() -> circle.fragments != null && circle.fragments.size() == 3));
        circle.viewPager.setCurrentItem(tab);
        CircleListFragment list = (CircleListFragment) circle.fragments.get(tab);
        assertTrue(waitFor(() -> list.getView() != null));
        return list;
    }

    /** Whether the list holds the theme (a grid lays out only the tiles in view). */
    static boolean has(CircleListFragment list, String name) {
        // Reads the adapter's data, not its views, so themes whose tiles are not laid out still
        // count. Unlike find, the name must match exactly.
        return ((CircleThemeAdapter<?>) list.adapter).getThemes().stream().anyMatch(t -> name.equals(t.getName()));
    }

    /** Whether the list comes to hold the theme, once its refresh is over (a refresh asked for
     * before then is dropped). */
    static boolean listed(CircleListFragment list, String name) throws InterruptedException {
        // Both conditions must hold in the same poll, so a theme seen while a refresh is still
        // running does not end the wait.
        return clockUntil(() -> has(list, name) && list.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void theCircleTabListsTheThemesOfEachSubTab() throws InterruptedException {
        // Every test signs in as this same user, so the follow and authorship rules below apply to
        // that account.
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        // Sub-tab 0 lists themes from all circles, except those still under review.
        CircleListFragment circles = feed(main, 0);
        assertTrue(shows(circles.getView(), "老城区的秋色"));
        assertTrue(shows(circles.getView(), "周六晨跑"));
        // a theme under review is listed to nobody but its author
        assertNull(find(circles.getView(), "待审核的照片"));

        CircleListFragment followed = feed(main, 2);
        // 1001 follows 1003 only
        assertTrue(shows(followed.getView(), "周六晨跑"));
        assertNull(find(followed.getView(), "老城区的秋色"));

        // The recommended sub-tab shows its own set: one theme that the all-circles list shows is
        // absent here.
        CircleListFragment recommended = feed(main, 1);
        assertTrue(shows(recommended.getView(), "巷口的馄饨铺"));
        assertNull(find(recommended.getView(), "周六晨跑"));
    }

    /** The theme's page as a bdy://cycleart link (a text or picture theme) opens it from the screen. */
    static CircleArtDetailsActivity theme(android.app.Activity from, String id) throws InterruptedException {
        AppRouter.handleUrl("bdy://cycleart?id=" + id + "&divcol=2025&type=0", from, null);
        CircleArtDetailsActivity page = next(from, CircleArtDetailsActivity.class).get();
        assertTrue(waitFor(() -> page.themeId != null));
        return page;
    }

    @Test
    public void aThemeIsLikedCollectedAndItsAuthorFollowedAndALaterReadShowsIt() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        tap(feed(main, 0).getView(), "老城区的秋色");
        CircleArtDetailsActivity page = next(main, CircleArtDetailsActivity.class).get();
        assertTrue(shows(page.contentText, "银杏叶铺满了小巷"));
        assertEquals("周海峰", page.userNameView.getText().toString());
        assertEquals("1", page.praiseNumView.getText().toString());
        assertEquals("3", page.commentNumView.getText().toString());

        // Each action is first checked on this page: the like count goes from 1 to 2, the collect
        // shows a toast, and the follow changes the button text.
        page.likeLayout.performClick();
        assertTrue(waitFor(() -> "2".equals(page.praiseNumView.getText().toString())));
        page.collectLayout.performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(SignIn.toast())));
        page.focusButton.performClick();
        assertTrue(waitFor(() -> "已关注".equals(page.focusButton.getText().toString())));

        // A fresh page on the same id reads everything from the backend again, so the values shown
        // prove that the actions were stored, not just drawn locally.
        CircleArtDetailsActivity again = theme(page, "t101");
        assertEquals("2", again.praiseNumView.getText().toString());
        // All three controls are selected on the new page, matching the stored like, collect and
        // follow.
        assertTrue(again.likeIcon.isSelected() && again.collectIcon.isSelected() && again.focusButton.isSelected());

        // and each taken back, as the next read shows
        again.likeLayout.performClick();
        assertTrue(waitFor(() -> "1".equals(again.praiseNumView.getText().toString())));
        again.collectLayout.performClick();
        assertTrue(waitFor(() -> "取消收藏".equals(SignIn.toast())));
        again.focusButton.performClick();
        assertTrue(waitFor(() -> "关注".equals(again.focusButton.getText().toString())));
        CircleArtDetailsActivity last = theme(again, "t101");
        assertEquals("1", last.praiseNumView.getText().toString());
        // After the undo, the count is back to 1 and none of the three controls is selected.
        assertTrue(!last.likeIcon.isSelected() && !last.collectIcon.isSelected() && !last.focusButton.isSelected());
    }

    @Test
    public void onesOwnThemeIsDeletedAndLeavesTheList() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        CircleListFragment circles = feed(main, 0);
        // Waits until the theme is listed and the refresh has ended, so the height snapshot below
        // matches the list the deletion will change.
        assertTrue(listed(circles, "旧的夜跑集合点"));
        CircleThemeListAdapter grid = (CircleThemeListAdapter) circles.adapter;
        // The expected heights are the grid's current per-tile heights, minus the entry at t108's
        // index. For example, heights [a, b, c] with t108 at index 1 should become [a, c] after
        // the delete.
        List<Integer> heights = new ArrayList<>(grid.mImageHeights);
        heights.remove(grid.getThemes().indexOf(grid.getThemes().stream().filter(t -> "t108".equals(t.getId())).findFirst().get()));
        // The theme is opened by its link, so it does not matter whether its tile is laid out.
        CircleArtDetailsActivity page = theme(main, "t108");
        // one's own theme has no follow button, and a delete button
        assertEquals(View.GONE, page.focusButton.getVisibility());
        page.deleteLayout.performClick();
        ((MyAlertDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertTrue(waitFor(() -> "删除成功".equals(SignIn.toast())));
        // the page of the deleted theme closes
        assertTrue(page.isFinishing());
        // The feed fragment from before is checked again; clockUntil allows time for its list to
        // drop the theme.
        assertTrue(clockUntil(() -> !has(circles, "旧的夜跑集合点")));
        // each tile after it keeps its own picture height
        assertEquals(heights, grid.mImageHeights);

        // Opening the deleted id again gets the same not-found toast as an id that never existed.
        AppRouter.handleUrl("bdy://cycleart?id=t108&divcol=2025&type=0", main, null);
        // next is called only so the started page is created and its load runs; its controller is
        // not used.
        next(main, CircleArtDetailsActivity.class);
        assertTrue(waitFor(() -> "内容不存在或已删除".equals(SignIn.toast())));
    }

    @Test
    public void anotherUsersThemeIsReportedAsACircleTheme() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        CircleArtDetailsActivity page = theme(SignIn.mainScreen(context, 4).get(), "t103");
        page.shareButton.performClick();
        // The report entry is reached through the share popup, as a button tap on a text match.
        tap(page.sharePopup.getContentView(), "举报");
        ReportView report = page.reportDialog.reportView;
        // The dialog must be showing and have its report categories loaded before one can be
        // tapped.
        assertTrue(waitFor(() -> report.isShowing() && report.types.size() > 0));
        tap(report.getWindow().getDecorView(), "虚假谣言");
        report.confirmButton.performClick();
        assertTrue(waitFor(() -> "举报成功".equals(SignIn.toast())));

        // The last kept entry for t103 is the report just sent. Its classify value and the divcol
        // 2025 from the theme's link are checked as stored.
        List<JsonObject> reports = ReportTest.kept("t103");
        JsonObject kept = reports.get(reports.size() - 1);
        assertEquals(5, kept.get("classify").getAsInt());
        assertEquals("2025", kept.get("divcol").getAsString());
    }

    @Test
    public void shareIsTappedOnAThemeThatFailedToLoad() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        // t999 is opened by link only; no theme is listed under that id.
        AppRouter.handleUrl("bdy://cycleart?id=t999&divcol=2025&type=0", main, null);
        CircleArtDetailsActivity page = next(main, CircleArtDetailsActivity.class).get();
        assertTrue(waitFor(() -> "内容不存在或已删除".equals(SignIn.toast())));
        // no author is known, so the share choices come without the report entry
        page.shareButton.performClick();
        assertTrue(shows(page.sharePopup.getContentView(), "复制"));
        assertNull(find(page.sharePopup.getContentView(), "举报"));
    }

    /** The theme's comments, opened from its comment button. */
    static CommentReplyView comments(CircleArtDetailsActivity page) throws InterruptedException {
        // The comment list is a dialog-like view owned by the page, so the same instance is
        // returned each time the button is tapped.
        page.commentLayout.performClick();
        CommentReplyView comments = page.commentReplyView;
        assertTrue(waitFor(comments::isShowing));
        return comments;
    }

    /** Writes the text in the comments' input dialog and sends it. */
    static void send(CommentReplyView comments, String text) {
        // This only fills in the text and confirms. Whether a comment or a reply is posted depends
        // on what opened the input: rl_comment starts a new comment, and tapping a comment starts
        // a reply to it.
        comments.inputDialog.inputEdit.setText(text);
        comments.inputDialog.confirmButton.performClick();
    }

    @Test
    public void commentsAndRepliesAreListedAndPosted() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        CircleArtDetailsActivity page = theme(SignIn.mainScreen(context, 4).get(), "t102");
        CommentReplyView comments = comments(page);
        View list = comments.getWindow().getDecorView();
        assertTrue(shows(list, "日落好美"));

        // The nanoTime suffix makes the text unique, so a comment left by an earlier run on the
        // shared backend cannot satisfy the check.
        String text = "江风也很舒服 " + System.nanoTime();
        comments.findViewById(R.id.rl_comment).performClick();
        send(comments, text);
        assertTrue(shows(list, text));
        // The page's comment count follows the posted comment without the page being reopened.
        assertEquals("2", page.commentNumView.getText().toString());

        // a reply to a comment, listed under it once its replies are open
        tap(list, "日落好美");
        String reply = "是啊 " + System.nanoTime();
        // Clearing toasts first means the wait below counts only the toast that answers this
        // reply.
        ShadowToast.reset();
        send(comments, reply);
        // the comment's replies count it once the comments are read again, after the reply is kept
        // (its answer's toast)
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0));
        // Reopening the comments reads them again, now including the kept reply, which only shows
        // once its comment's replies are expanded.
        page.commentLayout.performClick();
        tap(list, "展开");
        assertTrue(shows(list, reply));
    }

    @Test
    public void theRepliesOfAComment() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        CommentReplyView comments = comments(theme(SignIn.mainScreen(context, 4).get(), "t101"));
        View list = comments.getWindow().getDecorView();
        assertTrue(shows(list, "银杏叶真好看"));
        // A reply stays hidden until its comment's replies are expanded.
        assertNull(find(list, "就在老城区的小巷里"));
        tap(list, "展开");
        assertTrue(shows(list, "就在老城区的小巷里"));
    }

    @Test
    public void aCommentInACircleThatReviewsCommentsWaitsForReview() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        CommentReplyView comments = comments(theme(SignIn.mainScreen(context, 4).get(), "t105"));
        String text = "汤头真的好 " + System.nanoTime();
        comments.findViewById(R.id.rl_comment).performClick();
        send(comments, text);
        assertTrue(waitFor(() -> "提交成功，请耐心等待审核".equals(SignIn.toast())));
        // onRefresh reloads the list. clockUntil with a condition that is never true lets the full
        // wait run out, so any answer has arrived before the text is checked as absent.
        comments.onRefresh(comments.refreshLayout);
        clockUntil(() -> false);
        assertNull(find(comments.getWindow().getDecorView(), text));
    }

    @Test
    public void aVideoTilePlaysItsClipAndTheLastVideoLoadsTheNextPage() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        tap(feed(main, 0).getView(), "傍晚的江边");
        ActivityController<CircleVideoActivity> screen = next(main, CircleVideoActivity.class);
        CircleVideoActivity video = screen.get();
        // The player is looked up by its key, and the test waits until it plays a URL ending in
        // the clip's path.
        PlayerManager player = PlayerManager.getInstance("CircleVideoActivity0");
        assertTrue(clockUntil(() -> player.getState() == PlayerManager.PlayerState.PLAYING
                && player.getUrl().endsWith("/files/circle-clip.mp4")));

        // the same actions as on a theme's page; a bdy://circleVideoPlay link then shows the like
        PlayerControlView panel = video.adapter.holders.get(0).controlPanel;
        // The like count starts at 0 on this clip and goes to 1 after the tap.
        assertEquals("0", panel.likeText.getText().toString());
        panel.likeLayout.performClick();
        assertTrue(waitFor(() -> "1".equals(panel.likeText.getText().toString())));
        // collected, then taken back with a second tap
        panel.starLayout.performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(SignIn.toast())));
        panel.starLayout.performClick();
        assertTrue(waitFor(() -> "取消收藏".equals(SignIn.toast())));
        // The link opens a second video screen on t102. The wait checks its first holder exists
        // and shows the stored like, selected, before it is undone.
        AppRouter.handleUrl("bdy://circleVideoPlay?id=t102&divcol=2025", video, null);
        ActivityController<CircleVideoActivity> link = next(video, CircleVideoActivity.class);
        CircleVideoActivity linked = link.get();
        assertTrue(clockUntil(() -> linked.adapter.holders.get(0) != null
                && "1".equals(linked.adapter.holders.get(0).controlPanel.likeText.getText().toString())));
        PlayerControlView again = linked.adapter.holders.get(0).controlPanel;
        assertTrue(again.likeLayout.isSelected());
        again.likeLayout.performClick();
        assertTrue(waitFor(() -> "0".equals(again.likeText.getText().toString())));

        // Moving to the last loaded video makes the screen load the next page, which adds two
        // themes. For example, 3 loaded becomes 5, and the name is checked at index loaded + 1,
        // the last one.
        int loaded = video.adapter.getItemCount();
        video.viewPager.setCurrentItem(loaded - 1, false);
        assertTrue(clockUntil(() -> video.adapter.getItemCount() == loaded + 2));
        assertEquals("夜市的烟火气", video.adapter.getTheme(loaded + 1).getName());
        // the last video again asks for the page after that one, which is empty: nothing repeats
        video.viewPager.setCurrentItem(loaded + 1, false);
        // clockUntil returning false means the count never grew while it waited, so the empty page
        // added nothing and repeated nothing.
        assertFalse(clockUntil(() -> video.adapter.getItemCount() > loaded + 2));
        // closed, the screens let their players go
        link.destroy();
        // Destroying the link screen first, then the first screen, matches the order in which they
        // were opened.
        screen.destroy();
    }

    @Test
    public void aLongTextThemeIsPostedToTheChosenCircleAndTheFeedShowsIt() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        CircleListFragment circles = feed(main, 0);
        // The feed must have finished its first load, or the refresh after posting could be
        // dropped.
        assertTrue(listed(circles, "老城区的秋色"));
        CircleMainFragment circle = (CircleMainFragment) circlePage(main, 1);
        circle.titleView.publishButton.performClick();
        // The publish button opens a choice dialog; the text entry there opens SendActivity.
        tap(circle.titleView.photoDialog.getWindow().getDecorView(), "写长文");
        SendActivity send = next(main, SendActivity.class).get();
        // The circle selector must hold its three circles before one can be picked by name.
        assertTrue(waitFor(() -> send.topSelectView.items.size() == 3));
        send.titleBody.performClick();
        tap(send.topSelectView, "老城影像");
        assertEquals("老城影像", send.titleContent.getText().toString());
        String title = "城墙根的早市 " + System.nanoTime();
        send.titleEdit.setText(title);
        send.contentEdit.setText("早上六点的早市，豆浆油条都有。");
        // rightText submits the post; the screen finishing is the sign that the post was accepted.
        send.rightText.performClick();
        assertTrue(waitFor(send::isFinishing));
        // the feed refreshes once the theme is posted
        assertTrue(listed(circles, title));
        // The posted theme is found by its unique title, and it carries the chosen circle and the
        // signed-in user's name.
        CircleTheme posted = ((CircleThemeAdapter<?>) circles.adapter).getThemes().stream()
                .filter(t -> title.equals(t.getName())).findFirst().get();
        assertEquals("老城影像", posted.getCircleName());
        assertEquals("林晓雨", posted.getUserName());
    }

    @Test
    public void aVideoCapturedFromThePlusButtonIsUploadedAndPosted() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 4).get();
        CircleListFragment circles = feed(main, 0);
        assertTrue(listed(circles, "老城区的秋色"));
        // The plus button on the circle tab opens a dialog whose capture entry leads to
        // SendActivity.
        main.pages.get(4).getView().findViewById(R.id.btn_add).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄");
        SendActivity send = next(main, SendActivity.class).get();
        // the camera screen records; its result, a clip and its cover, is played here
        Intent capture = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), capture.getComponent().getClassName());
        // SendActivity asks the camera screen for a result, passing type 2 in the request.
        assertEquals(2, capture.getIntExtra("type", -1));
        // with its permissions granted, the camera screen sets up its shoot button
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Building the camera screen only checks that its shoot button gets a listener once
        // permissions are granted; no recording happens.
        assertTrue(Robolectric.buildActivity(CameraActivity.class, capture).setup().get().shootButton.hasOnClickListeners());
        File clip = new File(context.getCacheDir(), "clip.mp4");
        File cover = new File(context.getCacheDir(), "clip.png");
        // The clip and cover are copied into the cache directory, so the app's FileProvider
        // authority can hand out content URIs for them.
        Files.copy(Paths.get("src/main/res/raw/digtal1.mp4"), clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("stubs/backend/data/files/autumn-fair.png"), cover.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent result = new Intent().putExtra("type", 1)
                .putExtra("uri", FileProvider.getUriForFile(context, "com.torrizo.app.provider", clip))
                .putExtra("cover", FileProvider.getUriForFile(context, "com.torrizo.app.provider", cover));
        // The recorded result is delivered directly: type 1 with the clip and cover URIs, as if
        // the camera screen had returned it.
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, result);
        // The first entry in the picker grid becoming type 1 shows that the clip was taken in.
        assertTrue(waitFor(() -> send.gridView.getFileList().get(0).type == 1));

        assertTrue(waitFor(() -> send.topSelectView.items.size() == 3));
        String text = "江边的风 " + System.nanoTime();
        send.contentEdit.setText(text);
        send.rightText.performClick();
        assertTrue(waitFor(send::isFinishing));
        // The feed is searched by content, since this post has no title; it waits until a refresh
        // brings the post in.
        assertTrue(clockUntil(() -> ((CircleThemeAdapter<?>) circles.adapter).getThemes().stream().anyMatch(t -> text.equals(t.getContent()))));
        CircleTheme posted = ((CircleThemeAdapter<?>) circles.adapter).getThemes().stream()
                .filter(t -> text.equals(t.getContent())).findFirst().get();
        // The stored theme is type 2, and both its video and its cover point under /uploads/, so
        // both files were uploaded.
        assertEquals(2, posted.getType());
        assertTrue(posted.getVideo().contains("/uploads/"));
        assertTrue(posted.getVideoCover().contains("/uploads/"));

        // a clip whose cover can't be read (gone since) is posted all the same
        main.pages.get(4).getView().findViewById(R.id.btn_add).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄");
        SendActivity again = next(main, SendActivity.class).get();
        Intent againCapture = shadowOf(again).getNextStartedActivityForResult().intent;
        // gone.png is never written, so the cover URI points at a file that does not exist.
        File gone = new File(context.getCacheDir(), "gone.png");
        shadowOf(again).receiveResult(againCapture, Activity.RESULT_OK, new Intent().putExtra("type", 1)
                .putExtra("uri", FileProvider.getUriForFile(context, "com.torrizo.app.provider", clip))
                .putExtra("cover", FileProvider.getUriForFile(context, "com.torrizo.app.provider", gone)));
        assertTrue(waitFor(() -> again.gridView.getFileList().get(0).type == 1));
        assertTrue(waitFor(() -> again.topSelectView.items.size() == 3));
        again.contentEdit.setText("江边的雨");
        again.rightText.performClick();
        assertTrue(waitFor(again::isFinishing));
        // Finishing with RESULT_OK shows that the post went through without a readable cover.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aCircleLinkOpensTheCirclesThemes() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        MainActivity main = SignIn.mainScreen(context, 1).get();
        AppRouter.handleUrl("bdy://circleSubject?id=c2", main, null);
        // the list asks for its first page as it starts and again as it resumes (the user signed
        // in since the app started); each answer shows the page once
        ActivityController<CircleThemeListActivity> screen = SignIn.started(main, CircleThemeListActivity.class);
        // Counts the list adapter's change notifications, one for each first-page answer that is
        // shown.
        AtomicInteger answers = new AtomicInteger();
        // Registered before setup(), so the callback is in place when the fragment's view is
        // created during setup. With false, only this manager's own fragments are watched.
        screen.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                ((CircleListFragment) f).adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    public void onChanged() { answers.incrementAndGet(); }
                    public void onItemRangeChanged(int start, int count) { answers.incrementAndGet(); }
                });
            }
        }, false);
        CircleThemeListActivity circle = screen.setup().get();
        assertTrue(shows(circle.titleView, "老城影像"));
        CircleListFragment list = (CircleListFragment) circle.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> answers.get() == 2));
        List<CircleTheme> themes = ((CircleThemeAdapter<?>) list.adapter).getThemes();
        // The number of distinct ids equals the list size, so the two answers replaced the page
        // instead of appending duplicates.
        assertEquals(themes.stream().map(CircleTheme::getId).distinct().count(), themes.size());
        assertTrue(listed(list, "老城区的秋色"));
        // A circle link lists only that circle's themes; a theme from another circle is absent.
        assertTrue(!has(list, "周六晨跑"));

        // two of another user's themes reported in turn: each report is kept on its own theme
        CircleInvitationThemeListAdapter rows = (CircleInvitationThemeListAdapter) list.adapter;
        for (String id : new String[]{"t101", "t102"}) {
            // The count before each report lets the wait below spot the new entry for this id
            // alone.
            int before = ReportTest.kept(id).size();
            int at = themes.indexOf(themes.stream().filter(t -> id.equals(t.getId())).findFirst().get());
            // Scrolling first makes the row bound, so VideoTest.row can return its holder.
            list.recyclerView.scrollToPosition(at);
            ((CircleInvitationThemeListAdapter.CircleThemeViewHolder) VideoTest.row(list.recyclerView, at)).reportButton.performClick();
            ReportView report = rows.reportHelper.reportView;
            assertTrue(waitFor(() -> report.isShowing() && report.types.size() > 0));
            // a second on (reports closer together are not sent), its categories laid out again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tap(report.getWindow().getDecorView(), "虚假谣言");
            report.confirmButton.performClick();
            // kept throws IOException, which the supplier cannot throw, so it is rethrown as an
            // AssertionError to fail the test.
            assertTrue(clockUntil(() -> {
                try {
                    return ReportTest.kept(id).size() > before;
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }));
        }
    }
}
