package callback;

import java.util.List;

/**
 * Receives the outcome of one request that returns a list.
 * <p>
 * Callers know the notices under several names. Each default passes the notice on to the next
 * name of its chain, so an implementation of any later name receives it: onLoadSuccess -> success
 * -> onListLoaded -> onLoaded -> onSuccess; onLoadFailed -> onFailed -> onError -> onFailure; and
 * onLoadFinished -> onFinished -> onComplete -> onFinish.
 */
public interface RoomListListener<T> {

    /**
     * The request is about to start.
     */
    default void onStart() {
    }

    default void onLoadSuccess(List<T> list) {
        success(list);
    }

    default void success(List<T> list) {
        onListLoaded(list);
    }

    default void onListLoaded(List<T> list) {
        onLoaded(list);
    }

    default void onLoaded(List<T> list) {
        onSuccess(list);
    }

    /**
     * The request succeeded with this list.
     */
    default void onSuccess(List<T> list) {
    }

    default void onLoadFailed(int code, String msg) {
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

    default void onLoadFinished() {
        onFinished();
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
}
