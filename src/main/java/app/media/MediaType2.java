/*
 * Selection modes passed to MediaPicker.pick.
 */
package app.media;

public enum MediaType2 {
    PICTURE, RECORD, BOTH;
}
