// Stand-in for CameraX (androidx.camera, not served by the registry): there is no camera device here, so no picture or video is ever taken.
package androidx.camera.core;

/**
 * Why a picture could not be taken.
 */
public class ImageCaptureException extends Exception {

    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
