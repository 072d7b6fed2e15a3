// Stand-in for CameraX (androidx.camera, not served by the registry): there is no camera device here, so no picture or video is ever taken.
package androidx.camera.core;

/**
 * Shows what the camera sees. With no camera, nothing reaches the surface.
 */
public class Preview extends UseCase {

    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
