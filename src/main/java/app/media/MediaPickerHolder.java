/*
 * Keeps one lazily created holder for a registered MediaPicker: setPicker installs it, and
 * getPicker returns null until something has been set.
 */
package app.media;

public class MediaPickerHolder {

    public static MediaPickerHolder instance;

    public MediaPicker picker;

    public static MediaPickerHolder getInstance() {
        if (instance == null) {
            instance = new MediaPickerHolder();
        }
        return instance;
    }

    public MediaPicker getPicker() {
        return picker;
    }

    public void setPicker(MediaPicker picker) {
        this.picker = picker;
    }

}
