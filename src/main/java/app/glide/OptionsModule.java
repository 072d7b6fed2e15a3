/*
 * Callback that lets a module change Glide settings through the GlideBuilder.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

@Deprecated
public interface OptionsModule {

    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
