/*
 * Provides media helpers that pick a directory path for selected images, store a frame from a
 * video in the device image gallery, and test a path prefix. getImageDirectory relies on
 * VersionUtils, pathStartsWith relies on StringUtils, and the methods share no state.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtils {

    /**
     * Returns only a path string and does not create the image_select folder, so callers must
     * create it before writing. For example, with external storage unusable the result is the
     * internal cache path followed by /image_select.
     */
    public static String getImageDirectory(Context context){

        File directory=null;

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||!Environment.isExternalStorageRemovable()){

            if(VersionUtils.isAndroid10OrLater()){
                directory=context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }else{
                directory=context.getExternalCacheDir();
            }

        }

        // Any earlier branch can leave directory null, either because storage is unmounted or
        // because the external call returned null, so the internal cache directory is the last
        // resort.
        if(directory==null){
            directory=context.getCacheDir();
        }

        return  directory.getPath()+File.separator+"image_select";

    }

    /**
     * Inserts the frame that MediaMetadataRetriever picks by default through
     * MediaStore.Images.Media.insertImage, under a timestamped name. Any RuntimeException while
     * reading or inserting makes the method return null.
     */
    public static Uri saveFrameToGallery(Context context, Uri uri) {
        String mediaName = "PIC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.TITLE, mediaName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +"/");
        }
        ContentResolver cr = context.getContentResolver();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            mmr.setDataSource(context, uri);
            bitmap = mmr.getFrameAtTime();
            return Uri.parse(MediaStore.Images.Media.insertImage(cr, bitmap, mediaName, null));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the retriever is released on every path.
            try {
                mmr.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns false for a null or empty path. prefix must not be null, because String.startsWith
     * throws on null.
     */
    public static boolean pathStartsWith(String prefix, String path) {
        if (!StringUtils.isEmpty(path))
            return path.startsWith(prefix);
        else
            return false;
    }

}
