package app.socket;

import ch.m_2;
import ch.z0_2;

import kh.o_2;

import lh.f_2;
import lh.p_2;
import lh.v_2;
import lh.z_2;

/**
 * WebSocketClientHandler
 */
public class WebSocketClientHandler extends z0_2<Object> {
    public ch.d_2 channel;
    public final p_2 handshaker;

    /**
     * Handshake success sends code 203, failure 204, frame text code 1, errors 100, channel loss
     * 205 and local close 206.
     */
    public WebSocketClientHandler(p_2 handshaker) {
        this.handshaker = handshaker;
    }

    @Override
    public void e(m_2 ctx, Object msg) throws Exception {
        ch.d_2 ch = ctx.b();
        // Until the handshake completes, every message is taken as the handshake response, and the
        // channel is stored only on success.
        if (!handshaker.e()) {
            try {
                handshaker.b(ch, (o_2) msg);
                channel = ch;
                EventBus.getInstance().dispatch(203, "客户端连接成功");
            } catch (final z_2 e) {
                String status = String.format("客户端连接失败，状态为:%s", ((o_2) msg).e());
                EventBus.getInstance().dispatch(204, status);
            }
            return;
        }

        // After the handshake, a message of this type is unexpected and is reported as failure
        // 204.
        if (msg instanceof o_2) {
            final o_2 response = (o_2) msg;
            String status = String.format("客户端连接失败，状态为:%s", response.e());
            EventBus.getInstance().dispatch(204, status);
            return;
        }

        // Any other message type here fails the cast and ends up in c().
        final v_2 frame = (v_2) msg;
        if (frame instanceof f_2) {
            final f_2 textFrame = (f_2) frame;
            EventBus.getInstance().dispatch(1, textFrame.j());
        } else if (frame instanceof lh.e_2) {
            // 此类帧不做处理
        } else if (frame instanceof lh.b) {
            ch.close();
        }
    }

    @Override
    public void p0(m_2 ctx) {
        handshaker.c(ctx.b());
    }

    @Override
    public void c(m_2 ctx, Throwable cause) {
        EventBus.getInstance().dispatch(100, cause.getMessage());
        cause.printStackTrace();
        ctx.close();
    }

    /**
     * Clearing channel makes a second call close nothing, but code 206 is still sent on every
     * call.
     */
    public void closeConnection() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        EventBus.getInstance().dispatch(206, "客户端关闭成功");
    }

    @Override
    public void L(m_2 ctx) {
        EventBus.getInstance().dispatch(205, "连接断开");
    }
}
