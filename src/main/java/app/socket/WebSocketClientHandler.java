/*
 * The last handler in the pipeline. It drives the WebSocket handshake and turns channel traffic
 * into EventBus codes: 203 connected, 204 handshake failure or a stray HTTP response, 1 text
 * payload, 100 exception, 205 inactive, and 206 closed through closeConnection. channelActive
 * sends the handshake request, so the first inbound message must be the aggregated HTTP reply. The
 * channel field is set only after a successful handshake.
 */
package app.socket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;

/**
 * WebSocketClientHandler
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {
    public Channel channel;
    public final WebSocketClientHandshaker handshaker;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
        this.handshaker = handshaker;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        Channel ch = ctx.channel();
        // Until the handshake completes, the message is treated as the server's upgrade reply, and
        // finishHandshake checks it.
        if (!handshaker.isHandshakeComplete()) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                channel = ch;
                EventBus.getInstance().dispatch(203, "客户端连接成功");
            } catch (final WebSocketHandshakeException e) {
                String status = String.format("客户端连接失败，状态为:%s", ((FullHttpResponse) msg).status());
                // Closing here also triggers channelInactive, so listeners receive 204 followed by
                // 205.
                ch.close();
                EventBus.getInstance().dispatch(204, status);
            }
            return;
        }

        // An HTTP response that arrives after the handshake is reported with the same failure
        // code, 204.
        if (msg instanceof FullHttpResponse) {
            final FullHttpResponse response = (FullHttpResponse) msg;
            String status = String.format("客户端连接失败，状态为:%s", response.status());
            EventBus.getInstance().dispatch(204, status);
            return;
        }

        // Any other message type here fails the cast and ends up in exceptionCaught().
        final WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            final TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
            EventBus.getInstance().dispatch(1, textFrame.text());
        } else if (frame instanceof PongWebSocketFrame) {
            // 此类帧不做处理
        } else if (frame instanceof CloseWebSocketFrame) {
            // When the server sends a close frame, the channel is closed, and channelInactive then
            // reports 205.
            ch.close();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // cause.getMessage() may be null, and it is dispatched unchanged.
        EventBus.getInstance().dispatch(100, cause.getMessage());
        cause.printStackTrace();
        ctx.close();
    }

    public void closeConnection() {
        if (channel != null) {
            channel.close();
            // Clearing the field stops a second call from closing the channel again, but 206 is
            // still dispatched on every call.
            channel = null;
        }
        EventBus.getInstance().dispatch(206, "客户端关闭成功");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // This fires on every close, including one started by closeConnection, so listeners may
        // receive both 206 and 205.
        EventBus.getInstance().dispatch(205, "连接断开");
    }
}
