/*
 * connect builds a wss URL from CloudConfig's host and the access token that DebugLog.getJspCode
 * returns, and opens it through RetrofitManager's OkHttp client. This object's lock guards
 * webSocket and connected. Each callback except onClosing first calls isCurrent, which compares
 * the reporting socket with the stored one and records the state: open or message sets connected
 * true, close or failure sets it false. Both connect and close swap out the stored socket, which
 * is how later events of the old one are dropped.
 */
package conference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selveno.bdconnector.CloudConfig;

import app.network.RetrofitManager;

import debug.DebugLog;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The conference chat socket: the app's message websocket, signed in with the user's token.
 * Listener calls come on OkHttp's socket thread. Events of a socket already replaced by a later
 * connect, or closed by close, are not passed on.
 */
public class SocketClient {

    public final Context context;
    /**
     * Read in each callback; while it is null, events are dropped without touching the socket.
     */
    public Listener listener;
    /**
     * The socket whose events are passed on; null after close.
     */
    public WebSocket webSocket;
    /**
     * Written only by connect, close and isCurrent, each under this object's lock.
     */
    public boolean connected;

    public interface Listener {
        void onConnected();

        void onMessage(String msg);

        void onClosed();

        void onFailure(String msg);
    }

    public SocketClient(Context context) {
        // Keeps the application context, so the client can outlive the screen that made it.
        this.context = context.getApplicationContext();
    }

    public static SocketClient create(Context context) {
        return new SocketClient(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Opens a new socket, replacing any earlier one.
     */
    public synchronized void connect() {
        if (webSocket != null) {
            // cancel drops the old socket at once; its later onFailure or onClosed fails isCurrent
            // because webSocket points to the new one.
            webSocket.cancel();
        }
        connected = false;
        // The token travels in the query string as jspCode.
        String url = "wss://" + CloudConfig.getInstance().getHost()
                + "/cloud/apis/mywebsocket/api/websocketmsg/msg?jspCode=" + DebugLog.getJspCode(context);
        Request request = new Request.Builder().url(url).build();
        webSocket = RetrofitManager.getInstance(context).client(false, false)
                .newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(@NonNull WebSocket socket, @NonNull Response response) {
                        if (!isCurrent(socket, true)) return;
                        if (listener != null) listener.onConnected();
                    }

                    @Override
                    public void onMessage(@NonNull WebSocket socket, @NonNull String text) {
                        if (!isCurrent(socket, true)) return;
                        if (listener != null) listener.onMessage(text);
                    }

                    @Override
                    public void onClosing(@NonNull WebSocket socket, int code, @NonNull String reason) {
                        // Answers the server's close frame with a normal close (1000) without an
                        // isCurrent check, so even a replaced socket finishes its close; the
                        // listener hears of it only at onClosed.
                        socket.close(1000, null);
                    }

                    @Override
                    public void onClosed(@NonNull WebSocket socket, int code, @NonNull String reason) {
                        if (!isCurrent(socket, false)) return;
                        if (listener != null) listener.onClosed();
                    }

                    @Override
                    public void onFailure(@NonNull WebSocket socket, @NonNull Throwable t, Response response) {
                        if (!isCurrent(socket, false)) return;
                        if (listener != null) listener.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * Closes the socket; it reports nothing more.
     */
    public synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            // Nulling right after close makes this socket's own onClosed fail isCurrent, so a
            // close asked for here is not reported.
            webSocket = null;
        }
        connected = false;
    }

    /**
     * A match also records the state: onMessage on the current socket sets connected true again
     * even after connect had cleared it.
     */
    public final synchronized boolean isCurrent(WebSocket socket, boolean open) {
        if (socket != webSocket) {
            return false;
        }
        connected = open;
        return true;
    }
}
