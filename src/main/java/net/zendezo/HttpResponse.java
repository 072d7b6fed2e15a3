/*
 * Adapts an open HttpURLConnection to Response2. Success is decided from the status code, and
 * error text is built from the URL, the status and the server's error body. The body stream and
 * content type come straight from the connection, and close disconnects it, so close belongs after
 * the stream has been consumed.
 */
package net.zendezo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import com.airbnb.lottie.utils.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpResponse implements Response2 {

    @NonNull
    public final HttpURLConnection connection;

    public HttpResponse(@NonNull HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Reads the error body line by line, adding a newline after each line, and returns an empty
     * string when the server sent no error body; the reader is closed even when reading throws.
     */
    public final String readErrorStream(HttpURLConnection conn) throws IOException {
        InputStream errorStream = conn.getErrorStream();
        if (errorStream == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(errorStream));
        StringBuilder buff = new StringBuilder();
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                buff.append(line).append('\n');
            }
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        return buff.toString();
    }

    @Override
    public void close() {
        this.connection.disconnect();
    }

    @Override
    public @Nullable
    String error() {
        try {
            // Returns null on success; otherwise it returns text naming the URL and status, for
            // example "Failed with 404", followed by the error body. If reading the status or body
            // throws, the exception message is returned instead.
            return isSuccessful()
                    ? null
                    : "Unable to fetch " + connection.getURL()
                    + ". Failed with " + connection.getResponseCode()
                    + '\n' + readErrorStream(connection);
        } catch (IOException e) {
            Logger.warning("get error failed ", e);
            return e.getMessage();
        }
    }

    @Override
    public boolean isSuccessful() {
        // Any 2xx status counts as success
        try {
            // Integer division groups statuses by their hundreds digit: 204 / 100 = 2 passes,
            // while 304 / 100 = 3 fails.
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            // A status read that throws is treated as a failed response.
            return false;
        }
    }

    @Override
    public @Nullable
    String getContentType() {
        return connection.getContentType();
    }

    @Override
    public @NonNull
    InputStream openStream() throws IOException {
        return connection.getInputStream();
    }

}
