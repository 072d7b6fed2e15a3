package app.media3;

import android.content.Context;
import android.widget.ImageView;

import imageconfig.ImageConfig;
import imageoptions.ImageOptions;
import com.bumptech.glide.Glide;

/**
 * 图片加载器（使用Glide）
 *
 */
public class ImageLoader {
    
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
            ImageOptions options = new ImageOptions()
                    .placeholder(ImageConfig.placeholder);
            
            Glide.with(context.getApplicationContext())
                    .load(imageData)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            // Glide加载失败时静默处理
        }
    }
    
    /**
     * 加载图片（指定尺寸）
     * @param context 上下文
     * @param imageData 图片数据
     * @param imageView 目标ImageView
     * @param width 宽度
     * @param height 高度
     */
    public static void loadImageSized(Context context, Object imageData, ImageView imageView, int width, int height) {
        if (context == null || imageData == null || imageView == null) {
            return;
        }
        
        try {
            // Width and height are passed through unchecked, so zero or negative values go
            // straight into the options.
            ImageOptions options = new ImageOptions()
                    .width(width)
                    .height(height)
                    .placeholder(ImageConfig.placeholder);
            
            Glide.with(context.getApplicationContext())
                    .load(imageData)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            // Glide加载失败时静默处理
        }
    }
}
