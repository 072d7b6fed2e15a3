/*
 * Holds one lazily created JsonUtil whose three getters return the same Gson.
 */
package json;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class JsonUtil {

    public static JsonUtil instance;

    /**
     * One Gson per instance, shared by every getter.
     */
    public final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    /** Same as getGson. */
    public Gson getParser() {
        return gson;
    }

    /** Same as getGson. */
    public Gson getGsonHelper() {
        return gson;
    }
}
