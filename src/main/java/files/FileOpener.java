package files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import app.toast.ToastUtil;

/**
 * Opens a downloaded file in an app that can show it.
 */
public class FileOpener {

    /**
     * Shares the file through the app's FileProvider ("&lt;process name&gt;.provider"), typed by
     * its extension.
     */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".provider", file);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        open(context, uri, type);
    }

    /**
     * Opens a content uri, typed as its content provider reports.
     */
    public static void openUri(Uri uri, Context context) {
        open(context, uri, context.getContentResolver().getType(uri));
    }

    /**
     * An unknown type is opened as any type, so the system offers every viewer.
     */
    public static void open(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("没有可以打开此文件的应用");
        }
    }
}
