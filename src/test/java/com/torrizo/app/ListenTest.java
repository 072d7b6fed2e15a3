package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.link;
import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.iflytek.cloud.SpeechSynthesizer;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdelements.activity.FictionAnchorActivity;
import com.selveno.bdelements.activity.FictionPlayActivity;
import com.selveno.bdelements.activity.HotVoiceReadActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdelements.fragment.HotVoiceFragment;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.AudioPlayerView;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import app.report.ReportManager;

/**
 * Listening, against the backend stand-in: an article's voice button plays its digital-human
 * video with its captions, or reads its text aloud (the synthesis stand-in speaks silence); the
 * virtual anchor lists the broadcasts; a type-11 page's audio articles and radio channels play in
 * the floating player, which needs the user's permission to draw over other apps; the hot voice
 * page of the service screen reads the ranking aloud.
 */
@RunWith(RobolectricTestRunner.class)
// tall enough for the hot voice page to list the whole ranking
@Config(qualifiers = "h1000dp")
public class ListenTest extends AppTest {

    /** The article page of a link, once its voice button shows. */
    private static ArticleActivity article(String id) throws InterruptedException {
        ArticleActivity article = link("bdy://article?id=" + id + "&divcol=article", ArticleActivity.class);
        assertTrue(waitFor(() -> article.article.getTitle() != null && article.voiceTop.getVisibility() == View.VISIBLE));
        return article;
    }

    @Test
    public void aDigitalHumanArticlePlaysItsVideoWithTheServedCaptions() throws InterruptedException {
        ArticleActivity article = article("5301");
        article.voiceTop.performClick();
        FictionPlayActivity play = next(article, FictionPlayActivity.class).get();
        PlayerManager player = PlayerManager.get("FictionPlayActivity");
        assertTrue(waitFor(() -> player.getState() == PlayerManager.PlayerState.PLAYING));
        assertTrue(player.getUrl(), player.getUrl().endsWith("/files/circle-clip.mp4"));
        assertTrue(waitFor(() -> shows(play.controlPanel.captionView, "大家好，我是数字人主播小禾。")
                && shows(play.controlPanel.captionView, "今天为您播报冬季供暖服务。")));
    }

    /**
     * The virtual anchor's page (which nothing opens: README) lists its channels' broadcasts; one
     * opens its article.
     */
    @Test
    public void theVirtualAnchorListsItsBroadcasts() throws InterruptedException {
        FictionAnchorActivity anchor = Robolectric.buildActivity(FictionAnchorActivity.class,
                new Intent(context, FictionAnchorActivity.class)).setup().get();
        View root = anchor.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "数字人播报：冬季供暖服务") && shows(root, "河畔公园新添健身步道")));
        ShareTest.tap(root, "数字人播报：冬季供暖服务");
        assertEquals("5301", next(anchor, ArticleActivity.class).get().article.getId());
    }

    @Test
    public void anArticlesTextIsReadAloud() throws InterruptedException {
        ArticleActivity article = article("5302");
        article.voiceTop.performClick();
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer();
        assertTrue(synthesizer.getSpeakingText(), synthesizer.getSpeakingText().contains("新步道环绕公园一周，全长三公里。"));
        assertTrue(clockUntil(() -> !synthesizer.isSpeaking()));
        assertNotEquals("播放失败", SignIn.toast());
    }

    /** The listen page (a type-11 radio page) of its link, once its articles and channels show. */
    private static LiveFragment3 listenPage() throws InterruptedException {
        PageActivity page = link("bdy://page?id=530", PageActivity.class);
        assertTrue(waitFor(() -> !page.getSupportFragmentManager().getFragments().isEmpty()));
        LiveFragment3 live = (LiveFragment3) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> shows(live.bottomArticles, "午间路况速递") && shows(live.bottomArticles, "晨间新闻播报")
                && shows(live.programScroll, "音乐广播")));
        return live;
    }

    @Test
    public void aListenPagesArticlePlaysInTheFloatingPlayer() throws InterruptedException {
        // the user lets the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        LiveFragment3 live = listenPage();
        ShareTest.tap(live.bottomArticles, "晨间新闻播报");

        ReportManager floating = ReportManager.getInstance(context);
        assertTrue(floating.showing);
        AudioPlayerView player = floating.floatView.playerView;
        assertEquals("晨间新闻播报", player.titleView.getText().toString());
        PlayerManager audio = PlayerManager.get("AudioPlayerView");
        assertTrue(waitFor(() -> audio.getState() == PlayerManager.PlayerState.PLAYING));
        assertTrue(audio.getUrl(), audio.getUrl().endsWith("/files/news-5311.mp3"));
        // the page marks the row that plays
        assertTrue(waitFor(() -> "5311".equals(live.bottomArticles.audioAdapter.selectedId)));

        player.closeButton.performClick();
        assertFalse(floating.showing);
    }

    @Test
    public void withoutTheOverlayPermissionNothingFloats() throws InterruptedException {
        ShareTest.tap(listenPage().bottomArticles, "晨间新闻播报");
        assertFalse(ReportManager.getInstance(context).showing);
        assertNotEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.get("AudioPlayerView").getState());
    }

    /**
     * A radio channel tapped on the listen page plays live in the floating player, its URL signed
     * with the channel's credentials; one the stand-in has no credentials for is refused.
     */
    @Test
    public void aRadioChannelPlaysLiveInTheFloatingPlayerUnlessRefused() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        SignIn.playServedMedia();
        LiveFragment3 live = listenPage();
        PlayerManager audio = PlayerManager.get("AudioPlayerView");
        ShareTest.tap(live.programScroll, "音乐广播");
        assertTrue(waitFor(() -> "验证失败，请重试".equals(SignIn.toast())));
        assertNotEquals(PlayerManager.PlayerState.PLAYING, audio.getState());

        ShareTest.tap(live.programScroll, "交通广播");
        assertTrue(waitFor(() -> audio.getState() == PlayerManager.PlayerState.PLAYING));
        assertTrue(audio.getUrl(), audio.getUrl().contains("/files/live-fm1.mp3?auth_key="));
        AudioPlayerView player = ReportManager.getInstance(context).floatView.playerView;
        assertEquals("交通广播", player.titleView.getText().toString());
        player.closeButton.performClick();
    }

    @Test
    public void theHotVoicePageReadsTheRankingAloudOneByOne() throws InterruptedException {
        // nothing opens the service screen (README)
        SynthesisServiceActivity screen = Robolectric.buildActivity(SynthesisServiceActivity.class,
                new Intent(context, SynthesisServiceActivity.class)).setup().get();
        assertTrue(waitFor(() -> screen.tabTitles != null));
        HotVoiceFragment hot = (HotVoiceFragment) screen.viewPager.getAdapter().instantiateItem(screen.viewPager, 0);
        assertTrue(waitFor(() -> hot.textList.getChildCount() == 3 && shows(hot.textList, "社区食堂推出老年助餐服务")));
        hot.textList.getChildAt(1).performClick();

        HotVoiceReadActivity read = next(screen, HotVoiceReadActivity.class).get();
        assertEquals("河畔公园新添健身步道", read.titleView.getText().toString());
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer();
        assertEquals("河畔公园新添健身步道,新步道环绕公园一周，全长三公里，夜间有照明。", synthesizer.getSpeakingText());
        // once read, the next topic; after the last, the first again
        assertTrue(clockUntil(() -> "社区食堂推出老年助餐服务".equals(read.titleView.getText().toString())
                && "六十岁以上居民凭卡就餐，每餐减免三元。".equals(read.contentView.getText().toString())));
        assertTrue(clockUntil(() -> "全市供暖热线全天接听".equals(read.titleView.getText().toString())));
    }

    /**
     * The read button tapped before the ranking has arrived opens the reader with an empty list:
     * it shows, and the user can leave it and come back.
     */
    @Test
    public void theReaderOpenedWithNoRankingYetStillShows() {
        ActivityController<HotVoiceReadActivity> read = Robolectric.buildActivity(HotVoiceReadActivity.class,
                new Intent(context, HotVoiceReadActivity.class).putExtra("hot", new ArrayList<DigitalServices>())).setup();
        read.pause().stop().restart().start().resume();
        assertFalse(read.get().isFinishing());
        read.pause().stop().destroy();
    }
}
