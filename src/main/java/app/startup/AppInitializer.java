/*
 * Offers a static init entry point that takes a Context and performs no work.
 */
package app.startup;

import android.content.Context;

public class AppInitializer {

    public static void init(Context context) {
    }
}
