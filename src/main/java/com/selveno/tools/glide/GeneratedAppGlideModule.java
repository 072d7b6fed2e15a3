/*
 * Declares an empty subclass of GlideModuleBase that adds nothing of its own.
 */
package com.selveno.tools.glide;

import app.glide.GlideModuleBase;

public class GeneratedAppGlideModule extends GlideModuleBase {
}
