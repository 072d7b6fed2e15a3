/*
 * Writes BitmapDrawables to a cache file by taking the drawable's bitmap and handing it to a
 * bitmap encoder, which also decides the encode strategy.
 */
package app.glide2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    public final BitmapPool bitmapPool;
    public final ResourceEncoder<Bitmap> bitmapEncoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceEncoder<Bitmap> bitmapEncoder) {
        // Neither argument is null-checked, so a null pool or encoder only fails once
        // getEncodeStrategy or encode runs.
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        // 沿用bitmapEncoder的编码策略
        return bitmapEncoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(@NonNull Resource<BitmapDrawable> data, @NonNull File file,
                      @NonNull Options options) {
        BitmapDrawable drawable = data.get();
        // The bitmap encoder accepts only Resource<Bitmap>, so the bitmap is rewrapped as a
        // BitmapResource tied to the pool. The return value is that encoder's success flag.
        return bitmapEncoder.encode(new BitmapResource(drawable.getBitmap(), bitmapPool), file, options);
    }
}
