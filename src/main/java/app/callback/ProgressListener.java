/*
 * Callback for progress updates, an error code with message, and completion.
 */
package app.callback;

public interface ProgressListener {

    void onProgress(int progress);

    void onError(int code, String msg);

    void onComplete();
}
