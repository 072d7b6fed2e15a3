package image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Short names for ImageLoader's loads.
 */
public class ImageUtils {

    /** Same as ImageLoader.load(Context, Object, ImageView). */
    public static void load(Context context, Object model, ImageView imageView) {
        ImageLoader.load(context, model, imageView);
    }

    /** Same as ImageLoader.loadWithPlaceholder. */
    public static void loadImage(Context context, Object model, ImageView imageView, int placeholder, int error) {
        ImageLoader.loadWithPlaceholder(context, model, imageView, placeholder, error);
    }
}
