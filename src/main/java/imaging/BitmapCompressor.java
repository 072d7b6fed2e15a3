package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns bitmaps into bytes and text for sending, and image files into bitmaps.
 */
public class BitmapCompressor {

    /**
     * The most bytes WeChat takes for a share thumbnail.
     */
    public static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * The bitmap as JPEG bytes, at the best quality (in steps of 10) that fits in
     * MAX_THUMB_BYTES, or at quality 10 when none does.
     *
     * @param recycle whether to recycle the bitmap afterwards
     */
    public static byte[] compress(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_THUMB_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The bitmap as Base64 text (no line breaks) of its JPEG bytes at quality 100.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The image file at the path, decoded; null when it cannot be decoded.
     */
    public static Bitmap toBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
