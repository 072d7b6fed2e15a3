/*
 * Wraps app.network.WebSocketClient as one process-wide instance and relays its OkHttp WebSocket
 * events to a MessageListener. connect must come first: it builds the wrapped socket for a path
 * carrying the jspCode and stores the listener. openSocket then starts the connection, and send
 * and close act on that socket. The event handlers log only when DebugLog.isDebug reports true,
 * and they read the listener field when each event arrives, so a later connect redirects events to
 * the new listener.
 */
package app.live2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import debug.DebugLog;

public class WebSocketClient {
    public static WebSocketClient instance;
    public final String tag = WebSocketClient.class.getName();
    /**
     * Fully qualified because this class shares its simple name. It is null until connect runs.
     */
    public app.network.WebSocketClient socket;
    public Context context;

    public MessageListener listener;

    public WebSocketClient(Context context) {
        this.context = context;
    }

    public static WebSocketClient getInstance(Context context) {
        // The first caller's context is kept, and the context passed by any later call is ignored.
        if (instance == null) {
            instance = new WebSocketClient(context);
        }
        return instance;
    }
    public void close() {
        // Needs connect first, as socket is null before that.
        socket.close();
    }

    public void connect(MessageListener listener) {
        // Each call builds a new wrapped socket and drops the reference to the previous one. The
        // jspCode in the path comes from DebugLog.
        socket = new app.network.WebSocketClient("mywebsocket/api/websocketmsg/msg?jspCode="+ DebugLog.getJspCode(context));
        this.listener = listener;
    }

    public boolean send(String msg) {
       // Returns whatever the wrapped socket's send reports, and needs connect first.
       return socket.send(msg);
    }

    public void openSocket() {
        // Connects the socket built by connect. Calling it before connect fails on the null
        // socket.
        socket.connect(new WebSocketListener() {
            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                if (DebugLog.isDebug(context)) {
                    Log.e(tag, "onClosed: ");
                }
                if (listener != null) listener.onClosed2();
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                if (DebugLog.isDebug(context)) {
                    Log.e(tag, "onClosing: ");
                }
                if (listener != null) listener.onClosing2();
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable throwable, @Nullable Response response) {
                if (DebugLog.isDebug(context)) {
                    Log.e(tag, "onFailure: Response " + response);
                    Log.e(tag, "onFailure: Throwable " + throwable);
                }
                // The response message is preferred when the failure came with a response.
                // Otherwise the throwable's message, which may be null, is sent.
                if (listener != null)
                    if (response != null) {
                        listener.onError(response.message());
                    } else {
                        listener.onError(throwable.getMessage());
                    }
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                if (DebugLog.isDebug(context))
                    Log.e(tag, "onMessage: " + text);
                if (listener != null) listener.onMessage2(text);
            }

            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                if (DebugLog.isDebug(context)) {
                    Log.e(tag, "onOpen: ");
                }
                if (listener != null) listener.onOpen2();
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                if (DebugLog.isDebug(context))
                    Log.e(tag, "onMessage bytes: " + bytes.toString());
                // Binary frames are only logged and then passed to the base WebSocketListener,
                // whose default does nothing, so the listener never hears of them.
                super.onMessage(webSocket, bytes);
            }
        });
    }

    public interface MessageListener {
        void onMessage2(String message);

        void onClosed2();

        void onError(String message);

        void onOpen2();

        void onClosing2();
    }
}
