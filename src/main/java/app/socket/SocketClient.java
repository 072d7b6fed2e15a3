package app.socket;

import android.os.Handler;

import ch.s_2;

import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import lh.c0_2;
import lh.p_2;
import lh.u_2;

/**
 * Websocket client.
 */

public class SocketClient {
    public WebSocketClientHandler connection;
    public final String url;

    public SocketClient(String url) {
        this.url = url;
    }

    public void registerHandler(Handler handler) {
        EventBus.getInstance().addHandler(handler);
    }

    public void connect() {
        // Connecting runs on a new worker thread, so the calling thread never waits on the
        // network.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final eh.d_2 group = new eh.d_2();
                try {
                    final URI uri = new URI(url);
                    final p_2 handshaker =
                            u_2.a(uri, c0_2.V13, null, false, null);
                    // Assigned before the connect attempt, because disconnect() reaches the
                    // connection through this field.
                    connection = new WebSocketClientHandler(handshaker);
                    final PipelineInitializer initializer = new PipelineInitializer(uri, connection);
                    ah.c_2 b = new ah.c_2();
                    b = b.j(group).c(gh.b.class)
                            .l(initializer);
                    b.q(s_2.j,5000);
                    final ch.d_2 channel = b.A(uri.getHost(), uri.getPort()).k().b();
                    channel.R().k();
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getInstance().dispatch(200, "客户端异常：" + e.getMessage());
                } finally {
                    // Runs on success and on failure alike.
                    group.S();
                }
            }
        });
    }

    /**
     * Only valid after connect() has set connection. The close notice (206) comes from
     * closeConnection().
     */
    public void disconnect() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // closeConnection方法中已经向EventBus发送客户端关闭消息，这里无需重复发送
                connection.closeConnection();
            }
        });
    }
}
