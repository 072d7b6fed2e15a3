package callback;

/**
 * Receives the outcome of one request that returns no data (a submission, a check, a grant).
 * <p>
 * Callers know the notices under several names. Each default passes the notice on to the next
 * name of its chain, so an implementation of any later name receives it: success and
 * onSubmitSuccess -> onSuccess; onSubmitFailed -> onFailed -> onError -> onFailure; and
 * onSubmitFinished -> onFinished -> onComplete -> onFinish.
 */
public interface CertCallback {

    /**
     * The request succeeded.
     */
    void onSuccess();

    default void success() {
        onSuccess();
    }

    default void onSubmitSuccess() {
        onSuccess();
    }

    default void onSubmitFailed(int code, String msg) {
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

    default void onSubmitFinished() {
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

    /**
     * The user turned the request down before it was sent.
     */
    default void onCancel() {
    }

    /**
     * The dialog that started the request was closed.
     */
    default void onDismiss() {
    }
}
