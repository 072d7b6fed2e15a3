/*
 * Saves a bitmap as a JPEG at quality 50 into DCIM/<package> in the device gallery. On Android Q
 * and later it inserts a pending MediaStore row, writes the image through the content resolver and
 * then clears the pending flag, deleting the row on failure. On older versions it writes a file
 * directly and asks the media scanner to index it. Each file is named with the current time in
 * milliseconds plus .jpg.
 */
package media.image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.toast.ToastUtil;

public class AlbumImageSaver {
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static ContentValues newImageValues(Context context) {//新建图片的文件信息
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");//显示在相册的图片名
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");//图片的类型
        /*android Q以上需要使用MediaStore向系统相册添加图片*/
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());//指定路径
        // Pending rows stay hidden from other apps until saveToMediaStore sets IS_PENDING back to
        // 0 after the write.
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
        return values;
    }

    public static void logScanResult(String path, Uri uri) {//相册扫描完成的回调
        String message = "saveImgToAlbum: " + path + " " + uri;
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap returns false without a toast; below Q the file path is used, otherwise
        // MediaStore.
        return bitmap == null?false:(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q?saveToFile(context, bitmap):saveToMediaStore(context, bitmap));
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean saveToMediaStore(Context context, Bitmap bitmap) {
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        Uri uri;
        if(mounted) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//外部存储
        } else {
            uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;//内部存储
        }

        ContentValues values = newImageValues(context);//新建图片的文件信息
        uri = context.getContentResolver().insert(uri, values);//返回已插入记录的URI
        // A null URI means the provider refused the row, and nothing has been written yet.
        if(uri == null) {
            return false;
        } else {
            OutputStream stream = null;

            try {
                stream = context.getContentResolver().openOutputStream(uri);
                // A false result from compress is turned into an exception so the catch block
                // removes the half-made row.
                if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)) {
                    throw new IOException("bitmap compress returned false");
                }
                // Clearing the values makes the update change only IS_PENDING, which publishes the
                // finished image.
                values.clear();
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
                ToastUtil.showToast("图片已保存到相册");
                return true;
            } catch (Exception e) {
                // Deleting the pending row keeps an empty entry out of the gallery.
                context.getContentResolver().delete(uri, null, null);
                ToastUtil.showToast("图片下载失败");
                e.printStackTrace();
                return false;
            } finally {
                // The stream is closed on every path; a failure to close is only logged and does
                // not change the result already returned.
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public static boolean saveToFile(Context context, Bitmap bitmap) {
        boolean saved;
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//公共相册目录
        File file = new File(dcimDir, context.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg");//相册目录加上包名再加上时间命名图片
        BufferedOutputStream stream = null;

        try {
            // Missing folders and the file are created first; the mkdirs and createNewFile results
            // are not checked, so a failure surfaces as an IOException when the stream opens.
            boolean result = file.exists();
            if(!result) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            stream = new BufferedOutputStream(new FileOutputStream(file));
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            // Only this path recycles the bitmap after compressing, so the caller must not draw it
            // afterwards; the MediaStore path leaves it usable.
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            saved = result;
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // The scan is requested whatever the outcome of the save, and its callback only builds a
        // log string.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, (path, uri) -> logScanResult(path, uri));
        return saved;
    }
}
