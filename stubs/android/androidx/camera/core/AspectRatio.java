// Stand-in for CameraX (androidx.camera, not served by the registry): there is no camera device here, so no picture or video is ever taken.
package androidx.camera.core;

/**
 * Aspect ratios a use case can ask for.
 */
public class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
