package meeting;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdconnector.CloudConfig;

import app.network.RetrofitManager;
import debug.DebugLog;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The meeting signalling socket: the server pushes meeting changes as JSON text, and the client
 * keeps it alive with "ping" (answered by "pong"). Events of a socket already closed through
 * disconnect are not reported, so a reconnect made from onClosed does not report itself again.
 */
public class SignalClient {
    public static SignalClient instance;
    public final Context context;
    public Listener listener;
    public Request request;
    public WebSocket socket;

    public SignalClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SignalClient getInstance(Context context) {
        if (instance == null) {
            instance = new SignalClient(context);
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the request for the signed-in user; start opens it.
     */
    public void connect() {
        String url = "wss://" + CloudConfig.getInstance().getHost() + "/cloud/apis/mywebsocket/api/websocketmsg/msg?jspCode="
                + DebugLog.getJspCode(context);
        request = new Request.Builder().url(url).build();
    }

    public void start() {
        if (request == null) {
            connect();
        }
        socket = RetrofitManager.getInstance(context).client(false, false).newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                if (webSocket == socket && listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                if (webSocket != socket || listener == null) {
                    return;
                }
                if ("pong".equals(text)) {
                    listener.onPong();
                } else {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                if (webSocket == socket && listener != null) {
                    listener.onClosed(reason);
                }
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                if (webSocket == socket && listener != null) {
                    listener.onClosed(response != null ? response.message() : t.getMessage());
                }
            }
        });
    }

    /**
     * @return false when there is no open socket or the text could not be queued
     */
    public boolean send(String text) {
        return socket != null && socket.send(text);
    }

    public void disconnect() {
        WebSocket old = socket;
        socket = null;
        if (old != null) {
            old.close(1000, null);
        }
    }

    public interface Listener {
        void onOpened();

        void onMessage(String msg);

        void onClosed(String reason);

        void onPong();
    }
}
