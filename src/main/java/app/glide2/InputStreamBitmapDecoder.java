/*
 * Decodes an InputStream into a Bitmap through Glide's Downsampler. The source is wrapped in
 * layers: a pooled buffer, a wrapper that records read errors instead of throwing them, and a
 * guard on the mark limit. The callbacks object shares the buffer and the error wrapper with the
 * Downsampler, so it can freeze the buffer size after the bounds pass and rethrow a recorded read
 * error once decoding ends. The wrappers are released in finally, whether decoding returns or
 * throws.
 */
package app.glide2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap>{

    public final Downsampler downsampler;
    /**
     * Despite its name, this is the byte-array pool that backs the buffered stream created in
     * decode.
     */
    public final ArrayPool bitmapPool;

    public InputStreamBitmapDecoder(Downsampler downsampler, ArrayPool bitmapPool) {
        this.downsampler = downsampler;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        final RecyclableBufferedInputStream invalidatingStream;
        // True when this method created the buffered stream itself and therefore must release it.
        // A buffered stream passed in by the caller is left to its owner.
        final boolean fromBufferedStream;
        if (source instanceof RecyclableBufferedInputStream) {
            // 已是缓冲流，直接复用，结束时无需释放
            fromBufferedStream = false;
            invalidatingStream = (RecyclableBufferedInputStream) source;
        } else {
            // 借助数组池包装一层缓冲流，结束时需释放
            fromBufferedStream = true;
            invalidatingStream = new RecyclableBufferedInputStream(source, bitmapPool);
        }

        // 再包装一层异常捕获流，读取中的异常在解码完成回调中抛出
        final ExceptionCatchingInputStream exceptionCatchingInputStream = ExceptionCatchingInputStream.obtain(invalidatingStream);

        // Stops reads past the mark limit, so the Downsampler's reset to the mark stays valid
        // after it probes the header.
        final MarkEnforcingInputStream bufferedStream = new MarkEnforcingInputStream(exceptionCatchingInputStream);

        final DownsampleCallbacks downsampleCallbacks =
                new DownsampleCallbacks(invalidatingStream, exceptionCatchingInputStream);

        // 解码结束后释放包装流
        try {
            return downsampler.decode(bufferedStream, width, height, options, downsampleCallbacks);
        } finally {
            exceptionCatchingInputStream.release();

            if (fromBufferedStream) {
                invalidatingStream.release();
            }
        }
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return downsampler.handles(source);
    }


    public static class DownsampleCallbacks implements Downsampler.DecodeCallbacks {
        public final RecyclableBufferedInputStream stream;
        public final ExceptionCatchingInputStream exceptionCatchingInputStream;

        public DownsampleCallbacks(RecyclableBufferedInputStream stream, ExceptionCatchingInputStream exceptionCatchingInputStream) {
            this.stream = stream;
            this.exceptionCatchingInputStream = exceptionCatchingInputStream;
        }

        @Override
        public void onObtainBounds() {
            // Once the bounds are read, the mark limit is fixed at the current buffer length, so
            // the buffer stops growing during the full decode.
            stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
            IOException e = exceptionCatchingInputStream.getException();
            if (e != null) {
                // A read error means the bitmap may be incomplete. It goes back to the pool, not
                // to the caller, before the error is thrown.
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }
                throw e;
            }
        }
    }
}
