/*
 * Sets up each new client channel's pipeline in order: TLS, the HTTP codec, aggregation of the
 * HTTP response up to 8192 bytes into one message, joining of fragmented frames up to 65536 bytes,
 * and idle detection (60 s read, 30 s write). Then come the idle reactions and finally the
 * WebSocket handler.
 */
package app.socket;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * 初始化加入handler
 */
public class PipelineInitializer extends ChannelInitializer<SocketChannel> {
    public final URI uri;
    public final WebSocketClientHandler handler;

    public PipelineInitializer(URI uri, WebSocketClientHandler handler) {
        this.uri = uri;
        this.handler = handler;
    }

    @Override
    public void initChannel(SocketChannel ch) {
        try {
            // TLS must come first because it handles the raw bytes. The HttpObjectAggregator must
            // come before the handler, because the handler casts the handshake reply to
            // FullHttpResponse.
            ChannelHandler[] handlers = new ChannelHandler[]{
                    SslContextBuilder.forClient()
                            .build().newHandler(ch.alloc(),
                            uri.getHost(),
                            uri.getPort()),
                    new HttpClientCodec(),
                    new HttpObjectAggregator(8192),
                    new WebSocketFrameAggregator(65536),
                    new IdleStateHandler(60, 30, 0, TimeUnit.SECONDS),
                    new IdleEventHandler(),
                    handler
            };
            ch.pipeline().addLast(handlers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
