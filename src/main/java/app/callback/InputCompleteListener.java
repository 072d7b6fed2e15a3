package app.callback;

/**
 * Told after each change to the text of a code input's boxes.
 */
public interface InputCompleteListener {

    void onInputChanged();
}
