package app.callback;

/**
 * Told when every box of a code input has been filled.
 */
public interface InputCompleteListener {

    void onInputComplete();
}
