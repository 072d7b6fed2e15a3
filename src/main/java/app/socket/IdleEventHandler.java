/*
 * Reacts to IdleStateEvents raised by the IdleStateHandler placed before it in the pipeline. A
 * read timeout posts code 101 to EventBus, and a write timeout sends a WebSocket ping to keep
 * traffic flowing.
 */
package app.socket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 处理空闲事件：读超时发出通知，写超时发送心跳包
 */
public class IdleEventHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Other user events end here, because super is never called to pass them on.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            //读超时
            if (event.state().equals(IdleState.READER_IDLE)) {
                EventBus.getInstance().dispatch(101, "长期未收到服务器反馈数据");
            } else if (event.state().equals(IdleState.WRITER_IDLE)) {
                //发送心跳包
                ctx.writeAndFlush(new PingWebSocketFrame());
            }
        }
    }
}
