package app.network;

import com.selveno.bdconnector.CloudConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A WebSocket to a path of the backend, under CloudConfig's API URL as it is when the client is
 * made.
 */
public class WebSocketClient {

    public final String url;
    public final OkHttpClient client = new OkHttpClient();
    public WebSocket webSocket;

    public WebSocketClient(String path) {
        this.url = CloudConfig.getInstance().getApiUrl() + path;
    }

    /**
     * Opens the socket; its events go to listener.
     */
    public void connect(WebSocketListener listener) {
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    /**
     * False when the socket was never opened or the message could not be queued.
     */
    public boolean send(String msg) {
        return webSocket != null && webSocket.send(msg);
    }

    public void close() {
        if (webSocket != null) webSocket.close(1000, null);
    }
}
