/*
 * Declares an empty subclass of GlideModuleBase with no added members or overrides.
 */
package com.selveno.tools.glide;

import app.glide.GlideModuleBase;

public class MyAppGlideModule extends GlideModuleBase {
}
