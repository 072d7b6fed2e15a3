package screen;

/**
 * Told when the open screen is done: its countdown ended or the user skipped it.
 */
public interface OpenScreenListener {
    void onFinish();
}
