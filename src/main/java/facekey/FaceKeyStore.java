package facekey;

import android.content.Context;

import com.google.gson.Gson;
import com.selveno.xsd.entity.OcrSecret;

/**
 * Keeps the OCR secret last fetched from the server (preferences "face_key", key "secret", as
 * JSON), for the ID-card reader.
 */
public class FaceKeyStore {

    public static final String PREFS = "face_key";
    public static final String KEY = "secret";

    public static void saveFaceKey(Context context, OcrSecret secret) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(secret)).apply();
    }

    /**
     * The secret last saved, or null if none was.
     */
    public static OcrSecret getSecret(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, OcrSecret.class);
    }
}
