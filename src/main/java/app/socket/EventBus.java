/*
 * A process-wide singleton that fans each event out to every registered Handler as a Message
 * carrying a "what" code and a payload. The CopyOnWriteArrayList lets network threads iterate over
 * handlers while others are being added.
 */
package app.socket;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件广播类，因为可能有多处控件接收服务器反馈消息
 */
public class EventBus {
    public final static EventBus instance = new EventBus();

    public final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public void dispatch(int what, Object msg) {
        for (Handler handler : handlers) {
            if (handler != null) {
                // Each handler gets its own Message, because one Message cannot be queued to
                // several handlers.
                Message message = new Message();
                message.what = what;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }
    }
}
