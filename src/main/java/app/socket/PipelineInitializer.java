package app.socket;

import ch.k_2;
import ch.q_2;

import io.netty.handler.ssl.e0_2;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import kh.c0_2;
import kh.p_2;

import lh.w_2;

/**
 * 初始化加入handler
 */
public class PipelineInitializer extends q_2<fh.d_2> {
    public final URI uri;
    public final WebSocketClientHandler handler;

    public PipelineInitializer(URI uri, WebSocketClientHandler handler) {
        this.uri = uri;
        this.handler = handler;
    }

    @Override
    public void d(fh.d_2 ch) {
        try {
            // Handlers take inbound data in array order, so handler stays last and gets what the
            // earlier stages produce. uri.getPort() is -1 when the URL gives no port.
            k_2[] handlers = new k_2[]{
                    e0_2.b().c(nh.b.d)
                            .a().m(ch.u(),
                            uri.getHost(),
                            uri.getPort()),
                    new p_2(),
                    new c0_2(8192),
                    new w_2(65536),
                    new oh.c_2(60, 30, 0, TimeUnit.SECONDS),
                    new IdleEventHandler(),
                    handler
            };
            // Adds every handler in one call, in the order of the array above.
            ch.m().Y(handlers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
