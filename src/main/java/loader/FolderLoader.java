/*
 * load runs query on a new thread and hands the folder list to the callback. query filters the
 * media store's external Files table by type and walks the rows newest first. For each row it
 * builds a content uri, puts the file into the "all" folder, and also puts it into the folder for
 * its bucket. The "all" folder comes first, followed by the buckets in the order they were first
 * met.
 */
package loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selveno.fileselector.entity.Folder;
import com.selveno.fileselector.entity.LocalFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the media store on a background thread, newest
 * first, grouped by the folder (bucket) they sit in. The first folder holds every file found.
 */
public class FolderLoader {

    public interface Callback {
        /**
         * Called on the loading thread.
         */
        void onFoldersLoaded(ArrayList<Folder> folders);
    }

    /**
     * @param type 1 for pictures only, 2 for videos only, anything else for both
     */
    public static void load(Context context, final int type, final Callback callback) {
        // The thread keeps the application context rather than the caller's, which may be an
        // activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onFoldersLoaded(query(appContext, type));
            }
        }).start();
    }

    public static ArrayList<Folder> query(Context context, int type) {
        String selection;
        if (type == 1) {
            // Type 1 gives media_type=1 (images), type 2 gives media_type=3 (videos), and any
            // other value gives media_type IN (1,3).
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (type == 2) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        // The loop reads columns by position 0 to 3, so this order must match the reads.
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        };
        Folder all = new Folder(type == 1 ? "全部图片" : type == 2 ? "全部视频" : "全部");
        // Insertion order combined with the DATE_MODIFIED DESC sort puts the bucket of the newest
        // file first.
        Map<String, Folder> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        // A null cursor gives a list holding only the empty "all" folder.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                boolean video = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                String bucket = cursor.getString(3);
                // The row's id is appended to the video or image collection uri, according to its
                // media type.
                Uri uri = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                LocalFile file = new LocalFile(uri, path, video ? LocalFile.TYPE_VIDEO : LocalFile.TYPE_IMAGE);
                all.getImages().add(file);
                // Files with no bucket name share one folder under the null key.
                Folder folder = buckets.get(bucket);
                if (folder == null) {
                    folder = new Folder(bucket);
                    buckets.put(bucket, folder);
                }
                // The same LocalFile object is held both by "all" and by its bucket's folder.
                folder.getImages().add(file);
            }
            cursor.close();
        }
        ArrayList<Folder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(buckets.values());
        return folders;
    }
}
