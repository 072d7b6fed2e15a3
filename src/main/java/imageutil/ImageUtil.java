package imageutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures into image views, with a placeholder while loading and an image for errors.
 */
public class ImageUtil {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * For animated pictures (GIF).
     */
    public static void loadPicture(Context context, String url, ImageView imageView, int placeholder, int error) {
        Glide.with(context).asGif().load(url).placeholder(placeholder).error(error).into(imageView);
    }
}
