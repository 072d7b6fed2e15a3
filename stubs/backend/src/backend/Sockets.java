/*
 * Part of the backend stand-in (see Backend.java): the web sockets the app opens on the stand-in's
 * host and port, under /cloud/apis/. Each path is a case of open(): the app's account socket
 * (nettywebsocket/connect), which tells a user's devices that the user signed in on another, and
 * the live rooms' chat socket (mywebsocket/api/websocketmsg/msg), which brings the rooms' messages
 * and, to the users concerned, the online meetings' and conference rooms' codes (see Meetings).
 */
package backend;

import com.google.gson.JsonObject;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Sockets {

    /** What the chat socket answers to the app's heartbeat, an empty text; the app drops it (code is not 200). */
    static final String HEARTBEAT = "{\"code\":0,\"msg\":\"pong\"}";

    final Keys keys;
    final Store store;
    /** The open account sockets by user id, each with the device id it was opened from. */
    final Map<String, Map<Channel, String>> accounts = new ConcurrentHashMap<>();
    /**
     * The open chat sockets, each with its signed-in user; they bring the live rooms' messages and
     * the meetings' and conference rooms' codes.
     */
    final Map<Channel, String> chatUsers = new ConcurrentHashMap<>();

    Sockets(Keys keys, Store store) {
        this.keys = keys;
        this.store = store;
    }

    /** Takes the request when it asks to become a web socket: opens the socket of its path, or refuses. */
    boolean open(ChannelHandlerContext ctx, FullHttpRequest request) {
        if (!"websocket".equalsIgnoreCase(request.headers().get(HttpHeaderNames.UPGRADE))) {
            return false;
        }
        URI uri = URI.create(request.uri());
        // the values are sent as they are, not URL-encoded: RSA text with each "/" made "$"
        Map<String, String> query = Backend.Request.query(uri.getRawQuery(), false);
        switch (uri.getPath()) {
            case Backend.PREFIX + "nettywebsocket/connect":
                account(ctx, request, query);
                break;
            case Backend.PREFIX + "mywebsocket/api/websocketmsg/msg":
                chat(ctx, request, query);
                break;
            default:
                refuse(ctx, HttpResponseStatus.NOT_FOUND);
        }
        return true;
    }

    /** The account socket of the user (uid) on the device (deviceid), both RSA-encrypted. */
    void account(ChannelHandlerContext ctx, FullHttpRequest request, Map<String, String> query) {
        String user = decrypt(query.get("uid"));
        String device = decrypt(query.get("deviceid"));
        if (user == null || device == null) {
            refuse(ctx, HttpResponseStatus.FORBIDDEN);
            return;
        }
        if (handshake(ctx, request, null)) {
            Map<Channel, String> sockets = accounts.computeIfAbsent(user, key -> new ConcurrentHashMap<>());
            sockets.put(ctx.channel(), device);
            ctx.channel().closeFuture().addListener(future -> sockets.remove(ctx.channel()));
        }
    }

    /** The chat socket of the user whose access token, not expired, is jspCode. */
    void chat(ChannelHandlerContext ctx, FullHttpRequest request, Map<String, String> query) {
        Store.Session session = store.sessionByAccess(query.get("jspCode"));
        if (session == null || session.accessExpires < System.currentTimeMillis()) {
            refuse(ctx, HttpResponseStatus.UNAUTHORIZED);
            return;
        }
        if (handshake(ctx, request, HEARTBEAT)) {
            chatUsers.put(ctx.channel(), session.user);
            ctx.channel().closeFuture().addListener(future -> chatUsers.remove(ctx.channel()));
        }
    }

    /**
     * A message a live room took (code 200, every chat socket), or a meeting's or conference room's
     * change: {code, data}, sent to the chat sockets of the users (all with null).
     */
    void push(int code, Object data, java.util.Collection<String> users) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.add("data", Backend.GSON.toJsonTree(data));
        String text = message.toString();
        chatUsers.forEach((socket, user) -> {
            if (users == null || users.contains(user)) {
                socket.writeAndFlush(new TextWebSocketFrame(text));
            }
        });
    }

    /** The user signed in on the device: the user's sockets on other devices are told. */
    void signedIn(String user, String device) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", user);
        data.addProperty("deviceid", device);
        JsonObject message = new JsonObject();
        message.addProperty("code", 0);
        message.add("data", data);
        String text = message.toString();
        for (Map.Entry<Channel, String> socket : accounts.getOrDefault(user, Map.of()).entrySet()) {
            if (!socket.getValue().equals(device)) {
                socket.getKey().writeAndFlush(new TextWebSocketFrame(text));
            }
        }
    }

    String decrypt(String value) {
        return value == null ? null : keys.decrypt(value.replace('$', '/'));
    }

    /**
     * Answers the upgrade and from then on answers pings, closes and, with a heartbeat reply, an
     * empty text; false when the version is unknown.
     */
    static boolean handshake(ChannelHandlerContext ctx, FullHttpRequest request, String heartbeat) {
        String location = "wss://" + request.headers().get(HttpHeaderNames.HOST) + request.uri();
        WebSocketServerHandshaker handshaker = new WebSocketServerHandshakerFactory(location, null, false).newHandshaker(request);
        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
            return false;
        }
        handshaker.handshake(ctx.channel(), request);
        ctx.pipeline().addLast(new SimpleChannelInboundHandler<WebSocketFrame>() {
            @Override
            protected void channelRead0(ChannelHandlerContext frames, WebSocketFrame frame) {
                if (frame instanceof PingWebSocketFrame) {
                    frames.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
                } else if (frame instanceof CloseWebSocketFrame) {
                    handshaker.close(frames.channel(), (CloseWebSocketFrame) frame.retain());
                } else if (heartbeat != null && frame instanceof TextWebSocketFrame && ((TextWebSocketFrame) frame).text().isEmpty()) {
                    frames.writeAndFlush(new TextWebSocketFrame(heartbeat));
                } else if (heartbeat != null && frame instanceof TextWebSocketFrame && "ping".equals(((TextWebSocketFrame) frame).text())) {
                    // the meeting screen's heartbeat
                    frames.writeAndFlush(new TextWebSocketFrame("pong"));
                }
            }
        });
        return true;
    }

    static void refuse(ChannelHandlerContext ctx, HttpResponseStatus status) {
        ctx.writeAndFlush(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status)).addListener(ChannelFutureListener.CLOSE);
    }
}
