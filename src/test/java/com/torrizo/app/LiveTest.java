package com.torrizo.app;

import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.fragment.NoPragramFragment;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdscreen.view.PlayerHoverView;
import com.torrizo.app.fragment.TopTabLeftFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;

/**
 * Live TV and radio against the backend stand-in: a channel of the main screen's live page plays
 * with its guide, a past programme plays back, another day and another channel; casting it to the
 * stand-in receiver; a channel the stand-in has no play credentials for.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends AppTest {

    @Before
    public void playServedMedia() {
        SignIn.playServedMedia();
    }

    /** The visible view showing the text, under root; null if none. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, once shown under root: the nearest view that handles taps. */
    private static void tap(View root, String text) throws InterruptedException {
        assertTrue(text, waitFor(() -> find(root, text) != null));
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The live screen of the channel tapped on the live page of the main screen's tab 2. */
    private LiveActivity channel(String name) throws InterruptedException {
        TopTabLeftFragment news = SearchTest.newsTab(context);
        news.viewPager.setCurrentItem(2);
        assertTrue(waitFor(() -> news.fragments.get(2).getView() != null));
        tap(news.fragments.get(2).getView(), name);
        return next(news.getActivity(), LiveActivity.class).get();
    }

    private static PlayerManager player(Activity screen) {
        return ((VideoView) screen.findViewById(R.id.player)).getManager();
    }

    /** Waits until the player plays the stream, and returns its URL. */
    private static String plays(PlayerManager player, Class<?> engine, String stream) throws InterruptedException {
        assertTrue(stream, waitFor(() -> engine.isInstance(player.getPlayer()) && player.getState() == PlayerManager.PlayerState.PLAYING
                && player.getUrl().contains(stream)));
        return player.getUrl();
    }

    /**
     * A TV channel plays live (the URL signed with its secret from getOauth), its guide lists
     * today's programmes; yesterday's guide plays a programme back from its archive; a channel
     * without a guide lists the group's channels and switches to another, which plays live.
     */
    @Test
    public void aChannelPlaysWithItsGuideAndSwitches() throws InterruptedException {
        LiveActivity live = channel("综合频道");
        PlayerManager player = player(live);
        assertTrue(plays(player, LivePlayerController.class, "/files/live-tv1.mp3").contains("auth_key="));
        View guide = live.findViewById(R.id.program_container);
        assertTrue(waitFor(() -> find(guide, "夜间剧场") != null));

        GridView days = live.findViewById(R.id.date_table);
        days.performItemClick(null, 1, 1);
        tap(guide, "朝闻天下");
        assertTrue(plays(player, ExoVideoPlayer.class, "/files/live-tv1.mp3").contains("lhs_start_unix_s_0="));
        ExoVideoPlayer archive = (ExoVideoPlayer) player.getPlayer();
        assertTrue(clockUntil(() -> archive.player.isPlaying()));
        long at = archive.getCurrentPosition();
        // the archive moves on as the clock does (in steps, so the clock can't outrun its loading)
        assertTrue(clockUntil(() -> archive.getCurrentPosition() >= at + 1500));

        // 都市频道 has no guide by date (shows 0): the group's channels instead
        live.finish();
        LiveActivity city = channel("都市频道");
        PlayerManager cityPlayer = player(city);
        plays(cityPlayer, LivePlayerController.class, "/files/live-tv2.mp3");
        assertEquals(View.GONE, city.findViewById(R.id.date_table).getVisibility());
        tap(city.findViewById(R.id.program_container), "综合频道");
        plays(cityPlayer, LivePlayerController.class, "/files/live-tv1.mp3");
        assertTrue(((LivePlayerController) cityPlayer.getPlayer()).isLiveSource());
    }

    /**
     * Casting, signed in (the cast button shows for a signed-in account): the button finds the
     * stand-in receiver, connects, plays the channel there, and ending the cast plays it here again;
     * signed out, the channel opened again has no cast button.
     */
    @Test
    public void aChannelIsCastToTheReceiverAndBack() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        LiveActivity live = channel("综合频道");
        PlayerManager player = player(live);
        plays(player, LivePlayerController.class, "/files/live-tv1.mp3");
        LiveControlPanel panel = (LiveControlPanel) ((VideoView) live.findViewById(R.id.player)).getControlPanel();
        assertEquals(View.VISIBLE, panel.projectionButton.getVisibility());

        panel.projectionButton.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LelinkSourceSDK.RECEIVER_NAME);
        VideoView video = live.findViewById(R.id.player);
        assertTrue(waitFor(() -> find(video, "正在投屏到 " + LelinkSourceSDK.RECEIVER_NAME) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PlayerHoverView hover = (PlayerHoverView) find(video, "视频投屏中").getParent().getParent();
        ImageView playButton = (ImageView) ((ViewGroup) ((ViewGroup) hover.getChildAt(0)).getChildAt(2)).getChildAt(0);
        assertTrue(waitFor(() -> shadowOf(playButton.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause));

        tap(hover, "退出投屏");
        assertNull(hover.getParent());
        plays(player, LivePlayerController.class, "/files/live-tv1.mp3");

        live.finish();
        SignIn.signOut(context);
        panel = (LiveControlPanel) ((VideoView) channel("综合频道").findViewById(R.id.player)).getControlPanel();
        assertNotEquals(View.VISIBLE, panel.projectionButton.getVisibility());
    }

    /**
     * A channel the stand-in has no play credentials for (getOauth refuses it): the screen says so
     * and nothing plays, with a guide by date or without one.
     */
    @Test
    public void aChannelWithoutCredentialsIsRefused() throws InterruptedException {
        LiveActivity live = channel("音乐广播");
        assertTrue(waitFor(() -> "获取鉴权码失败".equals(SignIn.toast())));
        PlayerManager player = player(live);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(PlayerManager.PlayerState.PLAYING, player.getState());

        // without a guide by date too: the group's channels are listed, and a retry asks again and
        // fails again
        Domain domain = live.getIntent().getParcelableExtra("data");
        ReflectionHelpers.setField(domain, "shows", 0);
        live.finish();
        LiveActivity noGuide = Robolectric.buildActivity(LiveActivity.class, new Intent(live.getIntent()).putExtra("data", domain)).setup().get();
        assertTrue(waitFor(() -> noGuide.getSupportFragmentManager().findFragmentById(R.id.program_container) instanceof NoPragramFragment));
        PlayerManager noGuidePlayer = player(noGuide);
        noGuidePlayer.setState(PlayerManager.PlayerState.ERROR);
        assertTrue(noGuidePlayer.tryRetry());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayerManager.PlayerState.ERROR, noGuidePlayer.getState());
    }
}
