package app.player2;

import aa.u_2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selveno.bdplayer.PlayerManager;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.x_2;
import com.google.android.exoplayer2.z_2;

import app.media.MediaSourceFactory;
import app.player.PlayerController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ta.l_2;

import va.j0_2;
import va.t_2;

public class ExoVideoPlayer extends Player implements z_2.d_2, a9.c_2, PlayerController.PlayerCallback {

    public final Context appContext;
    public com.google.android.exoplayer2.k_2 player;
    public final PlayerController audioFocusHelper;
    public String referer;

    public Timer progressTimer;
    public ProgressTask progressTask;
    public final String playerId;

    public File cacheDir;
    public String mediaUrl;
    public int retried = 0;

    /**
     * Holds the application context so this object does not keep the caller's context alive. The
     * helper calls back into this instance.
     */
    public ExoVideoPlayer(@NonNull Context context, String playerId) {
        appContext = context.getApplicationContext();
        this.playerId = playerId;
        audioFocusHelper = new PlayerController(context);
        audioFocusHelper.setCallback(this);
    }

    @Override
    public boolean isPlaying() {
        try {
            if (player == null) return false;
            int state = player.getPlaybackState();
            // 只在状态 2、3 时读取播放标记
            if (state == 2 || state == 3) {
                return player.A();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (isMuted) {
            mute();
        } else {
            unmute();
        }
    }

    @Override
    public void pause() {
        try {
            if (null != player) {
                player.k(false);
                PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PAUSED);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void prepare() {
        try {
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PREPARING);
            ta.a.b bandwidthMeter = new ta.a.b();
            l_2 dataSourceFactory = new l_2(appContext, bandwidthMeter);
            z8.d_2 trackSelector = new z8.d_2(appContext);
            z8.d_2 configuredTrackSelector = trackSelector.j(2);
            // The buffer arguments are written as multiples of 1000: 10000, 20000, 5000 and 5000.
            z8.c_2 loadControl = new z8.c_2.a().c(false).b(1000 * 10, 1000 * 20, 1000 * 5, 1000 * 5).a();
            player = new com.google.android.exoplayer2.k_2.b(
                    appContext,
                    configuredTrackSelector)
                    .r(dataSourceFactory)
                    .q(loadControl)
                    .p(new t_2.b(appContext).a())
                    .h();
            // Both listeners are registered before the player is prepared, so early state and
            // error callbacks reach N and m1.
            player.K(this);
            player.x(this);
            audioFocusHelper.register();
            //默认不静音，这里不需要调用unmute()方法
            if (PlayerManager.getInstance(playerId).isMuted()) {
                setMuted(true);
            }
            cacheDir = new File(appContext.getExternalCacheDir().getAbsolutePath(), "exo-video");

            // When a j0_2 has no m(), the URL becomes an empty string. A null source throws here,
            // and the catch below turns that into ERROR.
            Object source = getCurrentPosition0();
            if (source instanceof j0_2) {
                mediaUrl = ((j0_2) source).m() != null ? ((j0_2) source).m().toString() : "";
            } else {
                mediaUrl = source.toString();
            }

            boolean isLooping = PlayerManager.getInstance(playerId).isLooping();
            // 循环播放时为 2，否则为 0
            player.setRepeatMode(!isLooping ? 0 : 2);

            Map<String, String> map = getHeaders();
            if (map == null) {
                map = new HashMap<>();
            }
            // put replaces any header stored under the exact key "referer". Keys in other letter
            // cases are left alone.
            map.put("referer", referer);
            u_2 mediaSource = MediaSourceFactory.getInstance(appContext, map).createMediaSource(mediaUrl, false, cacheDir);
            player.S(mediaSource);
            player.prepare();
            player.k(PlayerManager.getInstance(playerId).isAutoPlay());
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PREPARED);
            // A successful prepare clears the retry count, so the next 2004 error gets its own
            // retry.
            retried = 0;
        } catch (Exception e) {
            // Any failure above ends in the ERROR state. A player built before the failure stays
            // assigned.
            e.printStackTrace();
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.ERROR);
        }
    }

    @Override
    public void release(boolean isReleaseState) {
        try {
            // The timer is cancelled even when there is no player. With isReleaseState false, the
            // manager state is left unchanged.
            if (null != player) {
                player.release();
                player = null;
                audioFocusHelper.unregister();
                //设置播放状态
                if (isReleaseState) {
                    PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.IDLE);
                }
            }
            cancelProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(long time) {
        try {
            if (null != player) {
                player.seekTo((int) time);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setAudioFocusEnabled(boolean enabled) {
        if (enabled) {
            audioFocusHelper.setCallback(null);
        } else {
            audioFocusHelper.setCallback(this);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        try {
            if (null != player) {
                if (isLooping) {
                    player.setRepeatMode(1);
                } else {
                    player.setRepeatMode(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSource(String referer) {
        this.referer = referer;
        if (null != player) {
            Map<String, String> map = getHeaders();
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("referer", referer);
            Object source = getCurrentPosition0();
            if (source instanceof j0_2) {
                mediaUrl = ((j0_2) source).m() != null ? ((j0_2) source).m().toString() : "";
            } else {
                mediaUrl = source.toString();
            }
            u_2 mediaSource = MediaSourceFactory.getInstance(appContext, map).createMediaSource(mediaUrl, false, cacheDir);
            player.S(mediaSource);
            player.prepare();
            player.k(PlayerManager.getInstance(playerId).isAutoPlay());
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PREPARED);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (null != player) {
                player.a(surface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            if (null != player) {
                player.k(true);
                PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PLAYING);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void N(int playbackState) {
        try {
            if (player == null) return;
            switch (playbackState) {
                case 1:
                    break;
                case 2:
                    startProgressTimer();
                    break;
                case 3:
                    if (player.A()) {
                        PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PLAYING);
                    }

                    break;
                case 4:
                    PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PLAYBACK_COMPLETED);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void mute() {
        try {
            if (null != player) {
                player.setVolume(0.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unmute() {
        // If the container, its context or the AudioManager is missing, this returns without
        // changing the volume, so a muted player stays muted.
        try {
            if (null != player) {
                FrameLayout playerContainer = PlayerManager.getInstance(playerId).getContainer();
                if (playerContainer == null) return;
                Context context = playerContainer.getContext();
                if (context == null) return;
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) return;
                // The current STREAM_MUSIC volume index is passed to the player as a float.
                float maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                player.setVolume(maxVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields keep their cancelled objects. Calling this again is harmless, because cancelling
     * a Timer or TimerTask twice has no further effect.
     */
    public void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }


    public Looper getPlaybackLooper() {
        if (player == null) return null;
        return player.t();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.k(playWhenReady);
        }
    }

    public void startProgressTimer() {
        // Cancelling first keeps at most one timer thread. A cancelled Timer cannot be scheduled
        // again, so a new one is created each time.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        // The first run is immediate, then it repeats every 300 ms.
        progressTimer.schedule(progressTask, 0, 300);
    }

    @Override
    public void i1(@NonNull a9.c_2.a eventTime, ya.t_2 videoSize) {
        // The first argument is b times e, truncated toward zero. For example, 1440 × 1.3333 =
        // 1919.95 becomes 1919. The value c is passed unchanged.
        PlayerManager.getInstance(playerId).onVideoSizeChanged((int) (videoSize.b * videoSize.e), videoSize.c);
    }

    @Override
    public void m1(@NonNull a9.c_2.a eventTime, x_2 error) {
        // 首次出现 2004 错误时重试一次
        if (error.b == 2004 && retried == 0) {
            PlayerManager.getInstance(playerId).retry();
            retried = 1;
        } else {
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.ERROR);
            retried = 0;
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        player.setVolume(volume);
    }


    /**
     * Runs on the Timer thread and forwards each tick to a Handler on player.t(), the same looper
     * that getPlaybackLooper returns.
     */
    public class ProgressTask extends TimerTask {

        @Override
        public void run() {

            if (player == null) return;
            new Handler(player.t()).post(new Runnable() {
                @Override
                public void run() {
                    // release() can clear player between the post and this run, so the check is
                    // repeated.
                    if (player == null) return;
                    int position = player.f();
                    // Values up to 100 are forwarded, but only in the PLAYING or PAUSED state. The
                    // first value above 100 stops the timer.
                    if (position <= 100) {
                        PlayerManager.PlayerState currentState = PlayerManager.getInstance(playerId).getPlayerState();
                        if (currentState == PlayerManager.PlayerState.PLAYING || currentState == PlayerManager.PlayerState.PAUSED) {
                            if (PlayerManager.getInstance(playerId).getBufferingListener() != null) {
                                PlayerManager.getInstance(playerId).getBufferingListener().onBufferingUpdate(position);
                            }
                        }
                    } else {
                        cancelProgressTimer();
                    }
                }
            });
        }
    }

    @Override
    public long getDuration() {
        try {
            if (player != null) {
                return player.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The remaining listener callbacks do nothing. Only N, i1 and m1 react to player events.
     */
    @Override
    public void C(@NonNull a9.c_2.a eventTime, int value, long time) {}

    @Override
    public void F(@NonNull com.google.android.exoplayer2.j0_2 item) {}

    @Override
    public void F0(@NonNull a9.c_2.a eventTime, @NonNull com.google.android.exoplayer2.j0_2 item) {}

    @Override
    public void G0(@NonNull a9.c_2.a eventTime, boolean enabled) {}

    @Override
    public void K0(@NonNull a9.c_2.a eventTime, boolean enabled) {}

    @Override
    public void L0(@NonNull a9.c_2.a eventTime, boolean enabled, int value) {}

    @Override
    public void M0(boolean enabled) {}

    @Override
    public void P(@NonNull a9.c_2.a eventTime, int value) {}

    @Override
    public void S0(@NonNull a9.c_2.a eventTime) {}

    @Override
    public void W(@NonNull a9.c_2.a eventTime) {}

    @Override
    public void c0(@NonNull a9.c_2.a eventTime, @NonNull Metadata metadata) {}

    @Override
    public void f0(@NonNull a9.c_2.a eventTime, @NonNull com.google.android.exoplayer2.y_2 params) {}

    @Override
    public void g1(@NonNull a9.c_2.a eventTime, int value) {}

    @Override
    public void h0(@NonNull a9.c_2.a eventTime, @NonNull Exception exception) {}

    @Override
    public void k1(@NonNull a9.c_2.a eventTime, @NonNull z_2.e_2 oldInfo, @NonNull z_2.e_2 newInfo, int reason) {}

    @Override
    public void l1(boolean enabled, int value) {}

    @Override
    public void n1(@NonNull a9.c_2.a eventTime) {}

    @Override
    public void p(@NonNull a9.c_2.a eventTime, int value, long start, long end) {}

    @Override
    public void p1(@NonNull a9.c_2.a eventTime, int value, long start, long end) {}

}
