package callback;

/**
 * Receives the outcome of one request that returns a single value.
 * <p>
 * Callers know the error and completion notices under several names. Each default passes the
 * notice on to the next name of its chain, so an implementation of any later name receives it:
 * error -> onFailed -> onError -> onFailure, and onFinished -> onComplete -> onFinish.
 */
public interface RequestCallback<T> {

    /**
     * The request succeeded with this data.
     */
    void success(T data);

    default void error(int code, String msg) {
        onFailed(code, msg);
    }

    default void onFailed(int code, String msg) {
        onError(code, msg);
    }

    /**
     * The server answered with a code other than success, or the request could not be made.
     */
    default void onError(int code, String msg) {
        onFailure(code, msg);
    }

    default void onFailure(int code, String msg) {
    }

    default void onFinished() {
        onComplete();
    }

    /**
     * The request is over, after success or error.
     */
    default void onComplete() {
        onFinish();
    }

    default void onFinish() {
    }

    /**
     * The request is about to start.
     */
    default void onStart() {
    }

    /**
     * The request succeeded without data.
     */
    default void onNoData() {
    }
}
