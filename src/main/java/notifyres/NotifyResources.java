package notifyres;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.torrizo.app.MyApplication;

/**
 * What the notifications of the library modules are posted with: the app's push channel, a small
 * icon and the large icon used when a message brings no picture of its own.
 */
public class NotifyResources {

    public static final NotifyResources instance = new NotifyResources();

    public Bitmap defaultLargeIcon;

    public static NotifyResources getInstance() {
        return instance;
    }

    public String channelId() {
        return MyApplication.CHANNEL_ID;
    }

    public int smallIconRes() {
        return android.R.drawable.stat_notify_chat;
    }

    /**
     * The system's default application icon, decoded once.
     */
    public synchronized Bitmap defaultLargeIcon() {
        if (defaultLargeIcon == null) {
            defaultLargeIcon = BitmapFactory.decodeResource(Resources.getSystem(), android.R.drawable.sym_def_app_icon);
            if (defaultLargeIcon == null) {
                defaultLargeIcon = drawableToBitmap(Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon));
            }
        }
        return defaultLargeIcon;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
