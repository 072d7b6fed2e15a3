package imageconfig;

/**
 * Settings shared by the image loads.
 */
public class ImageConfig {

    /**
     * The drawable or color resource shown while a picture loads: a gray block unless the app
     * sets its own.
     */
    public static int placeholder = android.R.color.darker_gray;
}
