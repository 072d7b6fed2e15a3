package com.selveno.bdplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import java.util.HashMap;
import java.util.Map;

import app.media3.VideoScaleMode;
import app.orientation.OrientationController;
import app.player.CompletionListener;
import app.player.PlayerController;
import app.player.RetryAction;
import app.player.VideoSizeChangedListener;
import app.player2.ExoVideoPlayer;
import app.player2.Player;

/**
 * Playback state shared by everything that uses one player name: the VideoView currently showing
 * the video (a fullscreen copy takes over from its parent), the Player engine, the state its
 * panels display and the settings (mute, looping, auto-play, scale mode, listeners). One instance
 * exists per name until the static release is called for it.
 */
public class PlayerManager {

    /**
     * Playback states, as reported by the engines and shown by AbsControlPanel.dispatchStateChange.
     */
    public enum PlayerState {
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        /**
         * Playing but waiting for data.
         */
        LOADING,
        PLAYBACK_COMPLETED,
        ERROR
    }

    /**
     * Engine events that are not state changes. Engines get it from getListener().
     */
    public interface PlayerListener {
        /**
         * Buffered share of the media, 0 to 100.
         */
        void onBufferingUpdate(int percent);

        /**
         * A MediaPlayer info code and its extra value.
         */
        void onInfo(int what, int extra);

        void onSeekComplete();
    }

    /**
     * Interval of the progress updates sent to the panel while playing, in ms.
     */
    public static final long PROGRESS_INTERVAL = 500;

    private static final Map<String, PlayerManager> managers = new HashMap<>();

    public final String name;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final OrientationController orientationController;

    public Player player;
    public VideoView videoView;
    public PlayerState state = PlayerState.IDLE;
    /**
     * The Activity (or other Context) the player is bound to; only that host may release the name.
     */
    public Context host;

    public boolean muted = false;
    public boolean looping = false;
    public boolean autoPlay = true;
    public boolean agreeMobile = false;
    public VideoScaleMode scaleMode = VideoScaleMode.DEFAULT;

    public OrientationController.OrientationCallback orientationCallback;
    public boolean orientationStarted = false;
    public RetryAction retryAction;
    public CompletionListener completionListener;
    public VideoSizeChangedListener videoSizeChangedListener;

    /**
     * Start playback once an asynchronous prepare finishes.
     */
    public boolean playRequested = false;
    /**
     * Set by pause() so a prepare finishing later does not auto-play.
     */
    private boolean pauseRequested = false;
    /**
     * Position to seek to once prepared, or -1.
     */
    public long pendingSeek = -1;
    /**
     * Position when playback was last stopped or released, for getPosition afterwards.
     */
    public long lastPosition = 0;
    /**
     * Set when stop() interrupted playback, so resume() prepares the source again.
     */
    public boolean resumeAfterStop = false;
    /**
     * While true the panel gets no progress updates, so a dragged seek bar is not moved back.
     */
    public boolean seeking = false;
    public boolean progressRunning = false;

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            if (progressRunning) {
                mainHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Forwards engine events to the current view's panel.
     */
    public final PlayerListener listener = new PlayerListener() {
        @Override
        public void onBufferingUpdate(final int percent) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    AbsControlPanel panel = getPanel();
                    if (panel != null) {
                        panel.updateBufferProgress(percent);
                    }
                }
            });
        }

        @Override
        public void onInfo(int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (state == PlayerState.PLAYING) {
                    setState(PlayerState.LOADING);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (state == PlayerState.LOADING) {
                    setState(isPlaying() ? PlayerState.PLAYING : PlayerState.PAUSED);
                }
            }
        }

        @Override
        public void onSeekComplete() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    sendProgress();
                }
            });
        }
    };

    private PlayerManager(String name) {
        this.name = name;
        orientationController = new OrientationController(name);
    }

    /**
     * The manager of the name, created on first use.
     */
    public static synchronized PlayerManager getInstance(String name) {
        PlayerManager manager = managers.get(name);
        if (manager == null) {
            manager = new PlayerManager(name);
            managers.put(name, manager);
        }
        return manager;
    }

    /**
     * Same as getInstance.
     */
    public static PlayerManager get(String name) {
        return getInstance(name);
    }

    /**
     * Same as getInstance.
     */
    public static PlayerManager forName(String name) {
        return getInstance(name);
    }

    /**
     * Same as getInstance.
     */
    public static PlayerManager getManager(String name) {
        return getInstance(name);
    }

    /**
     * Same as getInstance.
     */
    public static PlayerManager getPlayerManager(String name) {
        return getInstance(name);
    }

    /**
     * Releases the player of the name and forgets the name, unless the player is bound to another
     * host than context (a newer screen using the same name).
     */
    public static void release(String name, Context context) {
        PlayerManager manager;
        synchronized (PlayerManager.class) {
            manager = managers.get(name);
            if (manager == null) return;
            if (manager.host != null && context != null && unwrap(manager.host) != unwrap(context)) return;
            managers.remove(name);
        }
        manager.destroyAll();
    }

    /**
     * Same as release(String, Context).
     */
    public static void releasePlayer(String name, Context context) {
        release(name, context);
    }

    /**
     * Same as release(String, Context).
     */
    public static void destroy(String name, Context context) {
        release(name, context);
    }

    /**
     * The Activity behind a context, or the context itself.
     */
    private static Context unwrap(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) break;
            current = base;
        }
        return current;
    }

    /**
     * Same as release(String, Context) for this manager's name.
     */
    public void release(Context context) {
        release(name, context);
    }

    /**
     * Frees the engine, stops listening to orientation and drops the view and listeners.
     */
    public final void destroyAll() {
        releaseEngine();
        stopOrientation();
        videoView = null;
        retryAction = null;
        completionListener = null;
        videoSizeChangedListener = null;
        orientationCallback = null;
        host = null;
    }

    // ---------------------------------------------------------------- player

    public Player getPlayer() {
        return player;
    }

    /**
     * Installs the engine used from now on. An earlier engine is released first. It gets the
     * current view's source, so the next play or setSource plays it.
     */
    public void setPlayer(Player newPlayer) {
        if (player != null && player != newPlayer) {
            releaseEngine();
        }
        player = newPlayer;
        if (player != null && videoView != null) {
            player.setDataSource(videoView.getDataSourceObject(), videoView.getData());
        }
    }

    /**
     * Same as setPlayer.
     */
    public void setPlayerImpl(Player player) {
        setPlayer(player);
    }

    /**
     * Same as setPlayer.
     */
    public void setVideoPlayer(Player player) {
        setPlayer(player);
    }

    /**
     * Same as setPlayer.
     */
    public void bindPlayer(Player player) {
        setPlayer(player);
    }

    /**
     * Same as setPlayer.
     */
    public void attach(Player player) {
        setPlayer(player);
    }

    /**
     * Binds the player to the host screen: only it may release the name, and orientation changes
     * are read through it.
     */
    public void bindActivity(Context context) {
        host = context;
        if (orientationCallback != null) {
            stopOrientation();
            startOrientation(context);
        }
    }

    /**
     * Same as bindActivity.
     */
    public void attach(Context context) {
        bindActivity(context);
    }

    // ---------------------------------------------------------------- view

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Same as getVideoView.
     */
    public VideoView getCurrentVideoView() {
        return videoView;
    }

    /**
     * The view showing the video; engines take their Context from it.
     */
    public FrameLayout getContainer() {
        return videoView;
    }

    /**
     * Makes view the one that shows the video. The previous view gives up its surface and shows
     * its idle panel; the new one shows the current state.
     */
    public void setVideoView(VideoView view) {
        if (videoView == view) return;
        VideoView previous = videoView;
        videoView = view;
        if (previous != null) {
            previous.detachFromPlayer();
        }
        if (view != null) {
            view.attachToPlayer();
        }
    }

    public AbsControlPanel getPanel() {
        return videoView == null ? null : videoView.getControlPanel();
    }

    // ---------------------------------------------------------------- playback

    /**
     * Plays view's source from the start: makes view current, prepares the engine and starts it
     * once prepared. Without an installed engine an ExoVideoPlayer is used.
     */
    public void play(VideoView view) {
        prepare(view, true);
    }

    /**
     * Prepares view's source; with start false playback begins only when auto-play is on.
     */
    public void prepare(VideoView view, boolean start) {
        if (videoView == view) {
            // Brings back a surface dropped by release or casting.
            view.attachToPlayer();
        } else {
            setVideoView(view);
        }
        if (player == null) {
            player = new ExoVideoPlayer(view.getContext(), name);
        }
        // The screen that plays last owns the name.
        host = view.getContext();
        resumeAfterStop = false;
        pauseRequested = false;
        player.release(false);
        player.setDataSource(view.getDataSourceObject(), view.getData());
        playRequested = start;
        player.prepare();
        if (view.getSurface() != null) {
            player.attachSurface(view.getSurface());
        }
        // Engines that prepare synchronously are PREPARED (or PLAYING) by now.
        if (start && (state == PlayerState.PREPARED || state == PlayerState.PLAYING)) {
            playRequested = false;
            player.start();
        }
        if (orientationCallback != null && !orientationStarted) {
            startOrientation(view.getContext());
        }
    }

    /**
     * Plays view's source from position (ms); 0 or less plays from the start.
     */
    public void startAt(VideoView view, long position) {
        pendingSeek = position > 0 ? position : -1;
        play(view);
    }

    /**
     * Called by engines whose prepare finishes later; starts playback if it was asked for or
     * auto-play is on.
     */
    public void onPrepared() {
        if (player == null) return;
        if (playRequested || (autoPlay && !pauseRequested)) {
            playRequested = false;
            player.start();
        }
    }

    public void pause() {
        playRequested = false;
        pauseRequested = true;
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Continues after pause, or prepares the source again when stop() interrupted playback.
     */
    public void resume() {
        if (player == null) return;
        boolean pausedEarly = pauseRequested;
        pauseRequested = false;
        if (state == PlayerState.PAUSED || (pausedEarly && state == PlayerState.PREPARED)) {
            player.start();
        } else if (pausedEarly && state == PlayerState.PREPARING) {
            playRequested = true;
        } else if (resumeAfterStop && videoView != null) {
            play(videoView);
        }
    }

    /**
     * Resumes playback after a drag of the seek bar paused it, and lets progress updates through
     * again.
     */
    public void resumeProgress() {
        seeking = false;
        resume();
    }

    /**
     * Stops playback but keeps the engine, its source and position: a new source given to the
     * engine (setSource) plays it, and resume() prepares the old one again.
     */
    public void stop() {
        if (player == null) return;
        resumeAfterStop = state == PlayerState.PLAYING || state == PlayerState.PAUSED
                || state == PlayerState.PREPARING || state == PlayerState.PREPARED
                || state == PlayerState.LOADING;
        lastPosition = player.getCurrentPosition();
        playRequested = false;
        player.pause();
        setState(PlayerState.IDLE);
    }

    /**
     * Same as stop.
     */
    public void stopPlayer() {
        stop();
    }

    /**
     * Same as stop.
     */
    public void resetPlayer() {
        stop();
    }

    /**
     * Frees the engine and removes it; a new one must be installed with setPlayer before playing
     * again. The view keeps its source and shows its idle panel.
     */
    public void release() {
        releaseEngine();
    }

    /**
     * Same as release().
     */
    public void releasePlayer() {
        releaseEngine();
    }

    /**
     * Same as release().
     */
    public void reset() {
        releaseEngine();
    }

    /**
     * Same as release().
     */
    public void clear() {
        releaseEngine();
    }

    /**
     * Same as release().
     */
    public void clearPlayer() {
        releaseEngine();
    }

    private void releaseEngine() {
        stopProgressTimer();
        playRequested = false;
        pendingSeek = -1;
        resumeAfterStop = false;
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.release(true);
            player = null;
        }
        setState(PlayerState.IDLE);
        if (videoView != null) {
            videoView.releaseSurface();
        }
    }

    /**
     * Prepares the current source again after a network error, from the position reached.
     */
    public void retry() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player == null || videoView == null) return;
                long position = player.getCurrentPosition();
                startAt(videoView, position);
            }
        });
    }

    /**
     * After an error, runs the registered retry action; returns whether it did.
     */
    public boolean tryRetry() {
        if (state == PlayerState.ERROR && retryAction != null) {
            retryAction.retry();
            return true;
        }
        return false;
    }

    /**
     * Seeks a prepared engine; before it is prepared the position is applied once it is.
     */
    public void seekTo(long position) {
        if (player == null) return;
        if (state == PlayerState.PREPARING || state == PlayerState.IDLE) {
            pendingSeek = position;
            return;
        }
        player.seekTo(position);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                sendProgress();
            }
        });
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Same as isPlaying.
     */
    public boolean isActive() {
        return isPlaying();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /**
     * The play position; after stop or release, the position reached then.
     */
    public long getCurrentPosition() {
        if (player == null || state == PlayerState.IDLE) {
            return lastPosition;
        }
        return player.getCurrentPosition();
    }

    /**
     * Same as getCurrentPosition.
     */
    public long getPosition() {
        return getCurrentPosition();
    }

    /**
     * The source of the engine as text, or null when no engine or no source is set.
     */
    public String getUrl() {
        if (player == null || player.getDataSource() == null) return null;
        return player.getDataSource().toString();
    }

    /**
     * Leaves a fullscreen or tiny window; returns whether there was one to leave.
     */
    public boolean handleBack() {
        if (videoView == null || videoView.getParentVideoView() == null) return false;
        if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            videoView.exitFullScreen();
            return true;
        }
        if (videoView.getWindowType() == VideoView.WindowType.TINY) {
            videoView.exitTiny();
            return true;
        }
        return false;
    }

    /**
     * Same as handleBack.
     */
    public boolean handleBackPress() {
        return handleBack();
    }

    /**
     * Same as handleBack.
     */
    public boolean handleBackPressed() {
        return handleBack();
    }

    // ---------------------------------------------------------------- state

    public PlayerState getState() {
        return state;
    }

    /**
     * Same as getState.
     */
    public PlayerState getPlayerState() {
        return state;
    }

    /**
     * Records the state and shows it on the current view's panel (on the main thread). PREPARED
     * applies a pending seek, PLAYING starts progress updates and completion tells the completion
     * listener.
     */
    public void setState(final PlayerState newState) {
        state = newState;
        if (newState == PlayerState.PREPARED && pendingSeek >= 0 && player != null) {
            long position = pendingSeek;
            pendingSeek = -1;
            player.seekTo(position);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (newState == PlayerState.PLAYING) {
                    startProgressTimer();
                } else if (newState != PlayerState.LOADING) {
                    stopProgressTimer();
                    sendProgress();
                }
                if (videoView != null) {
                    videoView.onStateChanged(newState);
                }
                if (newState == PlayerState.PLAYBACK_COMPLETED && completionListener != null) {
                    completionListener.complete();
                }
            }
        });
    }

    /**
     * Same as setState.
     */
    public void setPlayerState(PlayerState state) {
        setState(state);
    }

    // ---------------------------------------------------------------- engine events

    public PlayerListener getListener() {
        return listener;
    }

    /**
     * Passes an info event of the engine to the current panel.
     */
    public void onInfo(final InfoBean infoBean) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AbsControlPanel panel = getPanel();
                if (panel != null) {
                    panel.onInfo(infoBean);
                }
            }
        });
    }

    /**
     * Lays the video out in the current view and tells the panel and the size listener.
     */
    public void onVideoSizeChanged(final int width, final int height) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.setVideoSize(width, height);
                    AbsControlPanel panel = videoView.getControlPanel();
                    if (panel != null) {
                        panel.onVideoSizeChanged(width, height);
                    }
                }
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    // ---------------------------------------------------------------- progress

    /**
     * Stops progress updates while the user drags the seek bar.
     */
    public void beginSeek() {
        seeking = true;
    }

    public void endSeek() {
        seeking = false;
    }

    /**
     * Sends the play position to the current panel every PROGRESS_INTERVAL ms.
     */
    public void startProgressTimer() {
        mainHandler.removeCallbacks(progressTask);
        progressRunning = true;
        mainHandler.post(progressTask);
    }

    public void stopProgressTimer() {
        progressRunning = false;
        mainHandler.removeCallbacks(progressTask);
    }

    /**
     * Same as stopProgressTimer.
     */
    public void cancelProgressTimer() {
        stopProgressTimer();
    }

    /**
     * One progress update: percent, position and duration in ms, skipped while seeking or while
     * the duration is unknown.
     */
    public final void sendProgress() {
        if (seeking || player == null) return;
        AbsControlPanel panel = getPanel();
        if (panel == null) return;
        if (state != PlayerState.PLAYING && state != PlayerState.PAUSED && state != PlayerState.LOADING) return;
        long duration = player.getDuration();
        if (duration <= 0) return;
        long position = player.getCurrentPosition();
        int percent = (int) (position * 100 / duration);
        panel.updateProgress(percent, position, duration);
    }

    // ---------------------------------------------------------------- settings

    public boolean isMuted() {
        return muted;
    }

    /**
     * Same as isMuted.
     */
    public boolean isMute() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    /**
     * Same as setMuted.
     */
    public void setMute(boolean muted) {
        setMuted(muted);
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * Same as setLooping.
     */
    public void setLoop(boolean looping) {
        setLooping(looping);
    }

    /**
     * Whether a prepared source starts by itself; on by default.
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Whether the user agreed to play over mobile data.
     */
    public boolean isAgreeMobile() {
        return agreeMobile;
    }

    public void setAgreeMobile(boolean agreeMobile) {
        this.agreeMobile = agreeMobile;
    }

    public VideoScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * How the video fills the view; applied to the current view at once.
     */
    public void setScaleMode(VideoScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        if (videoView != null) {
            videoView.applyScaleMode();
        }
    }

    /**
     * Same as setScaleMode.
     */
    public void setScaleType(VideoScaleMode scaleMode) {
        setScaleMode(scaleMode);
    }

    /**
     * The music stream volume index, read through the current view's context.
     */
    public int getVolume() {
        if (videoView == null) return 0;
        AudioManager audioManager = (AudioManager) videoView.getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Applies a music volume index to an engine that follows the system volume, unless muted.
     */
    public void setVolume(int volume) {
        if (!muted && player instanceof PlayerController.PlayerCallback) {
            ((PlayerController.PlayerCallback) player).onVolumeChanged(volume);
        }
    }

    /**
     * Rotation handling while playing; null stops it.
     */
    public void setOnOrientationChangeListener(OrientationController.OrientationCallback callback) {
        orientationCallback = callback;
        if (callback == null) {
            stopOrientation();
        } else {
            orientationController.setOnOrientationChangeListener(callback);
        }
    }

    public RetryAction getRetryAction() {
        return retryAction;
    }

    public void setRetryAction(RetryAction retryAction) {
        this.retryAction = retryAction;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setVideoSizeChangedListener(VideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    private void startOrientation(Context context) {
        if (context == null || orientationCallback == null) return;
        orientationController.start(context, orientationCallback);
        orientationStarted = true;
    }

    private void stopOrientation() {
        orientationController.stop();
        orientationStarted = false;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
