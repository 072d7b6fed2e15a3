package download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP on a background thread, either into a folder of the app (the
 * result is a File) or into a shared folder such as Pictures or Download (the result is a
 * content Uri from Android 10 on, a File before). The listener hears of it on the main thread.
 */
public class Downloader {

    public static final OkHttpClient client = new OkHttpClient();
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Downloader getInstance(Context context) {
        return new Downloader(context);
    }

    /**
     * Same as getInstance.
     */
    public static Downloader with(Context context) {
        return getInstance(context);
    }

    /**
     * Downloads url into the folder dirPath under the name the url ends with. With replace false
     * a file of that name already there is handed over without downloading it again.
     */
    public void download(final String url, final String dirPath, final boolean replace, final DownloadListener2 listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(dirPath);
                dir.mkdirs();
                File file = new File(dir, fileNameOf(url, null));
                if (!replace && file.exists()) {
                    notifyFinish(listener, file);
                    return;
                }
                try {
                    fetch(url, new FileOutputStream(file), listener);
                    notifyFinish(listener, file);
                } catch (IOException e) {
                    file.delete();
                    notifyError(listener, "下载失败");
                }
            }
        });
    }

    /**
     * Downloads url into the shared folder publicDir (an Environment.DIRECTORY_* name) under the
     * name the url ends with.
     */
    public void download(String url, Context context, String publicDir, DownloadListener2 listener) {
        download(url, null, context, publicDir, listener);
    }

    /**
     * Downloads url into the shared folder publicDir (an Environment.DIRECTORY_* name) as
     * fileName; a name without an extension gets the url's. Pictures go to the media store's
     * images, anything else to its downloads.
     */
    public void download(final String url, final String fileName, final Context context, final String publicDir, final DownloadListener2 listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String name = fileNameOf(url, fileName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveToMediaStore(url, name, context, publicDir, listener);
                } else {
                    saveToPublicDir(url, name, context, publicDir, listener);
                }
            }
        });
    }

    public final void saveToMediaStore(String url, String name, Context context, String publicDir, DownloadListener2 listener) {
        ContentResolver resolver = context.getContentResolver();
        Uri collection = Environment.DIRECTORY_PICTURES.equals(publicDir)
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(name));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, publicDir);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            notifyError(listener, "下载失败");
            return;
        }
        try {
            fetch(url, resolver.openOutputStream(uri), listener);
            ContentValues done = new ContentValues();
            done.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
            notifyFinish(listener, uri);
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            notifyError(listener, "下载失败");
        }
    }

    public final void saveToPublicDir(String url, String name, Context context, String publicDir, DownloadListener2 listener) {
        File dir = Environment.getExternalStoragePublicDirectory(publicDir);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            fetch(url, new FileOutputStream(file), listener);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            notifyFinish(listener, file);
        } catch (IOException e) {
            file.delete();
            notifyError(listener, "下载失败");
        }
    }

    /**
     * Reads url into out, telling the listener its size and each new percentage, and closes out.
     */
    public final void fetch(String url, OutputStream out, DownloadListener2 listener) throws IOException {
        try (OutputStream output = out;
             Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            final long total = body.contentLength();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(total);
                }
            });
            InputStream input = body.byteStream();
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastProgress = -1;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                downloaded += read;
                final int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long current = downloaded;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress, current, total);
                        }
                    });
                }
            }
        }
    }

    public final void notifyFinish(final DownloadListener2 listener, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }

    public final void notifyError(final DownloadListener2 listener, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(msg);
            }
        });
    }

    /**
     * The given name, or else the last path segment of the url (the time in milliseconds when it
     * has none); a name without an extension gets the url's.
     */
    public static String fileNameOf(String url, String fileName) {
        String segment = Uri.parse(url).getLastPathSegment();
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(segment) ? String.valueOf(System.currentTimeMillis()) : segment;
        }
        if (!name.contains(".") && segment != null && segment.contains(".")) {
            name = name + segment.substring(segment.lastIndexOf('.'));
        }
        return name;
    }

    public static String mimeTypeOf(String name) {
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
