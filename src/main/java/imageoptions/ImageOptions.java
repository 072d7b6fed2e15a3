package imageoptions;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options (placeholder, size, transformation ...) to pass to RequestBuilder.apply.
 */
public class ImageOptions extends BaseRequestOptions<ImageOptions> {

    /**
     * Options that draw the picture through the given transformation, such as a circle crop.
     */
    public static ImageOptions transformOf(Transformation<Bitmap> transformation) {
        return new ImageOptions().transform(transformation);
    }
}
