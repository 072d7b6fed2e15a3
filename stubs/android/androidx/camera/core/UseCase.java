// Stand-in for CameraX (androidx.camera, not served by the registry): there is no camera device here, so no picture or video is ever taken.
package androidx.camera.core;

/**
 * Something a camera is bound to do: preview, take pictures or record video.
 */
public abstract class UseCase {
}
