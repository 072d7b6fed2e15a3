package net.zendezo;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;

/**
 * Opens a URL and hands back the response to read.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface NetworkFetcher {

    @NonNull
    Response2 open(@NonNull String url) throws IOException;
}
