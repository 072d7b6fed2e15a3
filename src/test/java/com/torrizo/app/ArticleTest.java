/*
 * Robolectric tests of the home feed and the article screen, run against the app's test backend.
 * home waits for the read settings, opens the main screen on page 1 and waits for a feed row. open
 * taps that row and waits until both the web page and the article data have arrived. alert finds a
 * shown MyAlertDialog by its message, and titles reads the channel tabs. The tests cover read
 * counts, collecting with missions, copying the share link, a deleted article, posting a comment,
 * editing channels and choosing a text size.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.RemarkActivity;
import com.selveno.bdarticles.view.CommentView;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.activity.FontSettingActivity;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.others.FontSliderBar;
import com.torrizo.app.activity.MySettingActivity;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import article.ReadSettings;
import config.AppConfig;

/**
 * The home feed and the article page against the backend stand-in: read counts, channel editing,
 * the article's page with collect and copy link, a deleted article, comments and text size.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTest {

    /** The home tab once its first channel lists the article. */
    private ActivityController<MainActivity> home(String title) throws InterruptedException {
        // the Application asks for the read settings as it starts, before the main screen
        assertTrue(waitFor(() -> ReadSettings.isArtRead(context)));
        // Index 1 is the home tab; shows, from PageBlocksTest, searches a view tree for the given
        // text.
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 1);
        assertTrue(waitFor(() -> shows(main.get().pages.get(1).getView(), title)));
        return main;
    }

    /** The article page opened by tapping the row, once its page has loaded. */
    private static ArticleActivity open(MainActivity main, String title) throws InterruptedException {
        // ShareTest.tap finds the view showing the title and taps it.
        ShareTest.tap(main.pages.get(1).getView(), title);
        ArticleActivity article = next(main, ArticleActivity.class).get();
        // The page load and the article data arrive separately, so open waits for both before
        // returning.
        assertTrue(waitFor(() -> shadowOf(article.webView).getLastLoadedUrl() != null && article.article.getTitle() != null));
        return article;
    }

    @Test
    public void aFeedRowShowsItsReadsAndOpensItsArticleWhichCountsOneMore() throws InterruptedException {
        ActivityController<MainActivity> main = home("冬季集市周末开市");
        View feed = main.get().pages.get(1).getView();
        // The row shows the read count from the test data; opening the article then raises it by
        // one.
        assertTrue(shows(feed, "842阅读"));

        ArticleActivity article = open(main.get(), "冬季集市周末开市");
        // The loaded url is built from the app.host property and the article id 2002.
        assertEquals("https://" + System.getProperty("app.host") + "/NRpaisss/NRpl.html?id=2002&divcol=article",
                shadowOf(article.webView).getLastLoadedUrl());
        assertTrue(shadowOf(article.webView).getJavascriptInterface("ArticleJS") != null);
        // the read is counted by the stand-in and the row shows it
        assertTrue(waitFor(() -> shows(feed, "843阅读")));
    }

    @Test
    public void collectNeedsSignInThenCompletesTheCollectMissionAndStays() throws InterruptedException {
        ActivityController<MainActivity> main = home("图书馆延长开放时间");
        ArticleActivity article = open(main.get(), "图书馆延长开放时间");
        // Without sign-in, collecting only shows the sign-in toast and leaves collected false.
        article.collectBtn.performClick();
        assertTrue(waitFor(() -> "请先登录".equals(SignIn.toast())));
        assertFalse(article.collected);

        // signed in, the sign-in's missions are kept; the article opened again completes the
        // collect mission when collected
        SignIn.asUser(context, "13800000001", "river2024");
        // The first page is closed and the article reopened, so the new page loads as the
        // signed-in user.
        article.finish();
        ArticleActivity again = open(main.get(), "图书馆延长开放时间");
        // A non-empty collectIntegrals means the missions have loaded, and the completion toast
        // depends on them.
        assertTrue(waitFor(() -> again.collectIntegrals != null && !again.collectIntegrals.isEmpty()));
        again.collectBtn.performClick();
        assertTrue(waitFor(() -> again.collected));
        // The completion toast uses a custom view, so its text is found by searching that view
        // rather than a plain toast message.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && shows(ShadowToast.getLatestToast().getView(), "收藏文章完成")));
        // loaded again, the page reads the article as collected
        again.loadArticle("2003", "article");
        assertTrue(waitFor(() -> again.article.isCollected()));

        // the share sheet's copy puts the article's share link on the clipboard
        again.showShareMenu();
        ShareTest.tap(again.sharePopup.getContentView(), "复制");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link points to the share page, which is a different page from the one loaded
        // in the web view, with the same id and type.
        assertEquals("https://" + System.getProperty("app.host") + "/NRpaisss/NRfx_pl.html?id=2003&divcol=article",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anArticleThatIsGoneSaysSoAndCloses() throws InterruptedException {
        // The article is opened through a deep-link intent with an id that the test data does not
        // hold, so the screen reports it deleted.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdy://article?id=9999&divcol=article"), context, ArticleActivity.class);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, link).setup().get();
        MyAlertDialog dialog = alert("该文章已被删除");
        ShareTest.tap(dialog.getWindow().getDecorView(), "确定");
        assertTrue(article.isFinishing());
    }

    /** The app's alert with the message, once shown (other screens' dialogs may come after it). */
    private static MyAlertDialog alert(String message) throws InterruptedException {
        // A one-element array lets the lambda hand out the dialog it finds, since a lambda can
        // only capture effectively final locals.
        MyAlertDialog[] shown = new MyAlertDialog[1];
        boolean found = waitFor(() -> {
            // The loop keeps the last matching dialog, so if the same alert is shown twice, the
            // newer one is returned.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof MyAlertDialog && message.equals(((MyAlertDialog) dialog).messageView.getText().toString())) {
                    shown[0] = (MyAlertDialog) dialog;
                }
            }
            return shown[0] != null;
        });
        // The failure message adds the latest toast, to show what the screen said instead of the
        // alert.
        assertTrue(message + ", toast: " + SignIn.toast(), found);
        return shown[0];
    }

    @Test
    public void theCommentBarAsksForSignInThenPostsACommentThatLists() throws Exception {
        // the article page as ArticleRouter.openArticleDetail opens it
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdy://article?id=2005"), context, ArticleActivity.class)).setup().get();
        assertTrue(waitFor(() -> article.article != null));
        // Without sign-in, tapping the comment bar opens the password sign-in screen.
        article.remarkEdit.performClick();
        LoginPwdActivity login = next(article, LoginPwdActivity.class).get();
        SignIn.submit(login, "13800000001", "river2024");
        assertTrue(waitFor(() -> login.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        article.remarkEdit.performClick();
        // The intent is peeked before next consumes it, so the comment screen can be built again
        // from the same request later.
        Intent request = shadowOf(article).peekNextStartedActivity();
        RemarkActivity remark = next(article, RemarkActivity.class).get();
        // too long a comment is refused by the server, whose message the screen shows; confirming
        // it closes the screen without the posted result
        remark.remarkInput.setText(new String(new char[201]).replace('\0', '好'));
        remark.submitButton.performClick();
        ShareTest.tap(alert("评论内容不能超过200字").getWindow().getDecorView(), "确定");
        assertTrue(remark.isFinishing());
        // A result code other than 200 shows that the refused post did not report success to the
        // article.
        assertNotEquals(200, shadowOf(remark).getResultCode());

        // The comment screen is built again from the saved request, as a second tap on the bar
        // would do.
        RemarkActivity again = Robolectric.buildActivity(RemarkActivity.class, request).setup().get();
        again.remarkInput.setText("义诊在哪个社区？");
        again.submitButton.performClick();
        assertTrue(waitFor(again::isFinishing));
        assertEquals(200, shadowOf(again).getResultCode());

        // the comment lists for the article, under the user's name
        CommentView comments = new CommentView(article, "2005", "article");
        comments.show();
        assertTrue(waitFor(() -> shows(comments.getWindow().getDecorView(), "义诊在哪个社区？")));
        assertTrue(shows(comments.getWindow().getDecorView(), "林晓雨"));
        article.loadArticle("2005", "article");
        // After a reload, the article's comment count includes the new comment.
        assertTrue(waitFor(() -> article.article.getCommentNum() != null && article.article.getCommentNum() == 1));
    }

    @Test
    public void editedChannelsChangeTheHomeTabsAndKeepTheUsersOrder() throws InterruptedException {
        ActivityController<MainActivity> main = home("城区新开三条公交线路");
        View tab = main.get().pages.get(1).getView();
        tab.findViewById(R.id.channel_edit).performClick();
        // The request is peeked so that receiveResult can later pair the edit screen's result with
        // it.
        Intent request = shadowOf(main.get()).peekNextStartedActivity();
        ChannelEditActivity edit = next(main.get(), ChannelEditActivity.class).get();
        // At the start, two channels are the user's and one is in more.
        assertTrue(waitFor(() -> edit.moreChannelAdapter.getCount() == 1 && edit.myChannelAdapter.getCount() == 2));

        // 本地 goes to more and back, after 文化, which comes from more
        edit.moreChannelGrid.performItemClick(null, 0, 0);
        edit.editButton.performClick();
        edit.myChannelGrid.performItemClick(null, 1, 0);
        edit.editButton.performClick();
        edit.moreChannelGrid.performItemClick(null, 0, 0);
        edit.finish();
        // Robolectric does not deliver activity results on its own, so the edit screen's result is
        // handed to the main screen explicitly.
        shadowOf(main.get()).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(List.of("推荐", "文化", "本地"), titles(tab));

        // the next home load keeps the user's order
        main.destroy();
        ActivityController<MainActivity> again = home("城区新开三条公交线路");
        // The channels load after the screen starts, so the test waits for all three tabs.
        assertTrue(waitFor(() -> titles(again.get().pages.get(1).getView()).size() == 3));
        assertEquals(List.of("推荐", "文化", "本地"), titles(again.get().pages.get(1).getView()));
    }

    private static List<String> titles(View tab) {
        ViewPager pager = tab.findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        // The adapter is checked on every step, so a pager without an adapter gives an empty list.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    @Test
    public void aTextSizeChosenInSettingsZoomsTheNextArticle() throws InterruptedException {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.fontSettingRow.performClick();
        FontSettingActivity font = next(settings, FontSettingActivity.class).get();
        // the user drags the slider's thumb from 标准 to 大
        FontSliderBar slider = font.fontSliderBar;
        // Measuring and laying out at 1000 by 200 gives the slider a width, so tickX returns real
        // positions instead of positions on a width of 0.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 200);
        // The thumb is dragged from tick 1 to tick 2, which is from 标准 to 大.
        drag(slider, slider.tickX(1), slider.tickX(2));
        font.finish();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdy://article?id=2101&divcol=article"), context, ArticleActivity.class);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, link).setup().get();
        // 114 is the text zoom expected for the chosen size, which the next article's web view
        // picks up.
        assertEquals(114, article.webView.getSettings().getTextZoom());
    }

    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up are sent at y = 100, halfway down the 200-pixel height, so every event
        // falls inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 100, 0));
    }
}
