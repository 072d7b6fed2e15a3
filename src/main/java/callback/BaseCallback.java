package callback;

/**
 * The notices every request callback shares: an error with its code and message, a message for
 * the user, and the end of the request. Callbacks add their own results on top.
 * <p>
 * Callers know these notices under several names. Each default passes the notice on to the next
 * name of its chain, so an implementation of any later name receives it: onError -> onFailure,
 * and onFinish -> onFinished -> onComplete -> hideLoading.
 */
public interface BaseCallback {

    /**
     * The server answered with a code other than success, or the request could not be made.
     */
    default void onError(int code, String msg) {
        onFailure(code, msg);
    }

    default void onFailure(int code, String msg) {
    }

    /**
     * A message to show the user.
     */
    default void onMessage(String message) {
    }

    /**
     * The request is over, after success or error.
     */
    default void onFinish() {
        onFinished();
    }

    default void onFinished() {
        onComplete();
    }

    default void onComplete() {
        hideLoading();
    }

    default void hideLoading() {
    }
}
