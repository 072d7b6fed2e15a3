package com.selveno.bdplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.PlayerManager.PlayerState;
import com.selveno.bdplayer.pannel.AbsControlPanel;

import java.util.Map;

import app.media3.VideoScaleMode;
import app.player.ChangeScreenListener;
import app.player2.LivePlayerController;
import app.player2.Player;

/**
 * Shows the video of the PlayerManager named by setName, with a control panel on top. Several
 * views may share a name (list rows, a fullscreen copy); the one that last played is the manager's
 * current view and owns the render surface, the others show their idle panel.
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Where the view is shown: in the page, in a list row, over the whole screen or as a small
     * floating window.
     */
    public enum WindowType {
        NORMAL,
        LIST,
        FULLSCREEN,
        TINY
    }

    public String name;
    /**
     * What to play: a URL String, a Uri, or a LivePlayerController.LiveSource.
     */
    public Object dataSource;
    /**
     * Request headers sent with the source.
     */
    public Map<String, String> data;
    public WindowType windowType = WindowType.NORMAL;
    public AbsControlPanel controlPanel;
    /**
     * The view a fullscreen or tiny copy was opened from; it takes the video back on exit.
     */
    public VideoView parentVideoView;
    public ChangeScreenListener changeScreenListener;

    public FrameLayout surfaceContainer;
    public TextureView textureView;
    public Surface surface;
    /**
     * Shown over the video while it plays on another screen (casting).
     */
    public View hoverView;
    public int videoWidth;
    public int videoHeight;

    /**
     * Screen settings saved when entering fullscreen and restored on exit.
     */
    public int savedOrientation;
    public int savedSystemUiVisibility;

    public VideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setBackgroundColor(Color.BLACK);
        surfaceContainer = new FrameLayout(context);
        addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayerManager getManager() {
        return PlayerManager.getInstance(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // ---------------------------------------------------------------- panel

    /**
     * Puts the panel over the video, replacing the previous one. A panel still shown in another
     * view is moved here.
     */
    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
        }
        controlPanel = panel;
        if (panel == null) return;
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel.setTarget(this);
        if (isCurrentVideo()) {
            panel.dispatchStateChange();
        } else {
            panel.showIdle();
        }
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    // ---------------------------------------------------------------- source

    /**
     * Sets the source, keeping the window type.
     */
    public void setUp(Object source) {
        setup(source, windowType, null);
    }

    public void setUp(Object source, WindowType type) {
        setup(source, type, null);
    }

    /**
     * Sets source, window type and request headers. If this view is showing the video, the
     * player is given the new source at once; it plays on the next play or setSource.
     */
    public void setup(Object source, WindowType type, Map<String, String> headers) {
        dataSource = source;
        windowType = type;
        data = headers;
        if (isCurrentVideo()) {
            Player player = getManager().getPlayer();
            if (player != null) {
                player.setDataSource(source, headers);
            }
        }
    }

    /**
     * Same as setup.
     */
    public void load(Object source, WindowType type, Map<String, String> headers) {
        setup(source, type, headers);
    }

    /**
     * Sets a live stream: its signed URL, the timeline query URL of its time-shift archive and the
     * last played URL.
     */
    public void setUpLive(String url, String timelineUrl, String lastUrl) {
        setUp(new LivePlayerController.LiveSource(url, timelineUrl, lastUrl));
    }

    /**
     * Same as setUpLive.
     */
    public void setDataSource(String url, String timelineUrl, String lastUrl) {
        setUpLive(url, timelineUrl, lastUrl);
    }

    /**
     * Same as setUpLive.
     */
    public void setSources(String url, String timelineUrl, String lastUrl) {
        setUpLive(url, timelineUrl, lastUrl);
    }

    public Object getDataSourceObject() {
        return dataSource;
    }

    public Map<String, String> getData() {
        return data;
    }

    // ---------------------------------------------------------------- playback

    /**
     * Plays the source from the start in this view.
     */
    public void play() {
        getManager().play(this);
    }

    /**
     * Same as play.
     */
    public void startPlay() {
        play();
    }

    /**
     * Same as play.
     */
    public void replay() {
        play();
    }

    /**
     * Prepares the source in this view; it starts by itself only when the manager's auto-play is
     * on. Without a source it only makes this view the current one.
     */
    public void prepare() {
        if (dataSource == null) {
            getManager().setVideoView(this);
            return;
        }
        getManager().prepare(this, false);
    }

    /**
     * Continues a paused or prepared video; otherwise plays from the start.
     */
    public void start() {
        if (isReady()) {
            PlayerManager manager = getManager();
            PlayerState state = manager.getState();
            if (state == PlayerState.PAUSED) {
                manager.resume();
                return;
            }
            if (state == PlayerState.PREPARED) {
                manager.getPlayer().start();
                return;
            }
            if (state == PlayerState.PLAYING || state == PlayerState.LOADING) {
                return;
            }
        }
        play();
    }

    public void pause() {
        if (isCurrentVideo()) {
            getManager().pause();
        }
    }

    /**
     * Stops playback, keeping the player for a later start; see PlayerManager.stop.
     */
    public void stop() {
        if (isCurrentVideo()) {
            getManager().stop();
        }
    }

    /**
     * Seeks a prepared video; otherwise plays from the position (ms), from the start for 0 or
     * less.
     */
    public void seekTo(long position) {
        if (isReady()) {
            getManager().seekTo(position);
        } else {
            getManager().startAt(this, position);
        }
    }

    /**
     * Releases the player if this view shows it, and goes back to the idle look.
     */
    public void reset() {
        if (name != null && isCurrentVideo()) {
            getManager().reset();
        }
        resetView();
    }

    /**
     * Same as reset.
     */
    public void release() {
        reset();
    }

    /**
     * Drops the surface and any cast view and shows the idle panel.
     */
    public void resetView() {
        releaseSurface();
        removeHoverView();
        if (controlPanel != null) {
            controlPanel.onReset();
            controlPanel.showIdle();
        }
    }

    /**
     * Same as resetView, for a view about to get a new player.
     */
    public void initPlayer() {
        resetView();
    }

    /**
     * Records that the user agreed to play over mobile data.
     */
    public void setAgreeMobile(boolean agree) {
        getManager().setAgreeMobile(agree);
    }

    // ---------------------------------------------------------------- queries

    /**
     * Whether this view is the one its manager shows the video in.
     */
    public boolean isCurrentVideo() {
        return name != null && getManager().getVideoView() == this;
    }

    /**
     * Same as isCurrentVideo.
     */
    public boolean isCurrentView() {
        return isCurrentVideo();
    }

    /**
     * Whether this view shows a prepared video (prepared, playing, paused or completed).
     */
    public boolean isReady() {
        if (!isCurrentVideo()) return false;
        PlayerState state = getManager().getState();
        return state == PlayerState.PREPARED || state == PlayerState.PLAYING || state == PlayerState.PAUSED
                || state == PlayerState.LOADING || state == PlayerState.PLAYBACK_COMPLETED;
    }

    /**
     * Same as isReady.
     */
    public boolean isPlayerReady() {
        return isReady();
    }

    /**
     * Same as isReady.
     */
    public boolean isInPlaybackState() {
        return isReady();
    }

    public boolean isPlaying() {
        return isCurrentVideo() && getManager().isPlaying();
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public void setParentVideoView(VideoView parentVideoView) {
        this.parentVideoView = parentVideoView;
    }

    public VideoView getParentVideoView() {
        return parentVideoView;
    }

    public void setChangeScreenListener(ChangeScreenListener changeScreenListener) {
        this.changeScreenListener = changeScreenListener;
    }

    public ChangeScreenListener getChangeScreenListener() {
        return changeScreenListener;
    }

    public Surface getSurface() {
        return surface;
    }

    // ---------------------------------------------------------------- windows

    /**
     * Shows this view over the whole Activity and takes the video over from the current view. For
     * a FULLSCREEN view the screen turns to orientation (an ActivityInfo constant) and the system
     * bars are hidden.
     */
    public void enterWindow(int orientation) {
        Activity activity = findActivity(getContext());
        if (activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (windowType == WindowType.FULLSCREEN) {
            savedOrientation = activity.getRequestedOrientation();
            View decorView = activity.getWindow().getDecorView();
            savedSystemUiVisibility = decorView.getSystemUiVisibility();
            activity.setRequestedOrientation(orientation);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getManager().setVideoView(this);
        if (controlPanel != null) {
            controlPanel.onEnterFullScreen();
        }
    }

    /**
     * Leaves fullscreen: the view is removed, the screen settings come back and the parent view
     * takes the video again. A fullscreen view without a parent has nothing to return to and
     * calls onBack.
     */
    public void exitFullScreen() {
        if (parentVideoView == null) {
            onBack();
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity != null && windowType == WindowType.FULLSCREEN) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            activity.setRequestedOrientation(savedOrientation);
        }
        returnToParent();
    }

    /**
     * Leaves the tiny window; the parent view takes the video again.
     */
    public void exitTiny() {
        if (parentVideoView == null) return;
        returnToParent();
    }

    /**
     * Same as exitTiny.
     */
    public void exitTinyWindow() {
        exitTiny();
    }

    public final void returnToParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        VideoView parent = parentVideoView;
        getManager().setVideoView(parent);
        if (parent.getControlPanel() != null) {
            parent.getControlPanel().onExitFullScreen();
        }
        if (changeScreenListener != null) {
            changeScreenListener.onChangeScreen();
        }
    }

    /**
     * Called when a view that was set up as fullscreen on its own is asked to leave. Tells the
     * panel's callback; FullVideoView finishes its Activity instead.
     */
    public void onBack() {
        if (controlPanel != null && controlPanel.callback != null) {
            controlPanel.callback.onBack();
        }
    }

    /**
     * Shows a view over the video while it plays elsewhere (a cast device); the local surface is
     * dropped. reset or the next play removes it.
     */
    public void setCastView(View view) {
        removeHoverView();
        releaseSurface();
        hoverView = view;
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Same as setCastView.
     */
    public void setHoverView(View view) {
        setCastView(view);
    }

    public final void removeHoverView() {
        if (hoverView != null) {
            removeView(hoverView);
            hoverView = null;
        }
    }

    // ---------------------------------------------------------------- manager callbacks

    /**
     * Called by the manager when this view becomes the current one: the cast view goes, a surface
     * is created and the panel shows the current state.
     */
    public void attachToPlayer() {
        removeHoverView();
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            surfaceContainer.addView(textureView, 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        applyScaleMode();
        if (controlPanel != null) {
            controlPanel.dispatchStateChange();
        }
    }

    /**
     * Called by the manager when another view takes the video: the surface goes and the panel
     * shows its idle look.
     */
    public void detachFromPlayer() {
        releaseSurface();
        setKeepScreenOn(false);
        if (controlPanel != null) {
            controlPanel.showIdle();
        }
    }

    /**
     * Removes the render surface, taking it away from the player first.
     */
    public void releaseSurface() {
        if (textureView == null) return;
        textureView.setSurfaceTextureListener(null);
        dropSurface();
        surfaceContainer.removeView(textureView);
        textureView = null;
    }

    private void dropSurface() {
        if (surface == null) return;
        if (name != null) {
            Player player = getManager().getPlayer();
            if (player != null && player.getSurface() == surface) {
                player.attachSurface(null);
            }
        }
        surface.release();
        surface = null;
    }

    /**
     * Shows the manager's new state on the panel; the screen stays on while playing.
     */
    public void onStateChanged(PlayerState state) {
        setKeepScreenOn(state == PlayerState.PLAYING || state == PlayerState.LOADING);
        if (controlPanel != null) {
            controlPanel.dispatchStateChange();
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyScaleMode();
    }

    /**
     * Sizes the surface inside the view for the manager's scale mode: DEFAULT and SCALE_ORIGINAL
     * fit the video's own ratio, SCALE_16_9 and SCALE_4_3 fit that ratio, SCALE_MATCH_PARENT
     * fills the view and SCALE_CENTER_CROP covers it, cutting the overflow.
     */
    public void applyScaleMode() {
        if (textureView == null) return;
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (width > 0 && height > 0 && videoWidth > 0 && videoHeight > 0) {
            VideoScaleMode mode = name == null ? VideoScaleMode.DEFAULT : getManager().getScaleMode();
            float videoRatio = (float) videoWidth / videoHeight;
            float viewRatio = (float) width / height;
            switch (mode) {
                case SCALE_MATCH_PARENT:
                    break;
                case SCALE_16_9:
                    fit(params, width, height, 16f / 9f);
                    break;
                case SCALE_4_3:
                    fit(params, width, height, 4f / 3f);
                    break;
                case SCALE_CENTER_CROP:
                    if (viewRatio > videoRatio) {
                        params.width = width;
                        params.height = (int) (width / videoRatio);
                    } else {
                        params.height = height;
                        params.width = (int) (height * videoRatio);
                    }
                    break;
                default:
                    fit(params, width, height, videoRatio);
                    break;
            }
        }
        textureView.setLayoutParams(params);
    }

    private static void fit(LayoutParams params, int width, int height, float ratio) {
        if ((float) width / height > ratio) {
            params.height = height;
            params.width = (int) (height * ratio);
        } else {
            params.width = width;
            params.height = (int) (width / ratio);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyScaleMode();
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (isCurrentVideo()) {
            Player player = getManager().getPlayer();
            if (player != null) {
                player.attachSurface(surface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        dropSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
