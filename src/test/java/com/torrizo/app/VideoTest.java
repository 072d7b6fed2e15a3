/*
 * Drives video articles and short videos through real screens under Robolectric, checking that the
 * PlayerManager of each screen reaches PLAYING on the expected clip and that its position then
 * moves on. The static helpers poll with waitFor or clockUntil until a tab page, a bound list row
 * or a playing clip exists, so no test touches a view before asynchronous loading has filled it.
 * The first test carries state from step to step: the read count parsed from the video page must
 * be one higher when the same article is reopened by link, and the approve and collect made
 * earlier must show there. The short-video test relies on the feed's order: the player's adapter
 * grows from 3 to 5 items only after paging to the last clip the grid handed over.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.activity.ArtPlayerFullActivity;
import com.selveno.bdarticles.activity.RemarkActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity;
import com.selveno.bdarticles.adapter.VideoManagerListAdapter2;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdarticles.view.CommentView;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.torrizo.app.fragment.TopTabCenterFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.bridge.AppRouter;


/**
 * Video articles (tab 3's video channels and the video page) and short videos (a type-5 page and
 * the short-video player) against the stand-in's video articles and clips.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTest {

    /** The page of tab 3 at the position, once it shows. */
    static <T> T tab3Page(MainActivity main, int position, Class<T> type) throws InterruptedException {
        // Index 3 of main.pages is cast to TopTabCenterFragment, so a different page at that index
        // fails here with a ClassCastException.
        TopTabCenterFragment tab = (TopTabCenterFragment) main.pages.get(3);
        // The fragments list is filled asynchronously, so wait until it exists and is long enough;
        // get(position) below would throw IndexOutOfBoundsException otherwise.
        assertTrue(waitFor(() -> tab.fragments != null && tab.fragments.size() > position));
        tab.viewPager.setCurrentItem(position);
        // Switching the pager does not create the page's view at once, so wait for getView before
        // callers touch its lists.
        assertTrue(waitFor(() -> tab.fragments.get(position).getView() != null));
        // type.cast throws when the page is of another class, failing the test at the type the
        // caller expects.
        return type.cast(tab.fragments.get(position));
    }

    /** The row of the list at the position, once laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        // A holder exists only once the RecyclerView has bound and laid out that adapter position,
        // so polling until it is non-null keeps callers from casting a null holder.
        assertTrue(clockUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether the player plays the clip and its position moves on as the clock does. */
    static boolean plays(PlayerManager player, String clip) throws InterruptedException {
        // Both conditions are needed: a player still PLAYING a previous clip fails the url suffix
        // check. It returns false rather than asserting, so callers wrap it in assertTrue.
        if (!clockUntil(() -> player.getState() == PlayerManager.PlayerState.PLAYING && player.getUrl().endsWith(clip))) {
            return false;
        }
        long at = player.getCurrentPosition();
        // Comparing with the snapshot proves playback advances rather than only reporting a state,
        // e.g. at is 0 and any later position above 0 passes.
        return clockUntil(() -> player.getCurrentPosition() > at);
    }

    /** The icon of the share sheet's item, as the resource it was made from. */
    int shareIcon(String item) {
        // The popup opened by the previous click is shown only after queued main-thread work runs,
        // so the looper is idled before the latest popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        shadowOf(context).getLatestPopupWindow().getContentView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        // The icon is taken as the first child of the label's parent; found.get(0) throws when no
        // view in the popup carries the text.
        ImageView icon = (ImageView) ((ViewGroup) found.get(0).getParent()).getChildAt(0);
        // getCreatedFromResId yields the resource id the drawable was loaded from, which the tests
        // compare against R.mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The counts of a short video's right column: approves, collects, comments. */
    static String counts(View right) {
        // Joined with slashes in a fixed order, e.g. 23 approves, 8 collects and 0 comments give
        // "23/8/0", which the tests compare whole.
        return ((TextView) right.findViewById(R.id.approve)).getText() + "/" + ((TextView) right.findViewById(R.id.collect)).getText()
                + "/" + ((TextView) right.findViewById(R.id.comment)).getText();
    }

    static String text(android.app.Activity screen, int id) {
        // findViewById returns null for an id the screen lacks, so the call chain then throws
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aVideoPlaysInItsRowInFullScreenAndOnItsPageWithCommentsCollectAndApprove() throws Exception {
        SignIn.asUser(context, "13800000050", "lotus2024");
        MainActivity main = SignIn.mainScreen(context, 3).get();
        VideoFragment videos = tab3Page(main, 0, VideoFragment.class);
        // pulled down, the list shows its first page again in place of the one shown
        row(videos.recyclerView, 0);
        // The refresh replaces the list's rows, so the test waits for it to settle back to None
        // before clicking a row that could otherwise be replaced under it.
        videos.refreshLayout.autoRefresh();
        assertTrue(clockUntil(() -> videos.refreshLayout.getState() == RefreshState.None));
        ((VideoManagerListAdapter2.ViewHolderIdle) row(videos.recyclerView, 0)).container.performClick();
        // The player is looked up by the fragment's playerTag, so the test watches the same
        // instance the list drives.
        PlayerManager player = PlayerManager.getInstance(videos.playerTag);
        assertTrue(plays(player, "/files/video-clip.mp4"));

        // full screen takes the clip over from where the row is
        VideoManagerListAdapter2.ViewHolder playing = (VideoManagerListAdapter2.ViewHolder) row(videos.recyclerView, 0);
        // Once a clip starts, the adapter binds its row with the playing holder type, which
        // carries the play, full-screen and title views used below.
        assertTrue(playing instanceof VideoManagerListAdapter2.ViewHolderPlaying);
        // the row's play button pauses the clip, and plays it on (on mobile data, once agreed to)
        View centerPlay = playing.itemView.findViewById(R.id.center_play);
        centerPlay.performClick();
        assertTrue(clockUntil(() -> player.getState() == PlayerManager.PlayerState.PAUSED));
        centerPlay.performClick();
        // ShareTest.tap clicks the view in the row carrying that label, answering the confirmation
        // that the second click raises before playback resumes.
        ShareTest.tap(playing.itemView, "继续播放");
        assertTrue(plays(player, "/files/video-clip.mp4"));
        // played to its end, the same button plays it again
        assertTrue(clockUntil(() -> player.getState() == PlayerManager.PlayerState.PLAYBACK_COMPLETED));
        centerPlay.performClick();
        ShareTest.tap(playing.itemView, "继续播放");
        assertTrue(plays(player, "/files/video-clip.mp4"));
        playing.itemView.findViewById(R.id.screen_full).performClick();
        // Full screen uses its own player tag, so the clip is checked on the player for full.tag,
        // not the row's.
        ArtPlayerFullActivity full = next(main, ArtPlayerFullActivity.class).get();
        assertTrue(plays(PlayerManager.getInstance(full.tag), "/files/video-clip.mp4"));
        // Finishing full screen makes the detail page the next activity that next() waits for.
        full.finish();

        // the title opens the video's page: its clip, album, similar videos and comments
        playing.titleText.performClick();
        VideoDetailActivity page = next(main, VideoDetailActivity.class).get();
        // The play count arrives with the loaded article, so its suffix appearing marks the page
        // as filled before the title is read.
        assertTrue(waitFor(() -> text(page, R.id.play_num).endsWith("播放量")));
        assertEquals("航拍：雪后的老城", text(page, R.id.title));
        // Removing the suffix leaves the number, e.g. "120" becomes 120, and the reopened page
        // must then show 121.
        long reads = Long.parseLong(text(page, R.id.play_num).replace("播放量", ""));
        View root = page.getWindow().getDecorView();
        assertTrue(clockUntil(() -> shows(root, "冬日老城") && shows(root, "江边湿地的候鸟")));

        page.findViewById(R.id.approve_btn).performClick();
        page.findViewById(R.id.share_btn).performClick();
        // Collect lives in the share popup, so the popup opened by the share button is searched
        // for that item.
        ShareTest.tap(shadowOf(context).getLatestPopupWindow().getContentView(), "收藏");
        page.findViewById(R.id.remark_text).performClick();
        // The request is peeked before next() consumes it, so the same intent can be handed back
        // through receiveResult once the remark screen closes.
        Intent request = shadowOf(page).peekNextStartedActivity();
        RemarkActivity remark = next(page, RemarkActivity.class).get();
        remark.remarkInput.setText("画面真美");
        remark.submitButton.performClick();
        assertTrue(waitFor(remark::isFinishing));
        // Result code 200 with an empty intent is delivered to the page, which the test then
        // expects to bring the new comment into its list.
        shadowOf(page).receiveResult(request, 200, new Intent());
        assertTrue(clockUntil(() -> shows(root, "画面真美")));

        // opened again (a link), it counts the read and shows what the user did
        VideoDetailActivity again = Robolectric.buildActivity(VideoDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdy://article?id=3101&divcol=video"), context, VideoDetailActivity.class)).setup().get();
        assertTrue(waitFor(() -> text(again, R.id.play_num).equals((reads + 1) + "播放量")));
        // The approve made on the first page must persist, so the reopened page shows the selected
        // appreciate icon.
        assertEquals(R.mipmap.content_btn_appreciate_sel,
                shadowOf(((ImageView) again.findViewById(R.id.approve_btn)).getDrawable()).getCreatedFromResId());
        assertTrue(plays(((VideoView) again.findViewById(R.id.player)).getManager(), "/files/video-clip.mp4"));
        again.findViewById(R.id.share_btn).performClick();
        // The collect made earlier must show as the selected collect icon in the reopened page's
        // share popup.
        assertEquals(R.mipmap.share_icon_collect_sel, shareIcon("收藏"));
    }

    @Test
    public void aVideoThatIsGoneSaysSoAndCloses() throws InterruptedException {
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdy://article?id=5099&divcol=video"), context, VideoDetailActivity.class)).setup().get();
        // Both checks are needed: the latest dialog must be a MyAlertDialog, and its message must
        // be the deleted-article text rather than that of another dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog
                && "该文章已被删除".equals(((MyAlertDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString())));
        ShareTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the dialog is what finishes the page; without the tap, isFinishing would stay
        // false.
        assertTrue(page.isFinishing());
    }

    @Test
    public void shortVideosSwipeOnThroughTheFeedAndKeepLikesCollectsAndComments() throws InterruptedException {
        SignIn.asUser(context, "13800000050", "lotus2024");
        MainActivity main = SignIn.mainScreen(context, 3).get();
        ShortVideoFragment grid = tab3Page(main, 2, ShortVideoFragment.class);
        row(grid.videoList, 0).itemView.performClick();
        ShortVideoPlayerActivity player = next(main, ShortVideoPlayerActivity.class).get();
        // The player is found by the activity's playerTag through PlayerManager.get, so the test
        // watches the instance the pager plays.
        PlayerManager clip = PlayerManager.get(player.playerTag);
        assertTrue(plays(clip, "/files/short-clip.mp4"));
        // the first clip asks the feed for newer ones before it: there are none
        assertTrue(clockUntil(() -> !player.loading));
        // The grid hands over 3 clips and the request for newer ones adds none, leaving 3.
        assertEquals(3, player.adapter.getItemCount());
        assertEquals("清晨的早点摊", player.adapter.getArticle(player.position).getTitle());

        // the grid's last clip: the feed goes on after its order time
        player.viewPager.setCurrentItem(2, false);
        assertTrue(clockUntil(() -> player.adapter.getItemCount() == 5));
        player.viewPager.setCurrentItem(3, false);
        // Index 3 is the first clip the feed added after the grid's last.
        assertEquals("老街的糖画师傅", player.adapter.getArticle(player.position).getTitle());
        assertTrue(plays(clip, "/files/short-clip.mp4"));

        // like, collect and comment through the right column
        assertTrue(clockUntil(() -> player.adapter.holders.get(3) != null));
        View right = player.adapter.holders.get(3).rightPanel;
        assertEquals("23/8/0", counts(right));
        right.findViewById(R.id.approve).performClick();
        // Each click changes exactly one count: approves go from 23 to 24 while collects and
        // comments stay.
        assertTrue(waitFor(() -> counts(right).equals("24/8/0")));
        right.findViewById(R.id.collect).performClick();
        assertTrue(waitFor(() -> counts(right).equals("24/9/0")));
        right.findViewById(R.id.comment).performClick();
        // The comment button opens a dialog that is itself the CommentView, whose input dialog is
        // then driven directly.
        CommentView comments = (CommentView) ShadowDialog.getLatestDialog();
        comments.remarkText.performClick();
        comments.inputDialog.inputEdit.setText("糖画做得真像");
        comments.inputDialog.confirmButton.performClick();
        // Waits for both effects together: the posted comment shows in the dialog and the comment
        // count goes from 0 to 1.
        assertTrue(clockUntil(() -> shows(comments.getWindow().getDecorView(), "糖画做得真像") && counts(right).equals("24/9/1")));

        // its link opens the one clip, with what the user did
        AppRouter.handleUrl("bdy://article?id=5004&divcol=video&type=9", player, null);
        ShortVideoPlayerActivity one = next(player, ShortVideoPlayerActivity.class).get();
        // The adapter and its first holder are created after the clip loads, so both are polled
        // before use.
        assertTrue(clockUntil(() -> one.adapter != null && one.adapter.holders.get(0) != null));
        assertEquals(1, one.adapter.getItemCount());
        // The counts carry everything done above: one approve, one collect and one comment, giving
        // "24/9/1".
        assertEquals("24/9/1", counts(one.adapter.holders.get(0).rightPanel));
        assertTrue(plays(PlayerManager.get(one.playerTag), "/files/short-clip.mp4"));
    }
}
