package download;

/**
 * Hears how one download of Downloader goes: its size when it starts, its progress, and then
 * either the saved file (a File, or a content Uri for files saved to shared storage) or an error
 * message. All calls come on the main thread.
 * <p>
 * Callers know the start, end and error notices under several names. Each default passes the
 * notice on to the next name of its chain, so an implementation of any later name receives it:
 * onStart -> onFileSize; onFinish -> onSuccess -> onComplete; onError -> onFail -> onFailure.
 */
public interface DownloadListener2 {

    /**
     * The download started; totalBytes is the file size, or -1 when the server does not say.
     */
    default void onStart(long totalBytes) {
        onFileSize(totalBytes);
    }

    default void onFileSize(long totalBytes) {
    }

    /**
     * progress is the percentage done (0 when the size is unknown), then the bytes read so far
     * and the file size.
     */
    void onProgress(int progress, long downloadedBytes, long totalBytes);

    /**
     * The file is saved; result is its File or its content Uri.
     */
    default void onFinish(Object result) {
        onSuccess(result);
    }

    default void onSuccess(Object result) {
        onComplete(result);
    }

    default void onComplete(Object result) {
    }

    /**
     * The download failed; msg can be shown to the user.
     */
    default void onError(String msg) {
        onFail(msg);
    }

    default void onFail(String msg) {
        onFailure(msg);
    }

    default void onFailure(String msg) {
    }
}
