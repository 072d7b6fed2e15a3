/*
 * Joins component registration and builder options into one module type.
 */
package app.glide;

@Deprecated
public interface GlideModule extends ComponentRegistrar, OptionsModule {
}
