/*
 * Gives both module callbacks empty defaults, so a subclass overrides only what it needs;
 * isEnabled returns true unless overridden.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideModuleBase extends ComponentModule implements OptionsModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {}
    public boolean isEnabled() {
        return true;
    }
}
