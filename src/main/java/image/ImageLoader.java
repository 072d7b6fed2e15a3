package image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import java.io.File;

import imageconfig.ImageConfig;

/**
 * 图片加载器（使用Glide）
 * <p>
 * Loads pictures (a url, a Uri, a File or a resource id) into image views: plain, with a
 * placeholder and an error picture, cropped to a circle or with rounded corners. Its instance
 * plays animated PNGs (see ImageOptions).
 * <p>
 * In the five-argument loads the last int is the error picture when it is a resource id, and a
 * corner radius in dp when it is a small number (resource ids are 0x01000000 and up).
 */
public class ImageLoader {

    public static ImageLoader instance;

    /**
     * How an animated PNG plays.
     */
    public static class ImageOptions {

        /**
         * How many times the animation runs; Integer.MAX_VALUE for as good as forever.
         */
        public final int loopCount;

        /**
         * Whether it starts as soon as it is shown.
         */
        public final boolean autoPlay;

        public ImageOptions(int loopCount, boolean autoPlay) {
            this.loopCount = loopCount;
            this.autoPlay = autoPlay;
        }
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Same as getInstance. */
    public static ImageLoader get() {
        return getInstance();
    }

    /**
     * Downloads the animated PNG at the url and plays it in the view as the options say. On a
     * failed download the view keeps what it shows.
     */
    public void display(String url, ImageView imageView, final ImageOptions options) {
        Glide.with(imageView).asFile().load(url).into(new CustomViewTarget<ImageView, File>(imageView) {
            @Override
            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                APNGDrawable drawable = APNGDrawable.fromFile(file.getPath());
                drawable.setLoopLimit(options.loopCount);
                drawable.setAutoPlay(options.autoPlay);
                view.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        });
    }

    /** Same as display. */
    public void displayImage(String url, ImageView imageView, ImageOptions options) {
        display(url, imageView, options);
    }

    /** Same as display. */
    public void load(String url, ImageView imageView, ImageOptions options) {
        display(url, imageView, options);
    }

    /**
     * Whether an int is a resource id rather than a small number such as a corner radius.
     */
    public static boolean isResource(int value) {
        return (value >>> 24) != 0;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The picture as it is.
     */
    public static void load(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    /**
     * The picture with a placeholder while it loads; the last int is the error picture, or a
     * corner radius in dp (see the class comment).
     */
    public static void load(Context context, Object model, ImageView imageView, int placeholder, int errorOrRadius) {
        if (isResource(errorOrRadius)) {
            Glide.with(context).load(model).placeholder(placeholder).error(errorOrRadius).into(imageView);
        } else {
            loadRounded(context, model, imageView, placeholder, errorOrRadius);
        }
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param imageData 图片数据
     * @param imageView 目标ImageView
     */
    public static void loadImage(Context context, Object imageData, ImageView imageView) {
        // Any null argument makes the call a no-op, with nothing loaded and no error raised.
        if (context == null || imageData == null || imageView == null) {
            return;
        }

        // Any exception while building or starting the request is swallowed, so a failed load
        // leaves the view unchanged by this call.
        try {
            imageoptions.ImageOptions options = new imageoptions.ImageOptions()
                    .placeholder(ImageConfig.placeholder);

            Glide.with(context.getApplicationContext())
                    .load(imageData)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            // Glide加载失败时静默处理
        }
    }

    /** Same as load with five arguments. */
    public static void loadImage(Context context, Object model, ImageView imageView, int placeholder, int errorOrRadius) {
        load(context, model, imageView, placeholder, errorOrRadius);
    }

    /**
     * The picture with a placeholder while it loads and an error picture when it fails.
     */
    public static void loadWithPlaceholder(Context context, Object model, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(model).placeholder(placeholder).error(error).into(imageView);
    }

    /** Same as loadWithPlaceholder. */
    public static void loadImageWithPlaceholders(Context context, Object model, ImageView imageView, int placeholder, int error) {
        loadWithPlaceholder(context, model, imageView, placeholder, error);
    }

    /**
     * The picture cropped to a circle, with a placeholder and an error picture.
     */
    public static void loadCircle(Context context, Object model, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(model).placeholder(placeholder).error(error)
                .transform(new CircleCrop()).into(imageView);
    }

    /**
     * The picture cropped to a circle.
     */
    public static void loadCircleImage(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).transform(new CircleCrop()).into(imageView);
    }

    /**
     * The picture cropped to fill the view, with corners of the given radius in dp; the
     * placeholder also shows on failure.
     */
    public static void loadRounded(Context context, Object model, ImageView imageView, int placeholder, int radiusDp) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(dpToPx(context, radiusDp), 1)))
                .into(imageView);
    }

    /** Same as loadRounded. */
    public static void loadRoundImage(Context context, Object model, ImageView imageView, int placeholder, int radiusDp) {
        loadRounded(context, model, imageView, placeholder, radiusDp);
    }

    /** Same as loadRounded. */
    public static void loadCorner(Context context, Object model, ImageView imageView, int placeholder, int radiusDp) {
        loadRounded(context, model, imageView, placeholder, radiusDp);
    }

    /** Same as loadRounded. */
    public static void loadImageRounded(Context context, Object model, ImageView imageView, int placeholder, int radiusDp) {
        loadRounded(context, model, imageView, placeholder, radiusDp);
    }

    /**
     * As loadRounded, rounding only the corners whose flag is true.
     */
    public static void loadCorners(Context context, Object model, ImageView imageView, int placeholder, int radiusDp,
                                   boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        float radius = dpToPx(context, radiusDp);
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new GranularRoundedCorners(
                        topLeft ? radius : 0, topRight ? radius : 0,
                        bottomRight ? radius : 0, bottomLeft ? radius : 0))
                .into(imageView);
    }
}
