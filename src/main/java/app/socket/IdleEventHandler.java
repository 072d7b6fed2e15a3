package app.socket;

import ch.f_2;
import ch.m_2;

/**
 * 处理空闲事件：读超时发出通知，写超时发送心跳包
 */
public class IdleEventHandler extends f_2 {

    @Override
    public void e0(m_2 ctx, Object evt) throws Exception {
        // Other user events are ignored. Code 101 is the no-data notice.
        if (evt instanceof oh.b) {
            oh.b event = (oh.b) evt;
            //读超时
            if (event.a().equals(oh.a.READER_IDLE)) {
                EventBus.getInstance().dispatch(101, "长期未收到服务器反馈数据");
            } else if (event.a().equals(oh.a.WRITER_IDLE)) {
                //发送心跳包
                ctx.G(new lh.d_2());
            }
        }
    }
}
