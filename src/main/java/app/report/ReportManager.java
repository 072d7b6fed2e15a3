package app.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.selveno.bdelements.view.floatplayer.FloatPlayerView;

import data.holder.StringIntPair;

/**
 * Shows the floating player (FloatPlayerView) in a window over every screen and has it play what
 * the app hands over: an audio article of a channel list, a single audio url, a live stream, or a
 * text read aloud over a picture. Screens that play video themselves close it first, and audio
 * lists ask what it plays to mark that row. The window needs the permission to draw over other
 * apps, which isEnabled tells. Calls come on the main thread.
 */
public class ReportManager {

    public static ReportManager instance;

    public final Context context;
    public final WindowManager windowManager;
    public FloatPlayerView floatView;
    public boolean showing;

    public ReportManager(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    /**
     * Whether the floating player may be shown: the app is allowed to draw over other apps.
     */
    public static boolean isEnabled(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * The content id the floating player shows and its kind (0 article, 1 live stream, 2 picture
     * read aloud); ("", -1) while the player is closed.
     */
    public StringIntPair getPlaying() {
        if (!showing) {
            return new StringIntPair("", -1);
        }
        return floatView.getPlaying();
    }

    /**
     * Plays an audio article of a channel list; with its list index and order time the player can
     * go on to the neighbouring articles.
     */
    public void playArticle(String id, String divcol, String title, String url, Integer index, Long orderTime, Integer urlType) {
        show().playArticle(id, divcol, title, url, index, orderTime, urlType);
    }

    /**
     * Plays a single audio article url.
     */
    public void playUrl(String id, String divcol, String title, String url, Integer urlType) {
        show().playUrl(id, divcol, title, url, urlType);
    }

    /**
     * Plays a live stream: its id, stream url, title and cover url.
     */
    public void playLiveShift(String id, String streamUrl, String title, String cover) {
        show().playLiveShift(id, streamUrl, title, cover);
    }

    /**
     * Reads the title aloud over a picture, identified by imageKey; a null image shows the
     * player's default cover.
     */
    public void playImage(String title, String imageKey, Bitmap image) {
        show().playImage(title, imageKey, image);
    }

    /**
     * Stops what the floating player plays and closes its window.
     */
    public void stopAndClose() {
        if (floatView != null) {
            floatView.stopPlayer();
        }
        close();
    }

    /**
     * Removes the floating player's window; its player has stopped already.
     */
    public void close() {
        if (showing) {
            windowManager.removeView(floatView);
            showing = false;
        }
    }

    /**
     * Adds the floating player's window at the bottom of the screen if it is not shown yet, and
     * returns the player.
     */
    public final FloatPlayerView show() {
        if (floatView == null) {
            floatView = new FloatPlayerView(context);
        }
        if (!showing) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.y = Math.round(80 * context.getResources().getDisplayMetrics().density);
            windowManager.addView(floatView, params);
            showing = true;
        }
        return floatView;
    }
}
