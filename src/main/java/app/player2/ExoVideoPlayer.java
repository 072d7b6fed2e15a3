/*
 * Wraps an ExoPlayer behind the app's Player interface and mirrors its lifecycle into the
 * PlayerManager instance keyed by playerId. prepare() must run first: it builds the ExoPlayer,
 * registers this object as both player listener and analytics listener, builds a media source from
 * getDataSource() and the headers, and starts loading. Playback events come back through
 * onPlaybackStateChanged, onVideoSizeChanged and onPlayerError, which turn them into manager
 * states, size updates or one retry. A BUFFERING event starts a 300 ms timer whose ticks run on
 * the player's application looper and report the buffered percentage. release() drops the player,
 * and every other call then returns without acting.
 */
package app.player2;

import com.google.android.exoplayer2.source.MediaSource;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selveno.bdplayer.PlayerManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player.PositionInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.video.VideoSize;

import app.media.MediaSourceFactory;
import app.player.PlayerController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Acts as the ExoPlayer event listener and as the volume controller's callback, so a single object
 * receives both player events and system volume changes.
 */
public class ExoVideoPlayer extends Player implements com.google.android.exoplayer2.Player.Listener, AnalyticsListener, PlayerController.PlayerCallback {

    public final Context appContext;
    /**
     * Null until prepare() and again after release(); each public method checks it before use.
     */
    public ExoPlayer player;
    public final PlayerController volumeController;
    /**
     * Stays null until setSource is called; prepare and setSource both send it as the "referer"
     * header.
     */
    public String referer;

    /**
     * Replaced on each startProgressTimer call; cancelProgressTimer cancels it but keeps the
     * reference.
     */
    public Timer progressTimer;
    public ProgressTask progressTask;
    public final String playerId;

    /**
     * Set by prepare to an "exo-video" folder under the external cache directory, and reused by
     * setSource.
     */
    public File cacheDir;
    /**
     * Derived from getDataSource(): the resource URI for a RawResourceDataSource, otherwise the
     * source's toString().
     */
    public String mediaUrl;
    /**
     * Holds only 0 or 1 and permits a single automatic retry after a bad HTTP status.
     */
    public int retried = 0;

    /**
     * Holds the application context so this object does not keep the caller's context alive. The
     * volume controller calls back into this instance.
     */
    public ExoVideoPlayer(@NonNull Context context, String playerId) {
        appContext = context.getApplicationContext();
        this.playerId = playerId;
        volumeController = new PlayerController(context);
        volumeController.setCallback(this);
    }

    @Override
    public boolean isPlaying() {
        try {
            if (player == null) return false;
            // Only BUFFERING and READY count, so after STATE_ENDED this returns false even while
            // playWhenReady is still true.
            int state = player.getPlaybackState();
            // 只在 STATE_BUFFERING、STATE_READY 时读取播放标记
            if (state == ExoPlayer.STATE_BUFFERING || state == ExoPlayer.STATE_READY) {
                return player.getPlayWhenReady();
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
                player.setPlayWhenReady(false);
                // PAUSED is set at once rather than on a player callback; ProgressTask keeps
                // reporting buffering in this state.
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
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(appContext, trackSelectionFactory);
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(appContext);
            // PREFER mode places extension renderers ahead of the built-in decoders whenever they
            // are available.
            DefaultRenderersFactory configuredRenderersFactory = renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            // Buffers at least 10000 ms and at most 20000 ms, and needs 5000 ms before playback
            // starts or resumes after a rebuffer; with the size priority off, loading stops once
            // the byte target is met, even below the time targets.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(false).setBufferDurationsMs(1000 * 10, 1000 * 20, 1000 * 5, 1000 * 5).build();
            // Each call builds a new ExoPlayer and assigns it to player.
            player = new ExoPlayer.Builder(
                    appContext,
                    configuredRenderersFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setBandwidthMeter(new DefaultBandwidthMeter.Builder(appContext).build())
                    .build();
            // Both listeners are registered before the player is prepared, so early state and
            // error callbacks reach onPlaybackStateChanged and onPlayerError.
            player.addListener(this);
            player.addAnalyticsListener(this);
            // Paired with unregister() in release(); volume callbacks reach onVolumeChanged only
            // while registered.
            volumeController.register();
            //默认不静音，这里不需要调用unmute()方法
            if (PlayerManager.getInstance(playerId).isMuted()) {
                // This must follow player construction, because mute() does nothing while player
                // is null.
                setMuted(true);
            }
            // getExternalCacheDir() returns null when external storage is unavailable; the
            // resulting exception reaches the catch and sets ERROR.
            cacheDir = new File(appContext.getExternalCacheDir().getAbsolutePath(), "exo-video");

            // When a RawResourceDataSource has no getUri(), the URL becomes an empty string. A null source throws here,
            // and the catch below turns that into ERROR.
            Object source = getDataSource();
            if (source instanceof RawResourceDataSource) {
                mediaUrl = ((RawResourceDataSource) source).getUri() != null ? ((RawResourceDataSource) source).getUri().toString() : "";
            } else {
                mediaUrl = source.toString();
            }

            boolean isLooping = PlayerManager.getInstance(playerId).isLooping();
            // 循环播放时为 REPEAT_MODE_ALL，否则为 REPEAT_MODE_OFF
            player.setRepeatMode(!isLooping ? ExoPlayer.REPEAT_MODE_OFF : ExoPlayer.REPEAT_MODE_ALL);

            Map<String, String> map = getHeaders();
            if (map == null) {
                map = new HashMap<>();
            }
            // Replaces any "referer" entry that getHeaders() already returned.
            map.put("referer", referer);
            MediaSource mediaSource = MediaSourceFactory.getInstance(appContext, map).createMediaSource(mediaUrl, false, cacheDir);
            player.setMediaSource(mediaSource);
            player.prepare();
            player.setPlayWhenReady(PlayerManager.getInstance(playerId).isAutoPlay());
            // PREPARED is set right after player.prepare() is called, before the player reaches
            // READY; PLAYING comes later from onPlaybackStateChanged.
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PREPARED);
            // A successful prepare clears the retry count, so the next bad-HTTP-status error gets
            // its own retry.
            retried = 0;
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.ERROR);
        }
    }

    @Override
    public void release(boolean isReleaseState) {
        try {
            if (null != player) {
                // Nulling player after release makes later calls, callbacks and queued progress
                // ticks return early.
                player.release();
                player = null;
                volumeController.unregister();
                //设置播放状态
                if (isReleaseState) {
                    // With isReleaseState false the manager keeps its current state, so a caller
                    // can release the player without it showing IDLE.
                    PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.IDLE);
                }
            }
            // Runs even when player was already null, so the timer stops on every release.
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
    public void bindController(boolean bind) {
        if (bind) {
            volumeController.setCallback(this);
        } else {
            // With the callback detached, volume changes from the controller no longer reach
            // onVolumeChanged.
            volumeController.setCallback(null);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        try {
            if (null != player) {
                // REPEAT_MODE_ONE repeats the current item; prepare() chooses between OFF and ALL
                // from the manager's looping flag.
                if (isLooping) {
                    player.setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
                } else {
                    player.setRepeatMode(ExoPlayer.REPEAT_MODE_OFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSource(String referer) {
        // Before prepare() this only stores the referer for prepare() to use; with a live player
        // it rebuilds and re-prepares the media source the way prepare() does.
        this.referer = referer;
        // No try/catch surrounds this block, so exceptions from the data source or factory reach
        // the caller and no ERROR state is set.
        if (null != player) {
            Map<String, String> map = getHeaders();
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("referer", referer);
            Object source = getDataSource();
            if (source instanceof RawResourceDataSource) {
                mediaUrl = ((RawResourceDataSource) source).getUri() != null ? ((RawResourceDataSource) source).getUri().toString() : "";
            } else {
                mediaUrl = source.toString();
            }
            MediaSource mediaSource = MediaSourceFactory.getInstance(appContext, map).createMediaSource(mediaUrl, false, cacheDir);
            player.setMediaSource(mediaSource);
            player.prepare();
            player.setPlayWhenReady(PlayerManager.getInstance(playerId).isAutoPlay());
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PREPARED);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (null != player) {
                // ExoPlayer treats a null surface as clearing the current video output.
                player.setVideoSurface(surface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            if (null != player) {
                player.setPlayWhenReady(true);
                // Like pause(), the state changes immediately, whether or not the player is ready
                // yet.
                PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PLAYING);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onPlaybackStateChanged(int playbackState) {
        try {
            if (player == null) return;
            // BUFFERING restarts the progress timer each time it is entered; READY marks PLAYING
            // only when playWhenReady is set, so becoming ready while paused leaves the state
            // unchanged.
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    startProgressTimer();
                    break;
                case ExoPlayer.STATE_READY:
                    if (player.getPlayWhenReady()) {
                        PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.PLAYING);
                    }

                    break;
                case ExoPlayer.STATE_ENDED:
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
                // Only the player volume changes; the manager's muted flag is read elsewhere but
                // never written here.
                player.setVolume(0.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unmute() {
        try {
            if (null != player) {
                // Any missing container, context or AudioManager returns early and leaves the
                // volume unchanged.
                FrameLayout playerContainer = PlayerManager.getInstance(playerId).getContainer();
                if (playerContainer == null) return;
                Context context = playerContainer.getContext();
                if (context == null) return;
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) return;
                // Takes the current music stream volume index from the AudioManager and passes it
                // to the player as a float.
                float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                player.setVolume(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelProgressTimer() {
        if (progressTimer != null) {
            // Timer.cancel() and TimerTask.cancel() have no further effect when repeated, so this
            // can be called on any path.
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }


    public Looper getPlaybackLooper() {
        if (player == null) return null;
        // Returns the player's application looper, the thread ProgressTask posts to, or null
        // before prepare().
        return player.getApplicationLooper();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void startProgressTimer() {
        // Cancelling first means repeated BUFFERING events never leave two timers running.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        // No initial delay and a 300 ms period, which gives about three buffering reports per
        // second.
        progressTimer.schedule(progressTask, 0, 300);
    }

    @Override
    public void onVideoSizeChanged(@NonNull AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
        // The first argument is width times pixelWidthHeightRatio, truncated toward zero. For example, 1440 × 1.3333 =
        // 1919.95 becomes 1919. The height is passed unchanged.
        PlayerManager.getInstance(playerId).onVideoSizeChanged((int) (videoSize.width * videoSize.pixelWidthHeightRatio), videoSize.height);
    }

    @Override
    public void onPlayerError(@NonNull AnalyticsListener.EventTime eventTime, PlaybackException error) {
        // 首次出现 ERROR_CODE_IO_BAD_HTTP_STATUS 错误时重试一次
        if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS && retried == 0) {
            PlayerManager.getInstance(playerId).retry();
            retried = 1;
        } else {
            PlayerManager.getInstance(playerId).setPlayerState(PlayerManager.PlayerState.ERROR);
            retried = 0;
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        // While the manager reports muted, volume changes are ignored, so a hardware volume press
        // does not undo mute().
        if (player == null || PlayerManager.getInstance(playerId).isMuted()) return;
        player.setVolume(volume);
    }


    /**
     * Runs on the Timer thread and forwards each tick to a Handler on player.getApplicationLooper(), the same looper
     * that getPlaybackLooper returns.
     */
    public class ProgressTask extends TimerTask {

        @Override
        public void run() {

            // Copying the field lets the null check and the looper lookup use the same player even
            // if release() nulls the field on another thread.
            ExoPlayer current = player;
            if (current == null) return;
            // Posting moves the read onto the application thread, where ExoPlayer expects its
            // getters to be called.
            new Handler(current.getApplicationLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This is checked again because release() may have run between the post and
                    // its execution.
                    if (player == null) return;
                    int bufferedPercent = player.getBufferedPercentage();
                    if (bufferedPercent <= 100) {
                        PlayerManager.PlayerState currentState = PlayerManager.getInstance(playerId).getPlayerState();
                        // Reports go out only in PLAYING or PAUSED, and only when the manager has
                        // a listener.
                        if (currentState == PlayerManager.PlayerState.PLAYING || currentState == PlayerManager.PlayerState.PAUSED) {
                            if (PlayerManager.getInstance(playerId).getListener() != null) {
                                PlayerManager.getInstance(playerId).getListener().onBufferingUpdate(bufferedPercent);
                            }
                        }
                    } else {
                        // The else branch stops the timer from inside its own posted tick.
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
                // ExoPlayer returns C.TIME_UNSET here while the duration is unknown; 0 is returned
                // only when no player exists.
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
     * The remaining listener callbacks do nothing. Only onPlaybackStateChanged, onVideoSizeChanged and onPlayerError react to player events.
     */
    @Override
    public void onDroppedVideoFrames(@NonNull AnalyticsListener.EventTime eventTime, int value, long time) {}

    /**
     * This is the Player.Listener version; the AnalyticsListener overload below is also empty.
     */
    @Override
    public void onTracksChanged(@NonNull Tracks item) {}

    @Override
    public void onTracksChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Tracks item) {}

    public void G0(@NonNull AnalyticsListener.EventTime eventTime, boolean enabled) {}

    public void K0(@NonNull AnalyticsListener.EventTime eventTime, boolean enabled) {}

    public void L0(@NonNull AnalyticsListener.EventTime eventTime, boolean enabled, int value) {}

    public void M0(boolean enabled) {}

    public void P(@NonNull AnalyticsListener.EventTime eventTime, int value) {}

    public void S0(@NonNull AnalyticsListener.EventTime eventTime) {}

    public void W(@NonNull AnalyticsListener.EventTime eventTime) {}

    @Override
    public void onMetadata(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Metadata metadata) {}

    @Override
    public void onPlaybackParametersChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull PlaybackParameters params) {}

    public void g1(@NonNull AnalyticsListener.EventTime eventTime, int value) {}

    public void h0(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Exception exception) {}

    @Override
    public void onPositionDiscontinuity(@NonNull AnalyticsListener.EventTime eventTime, @NonNull PositionInfo oldInfo, @NonNull PositionInfo newInfo, int reason) {}

    public void l1(boolean enabled, int value) {}

    public void n1(@NonNull AnalyticsListener.EventTime eventTime) {}

    @Override
    public void onAudioUnderrun(@NonNull AnalyticsListener.EventTime eventTime, int value, long start, long end) {}

    /**
     * Leaving this empty does not affect adaptive track selection, which reads the bandwidth meter
     * given to the builder in prepare().
     */
    @Override
    public void onBandwidthEstimate(@NonNull AnalyticsListener.EventTime eventTime, int value, long start, long end) {}

}
