/*
 * Sends a file, a bitmap or a content Uri to the server as a multipart part named "file" via
 * UploadApi.upload. The parsed Files result, or an error code and message, goes to an
 * UploadCallback on the main thread. compressAndUpload first compresses an image Uri to a bitmap,
 * saves it under the app's external Pictures directory and uploads that file. If compression
 * throws IOException, it streams the original Uri instead. Every path ends in upload, which always
 * sends title and cover as null.
 */
package app.upload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import app.files.FileSaver;
import app.image.BitmapUtils;
import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class FileUploader {

    public interface UploadCallback {
        void onSuccess(Files files);

        void onFailure(int code, String msg);
    }

    /**
     * Builds a request body that reads straight from a content Uri instead of copying it to a file
     * first. A null Uri yields null.
     */
    public static RequestBody createUriRequestBody(final Context context,
                                                   @Nullable final MediaType mediaType,
                                                   final Uri uri) {
        if (uri == null) return null;
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // The length comes from the provider's OpenableColumns.SIZE column; no row or a
                // null size gives 0.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                long size = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    size = cursor.isNull(sizeIndex) ? 0 : cursor.getLong(sizeIndex);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return size;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // The input stream is opened on each write, so the body can be written more
                    // than once. closeQuietly ignores close errors. A file that can't be opened
                    // fails the upload with its IOException.
                    source = Okio.source(context.getContentResolver().openInputStream(uri));
                    sink.writeAll(source);
                } finally {
                    if (source != null) Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * A null Uri fails at once with code -1, and no request is made.
     */
    public static void compressAndUpload(Uri uri, Context context, UploadCallback callback) {
        if (uri == null) {
            callback.onFailure(-1, "获取文件失败");
            return;
        }
        try {
            // Only an IOException from compression triggers the Uri fallback; other exceptions
            // propagate to the caller.
            compressBitmapAndUpload(BitmapUtils.compress(context, uri, 300), context, callback);
        } catch (IOException e) {
            e.printStackTrace();
            uploadUri(uri, context, callback);
        }
    }

    public static void uploadFile(int liveType, int shows, File file, Context context, UploadCallback callback) {
        // The part's filename is the file's own name. liveType and shows are sent as query
        // parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        upload(liveType, shows, MultipartBody.Part.createFormData("file", file.getName(), requestBody), context, callback);
    }

    public static void upload(int liveType, int shows, MultipartBody.Part part, Context context, UploadCallback callback) {
        RetrofitManager.getInstance(context).getRetrofit(true, true)
                .create(UploadApi.class)
                .upload(liveType, shows,null, null, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Files>>(context) {
                    // Every error path here reports code -1; only the non-200 branch in onSuccess
                    // passes a server code.
                    @Override
                    public void onErrorMessage(String message) {
                        callback.onFailure(-1, message);
                    }

                    @Override
                    public void onConnectError() {
                        callback.onFailure(-1, "网络异常");
                    }

                    @Override
                    public void onParseError() {
                        callback.onFailure(-1, "请求异常");
                    }

                    @Override
                    public void onSuccess(Result<Files> t) {
                        // Only code 200 counts as success. Data is passed on even if it is null,
                        // unlike FileItemFetcher, which treats null data as failure.
                        if (t.getCode() != 200) {
                            callback.onFailure(t.getCode(), t.getMsg());
                            return;
                        }
                        callback.onSuccess(t.getData());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    public static void compressBitmapAndUpload(Bitmap bitmap, Context context, UploadCallback callback) {
        // Saves the bitmap under the external Pictures directory with the current time in
        // milliseconds as the name argument, then uploads the returned path with liveType and
        // shows set to 0.
        String fileName = BitmapUtils.saveBitmap(bitmap, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "", String.valueOf(System.currentTimeMillis()));
        uploadFile(0, 0, new File(fileName), context, callback);
    }

    public static void uploadUri(Uri uri, Context context, UploadCallback callback) {
        if (uri == null) {
            callback.onFailure(-1, "获取文件失败");
            return;
        }
        // Unlike uploadFile, the part is typed multipart/form-data and named by
        // FileSaver.getFileName. The stream is opened only when OkHttp writes the body.
        RequestBody requestBody = createUriRequestBody(context, MediaType.parse("multipart/form-data"), uri);
        String name = FileSaver.getFileName(context, uri);
        upload(0, 0, MultipartBody.Part.createFormData("file", name, requestBody), context, callback);
    }

    /**
     * Same as uploadFile(liveType, shows, file, ...), with liveType and shows both 0.
     */
    public static void uploadFile(File file, Context context, UploadCallback callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        upload(0, 0, MultipartBody.Part.createFormData("file", file.getName(), requestBody), context, callback);
    }
}
