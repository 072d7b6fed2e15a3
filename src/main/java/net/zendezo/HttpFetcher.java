/*
 * Opens a GET connection to the given URL with HttpURLConnection and wraps it in an HttpResponse,
 * which handles status checks and stream reading.
 */
package net.zendezo;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpFetcher implements NetworkFetcher {

    @Override
    public @NonNull
    Response2 open(@NonNull String url) throws IOException {
        HttpURLConnection httpURLConn = (HttpURLConnection) new URL(url).openConnection();
        httpURLConn.setRequestMethod("GET");
        // A connection failure surfaces here as an IOException, so no response object is returned
        // in that case.
        httpURLConn.connect();
        return new HttpResponse(httpURLConn);
    }

}
