/*
 * Describes a fetched network response that can be checked for success, report an error text, give
 * its content type and open its body stream; as a Closeable, it is released with close().
 */
package net.zendezo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface Response2 extends Closeable {

    @Nullable
    String error();

    boolean isSuccessful();

    @Nullable
    String getContentType();

    @NonNull
    InputStream openStream() throws IOException;
}
