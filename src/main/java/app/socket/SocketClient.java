/*
 * Starts and stops a WebSocket connection away from the caller's thread. connect() runs a task
 * that creates the handshaker, the WebSocketClientHandler and the pipeline, then holds that thread
 * until the channel closes. Connection status and received text reach registered Android Handlers
 * through EventBus. disconnect() relies on the connection field, which is set inside connect's
 * task.
 */
package app.socket;

import android.os.Handler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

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
        // Each call creates its own single-thread executor. Calling shutdown right after submit
        // lets the one task finish and then the thread exits.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final NioEventLoopGroup group = new NioEventLoopGroup();
                try {
                    final URI uri = new URI(url);
                    final WebSocketClientHandshaker handshaker =
                            WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, false, null);
                    connection = new WebSocketClientHandler(handshaker);
                    final PipelineInitializer initializer = new PipelineInitializer(uri, connection);
                    Bootstrap b = new Bootstrap();
                    b = b.group(group).channel(NioSocketChannel.class)
                            .handler(initializer);
                    b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,5000);
                    // Without an explicit port, the wss scheme uses 443 and every other scheme
                    // uses 80.
                    final int port = uri.getPort() != -1 ? uri.getPort()
                            : ("wss".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
                    // The first sync waits for the TCP connection (5000 ms timeout) and rethrows
                    // failures. The second sync blocks until the channel closes.
                    final Channel channel = b.connect(uri.getHost(), port).sync().channel();
                    channel.closeFuture().sync();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a bad URI or a connect timeout, reaches listeners as
                    // code 200.
                    EventBus.getInstance().dispatch(200, "客户端异常：" + e.getMessage());
                } finally {
                    // This runs on success and on failure, releasing the event loop threads once
                    // the channel has closed.
                    group.shutdownGracefully();
                }
            }
        });
        executor.shutdown();
    }

    public void disconnect() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // closeConnection方法中已经向EventBus发送客户端关闭消息，这里无需重复发送
                connection.closeConnection();
            }
        });
        executor.shutdown();
    }
}
