/*
 * Contract for a pluggable media source: pick starts a selection of a given MediaType2 under a
 * request code.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface MediaPicker {

    void pick(Activity activity, MediaType2 type, int requestCode);

    void upload(Context context, Map<String, String> params);
}
