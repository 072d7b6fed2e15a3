/*
 * Stand-in for the app's own backend, which can't be had: a small HTTPS server for 127.0.0.1 that
 * answers the endpoints the app's jobs call under /cloud/apis/, from seed data files and what the
 * app sends, and, under /sns/, WeChat's sign-in server. It is not the real server; see README.md.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;

/**
 * Starts the server: {@code Backend <home> <data> [port]}. home holds the TLS key store made by the
 * build (server.p12) and the RSA key pair made here on first start; data holds the seed files. Port
 * 0 takes a free one. The chosen port is printed as "listening on <port>".
 */
public class Backend {

    static final String PREFIX = "/cloud/apis/";
    static final Gson GSON = new Gson();

    final Keys keys;
    final Store store;
    /** The stand-in's home folder: its keys, and the SMS outbox. */
    Path home;
    /** The web sockets the app opens on this host and port. */
    Sockets sockets;
    /** Answers the requests, off the connections' event loops. */
    final ExecutorService workers = Executors.newCachedThreadPool();

    /** The areas' endpoints, each over the one store. */
    final Articles articles;
    final Media media;
    final Search search;
    final Voices voices;
    final Circles circles;
    final FaceSwap faceSwap;
    final Users users;
    final Meetings meetings;
    final Volunteers volunteers;

    Backend(Keys keys, Store store) {
        this.keys = keys;
        this.store = store;
        articles = new Articles(store);
        media = new Media(store, articles);
        search = new Search(store);
        voices = new Voices(store);
        circles = new Circles(store);
        faceSwap = new FaceSwap(store);
        users = new Users(this);
        meetings = new Meetings(this);
        volunteers = new Volunteers(this);
    }

    public static void main(String[] args) throws Exception {
        Path home = Paths.get(args[0]);
        Path data = Paths.get(args[1]);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        Backend backend = new Backend(Keys.loadOrCreate(home), new Store(data));
        backend.home = home;

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(home.resolve("server.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SslContext ssl = SslContextBuilder.forServer(kmf).build();
        backend.sockets = new Sockets(backend.keys, backend.store);

        // Netty rather than the JDK's server, which can't turn a connection into a web socket
        Channel server = new ServerBootstrap()
                .group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(ssl.newHandler(channel.alloc()), new HttpServerCodec(),
                                new HttpObjectAggregator(Integer.MAX_VALUE),
                                new SimpleChannelInboundHandler<FullHttpRequest>(false) {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
                                        backend.handle(ctx, request);
                                    }
                                });
                    }
                })
                .bind(InetAddress.getLoopbackAddress(), port).sync().channel();
        System.out.println("listening on " + ((InetSocketAddress) server.localAddress()).getPort());
        System.out.flush();
    }

    /** Opens the web socket the request asks for, or answers it on a worker thread. */
    void handle(ChannelHandlerContext ctx, FullHttpRequest http) {
        if (sockets.open(ctx, http)) {
            http.release();
            return;
        }
        boolean keepAlive = HttpUtil.isKeepAlive(http);
        workers.execute(() -> {
            FullHttpResponse response;
            try {
                Request request = new Request(http);
                Reply reply = route(request);
                byte[] body = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
                response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(reply.status));
                if (reply.bytes != null) {
                    body = reply.bytes;
                    String type = URLConnection.guessContentTypeFromName(request.path);
                    response.headers().set("Content-Type", type == null ? "application/octet-stream" : type);
                } else {
                    response.headers().set("Content-Type", "application/json; charset=utf-8");
                }
                response.content().writeBytes(body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                byte[] body = GSON.toJson(Map.of("message", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
                response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.wrappedBuffer(body));
            } finally {
                http.release();
            }
            HttpUtil.setContentLength(response, response.content().readableBytes());
            HttpUtil.setKeepAlive(response, keepAlive);
            ChannelFuture sent = ctx.writeAndFlush(response);
            if (!keepAlive) {
                sent.addListener(ChannelFutureListener.CLOSE);
            }
        });
    }

    Reply route(Request request) {
        if (request.path.startsWith("/files/")) {
            if (!store.streamOpen(request.path, request.query("auth_key"))) {
                return Reply.status(403, "鉴权失败");
            }
            return Reply.file(store.file(request.path.substring("/files/".length())));
        }
        if (request.path.startsWith("/uploads/")) {
            return Reply.file(Store.fileIn(home.resolve("uploads"), request.path.substring("/uploads/".length())));
        }
        if (request.path.startsWith("/sns/")) {
            return wechat(request);
        }
        if (request.path.startsWith("/bdyyq/")) {
            return voices.route(request.path.substring(1), request);
        }
        if (!request.path.startsWith(PREFIX)) {
            return Reply.status(404, "no such path");
        }
        String path = request.path.substring(PREFIX.length());
        // a request under /cloud/apis/ is signed over the path after its first segment (the app
        // sends no sign when it repeats a request after a token refresh)
        String sign = request.header("sign");
        String ultraUri = path.substring(path.indexOf('/'));
        if (sign != null && !keys.verify("{\"ultra_uri\":\"" + ultraUri + "\"}", sign)) {
            return Reply.status(403, "签名无效");
        }
        if (path.equals("background/api/entrance/refresh")) {
            return refresh(request);
        }
        // a token the server issued: expired access with a live refresh token asks the app to
        // refresh (HTTP 202); a session that is over altogether ends with code 413
        String token = request.header("token");
        Store.Session session = token == null ? null : store.sessionByAccess(token);
        if (session != null) {
            long now = System.currentTimeMillis();
            if (session.refreshExpires < now) {
                return Reply.result(413, "登录已过期", null);
            }
            if (session.accessExpires < now) {
                return new Reply(202, null);
            }
            request.session = session;
        }
        if (path.startsWith("live/api/app/anchor/one/")) {
            return circles.route("live/api/app/anchor/one", request);
        }
        switch (path) {
            case "operatingtools/app/inset/openScreen":
                return Reply.ok(request.withHost(store.currentOpenScreen()));
            case "cms/app/channel/unagree":
                return Reply.ok(store.unagreedChannel());
            case "script-server/api/script/getAppStyle":
                return Reply.ok(Store.number(store.config, "appStyle", 0));
            case "cms/app/channel/articles":
                return articles(request);
            case "facade/app/tab/single":
                return tab(request);
            case "facade/app/tab/page":
                return tabPages(request);
            case "facade/app/tab/pageWithInit":
                return tabPagesWithInit(request);
            case "facade/app/elements/page":
                return elements(request);
            case "circle/api/circle/page/regionList":
                return Reply.ok(store.regions());
            case "articletage/api/hot/words/all":
                return Reply.ok(store.hotWords());
            case "sms/api/short/getSms":
                return Reply.ok(Map.of("templateCode", store.config.get("smsTemplate").getAsString()));
            case "sms/api/short/getToken":
                return smsToken(request);
            case "sms/api/short/validates":
                return validateSms(request);
            case "background/api/entrance/login":
                return login(request);
            case "background/api/entrance/register":
                return register(request);
            case "background/api/entrance/forget":
                return forget(request);
            case "background/api/entrance/wechatno":
                return wechatLogin(request);
            case "background/api/entrance/logout":
                if (request.session != null) {
                    store.signOut(request.session);
                }
                return Reply.ok(null);
            case "background/api/feign/one":
                // the app's UserFetcher sends the id RSA-encrypted
                JsonObject one = store.user("id", keys.decrypt(request.query("userId")));
                return one == null ? Reply.result(404, "用户不存在", null) : Reply.ok(userOf(request, one));
            case "background/api/user/updatePhone":
                return updatePhone(request);
            case "background/api/user/updatePassword":
                return updatePassword(request);
            case "background/api/white/list":
                return whitelist(request, "list");
            case "background/api/white/applist":
                return whitelist(request, "applist");
            case "background/api/edition/inspect":
                return Reply.ok(request.withHost(store.latestEdition(request.intQuery("type", -1))));
            case "upload/api/file/upload":
                return upload(request);
            case "netty/message/open/getDevice":
                return latestDevice(request.json());
            case "oauth/api/dictionaries/detail/all":
                return Reply.ok(store.dictionary(request.query("dicCode"), request.query("status"), request.query("delStatus")));
            case "inform/api/record/save":
                return saveReport(request);
            case "live/api/domain/getGroupDomain":
                return groupDomains(request);
            case "live/api/domain/getOauth":
                return oauth(request);
            case "live/api/program/getNewProgram":
                return programmes(request);
            case "live/api/activity/hlist":
                return hotLives(request);
            case "live/api/msg/all":
                return eventMessages(request);
            case "live/api/msg/v1/allDomainMsg":
                return domainMessages(request);
            case "mywebsocket/api/msg/v1/sendDomainMsg":
                return sendMessage(request, false);
            case "mywebsocket/api/msg/sendMsg":
                return sendMessage(request, true);
            case "facade/app/tab/tv3":
                return tv3(request);
            case "circle/api/theme/follow":
            case "circle/apis/ressbook/recommend":
            case "background/api/user/followUser":
            case "background/api/user/fansUser":
            case "background/api/user/updateMy":
            case "circle/api/theme/getNewNum":
            case "circle/api/shopping/getShopping":
            case "shopclient/app/industry/list":
            case "shopclient/app/product/goods/getByStore":
            case "shopclient/api/store/create":
            case "operatingtools/app/inset/ads":
            case "operatingtools/api/operations/rule/lists":
            case "operatingtools/app/inmissions/signlist":
            case "operatingtools/app/inmissions/sign":
            case "operatingtools/app/inmissions/missions":
            case "operatingtools/app/inmissions/complete":
            case "operatingtools/app/ins/counts":
            case "operatingtools/app/ins/log":
            case "operatingtools/app/conversion/use":
            case "operatingtools/api/invitefriends/code":
            case "operatingtools/api/invitefriends/invited":
            case "operatingtools/api/invitefriends/apprecords":
            case "operatingtools/api/invitefriends/canBeInvited":
                return users.route(path, request);
            case "xsd/app/voluntter/getFaseKey":
            case "xsd/app/voluntter/register":
            case "xsd/pub/management/noLogin/getNameConf":
            case "xsd/pub/message/getCountByUser":
            case "xsd/pub/message/messageList":
            case "xsd/pub/message/changeType":
            case "upload/api/feign/one":
            case "lnoa/api/process/pdf":
            case "lnoa/api/process/sign":
            case "lnoa/api/process/check":
                return volunteers.route(path, request);
            case "cms/app/setting/read":
            case "cms/app/article/detail":
            case "cms-kafka/app/acitve/read":
            case "cms/app/interact/collect":
            case "cms/app/interact/approve":
            case "cms/app/comment/save":
            case "cms/app/comment/list":
            case "cms/app/channel/one":
            case "cms/app/channel/list":
            case "cms/app/channel/feed":
            case "cms/app/channel/feedWithElements":
            case "cms/app/channel/elemarts":
            case "cms/app/channel/timeline":
            case "cms/app/subject/one":
            case "cms/app/album/one":
            case "cms/app/album/list":
            case "cms/app/album/articles":
            case "cms/app/album/ofArticle":
            case "facade/app/elements/banners":
            case "facade/app/elements/weather":
            case "articletage/api/article/related":
            case "articletage/api/article/similar":
            case "cms/app/interact/collections":
            case "cms/app/interact/history":
                return articles.route(path, request);
            case "circle/api/circle/all":
            case "circle/api/circle/one":
            case "circle/api/theme/list":
            case "circle/api/theme/one":
            case "circle/api/theme/like":
            case "circle/api/theme/collection":
            case "circle/api/theme/delete":
            case "circle/api/theme/save":
            case "circle/api/theme/commentListApp":
            case "circle/api/theme/getCommentChild":
            case "circle/api/theme/comment":
            case "circle/api/region/all":
            case "circle/api/region/page":
            case "circle/api/region/search":
            case "circle/api/region/one":
            case "circle/api/region/fans":
            case "circle/api/region/follow":
            case "circle/api/region/followArt":
            case "live/api/app/anchor/my":
            case "live/api/app/anchor/getOne":
            case "live/api/app/anchor/logListNoPage":
            case "live/api/app/anchor/chageNotice":
            case "live/api/app/anchor/editNotice":
            case "globalsearch/api/circle/search":
                return circles.route(path, request);
            case "grid/api/user/role":
            case "grid/api/rtc/message/list":
            case "grid/api/rtc/message/one":
            case "grid/api/rtc/message/status":
            case "grid/api/location/upload":
            case "grid/api/location/current":
            case "lnoa/api/department/getTop":
            case "lnoa/api/department/getMyDepartmentUser":
            case "lnoa/api/user/info/list":
            case "lnoa/api/user/isOaUser":
            case "lnoa/api/meeting/list":
            case "lnoa/api/meeting/invite":
            case "lnoa/api/meeting/user/list":
            case "lnoa/api/meeting/attend/info":
            case "lnoa/api/meeting/attend/record":
            case "lnoa/api/meeting/attend/close":
            case "lnoa/api/meeting/mute":
            case "lnoa/api/meeting/rename":
            case "lnoa/api/meeting/delete":
            case "lnoa/api/meetings/list":
            case "lnoa/api/meetings/detail":
            case "lnoa/api/meetings/subscribe":
            case "lnoa/api/meetings/unsubscribe":
            case "lnoa/api/meetings/save":
            case "lnoa/api/meetings/message/page":
            case "lnoa/api/meetings/message/send":
            case "lnoa/api/meetings/signin":
                return meetings.route(path, request);
            case "operatingtools/api/faceSwapSource/noLogin/listOrPage":
            case "operatingtools/api/faceSwapSource/getMyTask":
            case "operatingtools/api/faceSwapSource/createFaceSwapTask":
            case "operatingtools/api/faceSwapSource/deleteFaceSwapTask":
                return faceSwap.route(path, request);
            case "cms/app/media/groups":
            case "cms/app/media/list":
            case "cms/app/media/area":
            case "cms/app/media/byIds":
            case "cms/app/media/byRegion":
            case "cms/app/media/articles":
            case "cms/app/media/feed":
            case "cms/app/media/subscribe":
            case "cms/app/media/subscribed":
                return media.route(path, request);
            case "cms/app/channel/cities":
            case "globalsearch/api/article/search":
            case "globalsearch/api/article/title":
                return search.route(path, request);
            default:
                return Reply.status(404, "no such endpoint: " + path);
        }
    }

    Reply articles(Request request) {
        JsonObject param = request.json();
        int channel = Store.number(param, "channelid", 0);
        List<JsonObject> list = store.articlesOf(channel);
        if (list.isEmpty()) {
            return Reply.result(404, "栏目不存在", null);
        }
        return Reply.ok(request.withHost(store.page(list, Store.number(param, "page", 1), Store.number(param, "size", 20))));
    }

    /** A tab (group of pages) as the app reads it: a page with its id, title, type and config. */
    Reply tab(Request request) {
        JsonObject tab = store.tab(request.intQuery("id", 0));
        if (tab == null) {
            return Reply.result(404, "页面不存在", null);
        }
        return Reply.ok(request.served(tab));
    }

    /** The pages (channels) under a tab, by position. */
    Reply tabPages(Request request) {
        int tabId = request.intQuery("tabId", 0);
        if (store.tab(tabId) == null) {
            return Reply.result(404, "页面不存在", null);
        }
        return Reply.ok(request.served(store.pagesOf(tabId)));
    }

    /** The pages under a tab with init, the index of the one to open first. */
    Reply tabPagesWithInit(Request request) {
        int tabId = request.intQuery("tabId", 0);
        JsonObject tab = store.tab(tabId);
        if (tab == null) {
            return Reply.result(404, "页面不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tabs", request.served(store.pagesOf(tabId)));
        data.put("init", Store.number(tab, "init", 0));
        return Reply.ok(data);
    }

    /** The elements (blocks) of a page that have the type asked. */
    Reply elements(Request request) {
        return Reply.ok(request.served(store.elementsOf(request.intQuery("pageId", 0), request.intQuery("type", 0))));
    }

    /** The domains (live channels) of a group (groupId), as the app reads them. */
    Reply groupDomains(Request request) {
        List<JsonObject> domains = store.domainsOf(request.query("groupId"));
        if (domains == null) {
            return Reply.result(404, "分组不存在", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject domain : domains) {
            JsonObject copy = request.withHost(domain);
            copy.addProperty("pull", copy.get("pull").toString());
            copy.remove("secret");
            copy.remove("programmes");
            list.add(copy);
        }
        return Reply.ok(list);
    }

    /**
     * A domain's play credentials, for its id signed with the app's key (sign): its stream secret
     * (pullKey) and the referer of its streams (this host), each encrypted with the stand-in's
     * public key, as JSON text. A domain with no secret here is refused.
     */
    Reply oauth(Request request) {
        String id = request.query("domainId");
        if (id == null || !keys.verify(id, request.query("sign"))) {
            return Reply.result(403, "签名无效", null);
        }
        JsonObject domain = store.domain(id);
        if (domain == null || !domain.has("secret")) {
            return Reply.result(404, "频道不存在", null);
        }
        JsonObject check = new JsonObject();
        check.addProperty("pullKey", keys.encrypt(domain.get("secret").getAsString()));
        check.addProperty("refer", keys.encrypt(request.header("Host")));
        return Reply.ok(check.toString());
    }

    /**
     * A domain's guide for a day (times, yyyy-MM-dd): its daily programmes with their times that
     * day in epoch seconds, each with the time-shift (archive) URL of the domain's stream over its
     * slot; none for a domain without a guide by date (shows other than 1).
     */
    Reply programmes(Request request) {
        JsonObject domain = store.domain(request.query("domainId"));
        if (domain == null) {
            return Reply.result(404, "频道不存在", null);
        }
        LocalDate day;
        try {
            day = LocalDate.parse(request.query("times"));
        } catch (RuntimeException e) {
            return Reply.result(500, "日期格式不正确", null);
        }
        List<JsonObject> guides = new ArrayList<>();
        JsonArray slots = domain.getAsJsonArray("programmes");
        if (domain.get("shows").getAsInt() == 1 && slots.size() > 0) {
            String stream = request.withHost(domain).getAsJsonObject("pull").get("").getAsString();
            ZoneId zone = ZoneId.systemDefault();
            JsonObject guide = new JsonObject();
            guide.addProperty("day", day.toString());
            for (String list : new String[]{"time", "name", "startTimeStamp", "endTimeStamp", "pullDomain"}) {
                guide.add(list, new JsonArray());
            }
            for (int i = 0; i < slots.size(); i++) {
                JsonObject slot = slots.get(i).getAsJsonObject();
                long start = day.atTime(LocalTime.parse(slot.get("time").getAsString())).atZone(zone).toEpochSecond();
                long end = i + 1 < slots.size()
                        ? day.atTime(LocalTime.parse(slots.get(i + 1).getAsJsonObject().get("time").getAsString())).atZone(zone).toEpochSecond()
                        : day.plusDays(1).atStartOfDay(zone).toEpochSecond();
                guide.getAsJsonArray("time").add(slot.get("time"));
                guide.getAsJsonArray("name").add(slot.get("name"));
                guide.getAsJsonArray("startTimeStamp").add(String.valueOf(start));
                guide.getAsJsonArray("endTimeStamp").add(String.valueOf(end));
                guide.getAsJsonArray("pullDomain").add(stream + "?aliyunols=on&lhs_start_unix_s_0=" + start + "&lhs_end_unix_s_0=" + end);
            }
            guides.add(guide);
        }
        return Reply.ok(guides);
    }

    /** A page (page, size) of the hot live broadcasts, their pulljson as JSON text. */
    Reply hotLives(Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject live : store.hotLives()) {
            JsonObject copy = request.withHost(live);
            copy.addProperty("pulljson", copy.get("pulljson").toString());
            list.add(copy);
        }
        return Reply.ok(store.page(list, request.intQuery("page", 1), request.intQuery("size", 10)));
    }

    /**
     * An event live's (id) messages, oldest first: the anchor's posts (zb) and the chat (lt) that
     * has passed review (status 1; a room with review on keeps a new message at 0).
     */
    Reply eventMessages(Request request) {
        JsonObject messages;
        synchronized (store) {
            JsonElement seed = store.events.get(String.valueOf(request.query("id")));
            messages = seed == null ? null : request.withHost(seed.getAsJsonObject());
        }
        if (messages == null) {
            return Reply.result(404, "直播不存在", null);
        }
        for (Iterator<JsonElement> chat = messages.getAsJsonArray("lt").iterator(); chat.hasNext(); ) {
            if (chat.next().getAsJsonObject().get("status").getAsInt() != 1) {
                chat.remove();
            }
        }
        return Reply.ok(messages);
    }

    /**
     * A domain's (id) chat, oldest first when asc is "asc": every message where its allowMsg is
     * 2, the reviewed ones (status 1) where it is 1, none where it is 0.
     */
    Reply domainMessages(Request request) {
        JsonObject domain = store.domain(request.query("id"));
        if (domain == null) {
            return Reply.result(404, "频道不存在", null);
        }
        int allowMsg = domain.get("allowMsg").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : store.chatOf(domain.get("id").getAsString())) {
            if (allowMsg == 2 || allowMsg == 1 && message.get("status").getAsInt() == 1) {
                list.add(request.withHost(message));
            }
        }
        if (!"asc".equals(request.query("asc"))) {
            Collections.reverse(list);
        }
        return Reply.ok(Map.of("lt", list));
    }

    /**
     * The signed-in user's chat message (the app's LiveMessageParam) to a domain's room, or to an
     * event live's (event): kept in its chat and pushed to the open chat sockets. A room whose
     * allowMsg is 0 takes none; where it is 1 a message awaits review (status 0).
     */
    Reply sendMessage(Request request, boolean event) {
        if (request.session == null) {
            return Reply.result(401, "请先登录", null);
        }
        JsonObject param = request.json();
        String id = Store.text(param, "activityId");
        JsonObject room = event ? Store.find(store.hotLives(), "id", id) : store.domain(id);
        if (room == null) {
            return Reply.result(404, "直播间不存在", null);
        }
        String content = Store.text(param, "content", "");
        if (content.trim().isEmpty()) {
            return Reply.result(500, "消息内容不能为空", null);
        }
        int allowMsg = room.get("allowMsg").getAsInt();
        if (allowMsg == 0) {
            return Reply.result(500, "当前聊天室不允许发消息", null);
        }
        JsonObject user = store.user("id", request.session.user);
        JsonObject message = new JsonObject();
        synchronized (store) {
            message.add("userId", user.get("id"));
            message.add("userName", user.get("name"));
            message.add("userPhoto", user.get("photo"));
            message.add("sex", user.get("sex"));
        }
        message.addProperty("type", Store.number(param, "type", 1));
        message.addProperty("status", allowMsg == 2 ? 1 : 0);
        message.addProperty("content", content);
        message.addProperty("createTime", System.currentTimeMillis());
        store.addChat(id, message, event);
        sockets.push(200, request.withHost(message), null);
        return Reply.ok(null);
    }

    /** The sections of a TV/radio page (id): its channels, and the articles of its article channel. */
    Reply tv3(Request request) {
        JsonObject page = store.live.getAsJsonObject("tv3").getAsJsonObject(request.query("id"));
        if (page == null) {
            return Reply.result(404, "页面不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channels", request.withHost(page.get("channels")));
        data.put("articles", request.served(store.articlesOf(page.get("articleChannel").getAsInt())));
        return Reply.ok(data);
    }

    /** Sends a code to the phone for the type (0 login, 1 register, 2 password, 3 phone). */
    Reply smsToken(Request request) {
        String phone = keys.decrypt(request.query("phone"));
        int type = request.intQuery("type", -1);
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.result(500, "手机号格式不正确", null);
        }
        if (!store.config.get("smsTemplate").getAsString().equals(request.query("templateCode")) || type < 0 || type > 3) {
            return Reply.result(500, "短信模板不存在", null);
        }
        return Reply.ok(store.sendSms(home, phone, type));
    }

    /** Checks a password-reset code before the new password is asked for; the code stays usable. */
    Reply validateSms(Request request) {
        String phone = keys.decrypt(request.query("phone"));
        if (store.user("phone", phone) == null) {
            return Reply.result(525, "该手机号未注册", null);
        }
        if (!store.checkSms(request.query("token"), phone, keys.decrypt(request.query("code")), false, 2)) {
            return Reply.result(500, "验证码错误或已过期", null);
        }
        return Reply.ok(null);
    }

    /** loginType 0: phone and password; 1: phone and the SMS code of a login token. */
    Reply login(Request request) {
        String phone = keys.decrypt(request.query("userName"));
        String secret = keys.decrypt(request.query("password"));
        if (phone == null || secret == null) {
            return Reply.result(500, "参数错误", null);
        }
        JsonObject user = store.user("phone", phone);
        if (user == null) {
            return Reply.result(525, "该手机号未注册", null);
        }
        if ("1".equals(request.query("loginType"))) {
            if (!store.checkSms(request.query("smsToken"), phone, secret, true, 0)) {
                return Reply.result(500, "验证码错误或已过期", null);
            }
        } else if (!user.has("password")) {
            return Reply.result(2023, "该账号未设置密码，请用验证码登录", null);
        } else if (!user.get("password").getAsString().equals(secret)) {
            return Reply.result(500, "账号或密码错误", null);
        }
        return Reply.ok(signedIn(request, user));
    }

    /** A new user from the phone, the code of a login or register token, and a password if given. */
    Reply register(Request request) {
        String phone = keys.decrypt(request.query("phone"));
        if (phone == null) {
            return Reply.result(500, "参数错误", null);
        }
        if (store.user("phone", phone) != null) {
            return Reply.result(500, "该手机号已注册", null);
        }
        if (!codeOk(request, phone, 0, 1)) {
            return Reply.result(500, "验证码错误或已过期", null);
        }
        return Reply.ok(signedIn(request, store.addUser(phone, keys.decrypt(request.query("pass")))));
    }

    Reply forget(Request request) {
        String phone = keys.decrypt(request.query("phone"));
        JsonObject user = store.user("phone", phone);
        if (user == null) {
            return Reply.result(525, "该手机号未注册", null);
        }
        Reply refused = newPassword(request, user, phone);
        return refused != null ? refused : Reply.ok(null);
    }

    /**
     * Sets the user's new password (newPassword), proven by the code (type 2) sent to the phone;
     * the refusal, or null once it is set.
     */
    Reply newPassword(Request request, JsonObject user, String phone) {
        String password = keys.decrypt(request.query("newPassword"));
        if (password == null || password.isEmpty()) {
            return Reply.result(500, "密码不能为空", null);
        }
        if (!codeOk(request, phone, 2)) {
            return Reply.result(500, "验证码错误或已过期", null);
        }
        synchronized (store) {
            user.addProperty("password", password);
        }
        return null;
    }

    /** Whether the request's code (smsToken, code) is the phone's, of one of the types. */
    boolean codeOk(Request request, String phone, int... types) {
        return store.checkSms(request.query("smsToken"), phone, keys.decrypt(request.query("code")), true, types);
    }

    /** The signed-in user's phone becomes the new one, whose code (type 3) proves it. */
    Reply updatePhone(Request request) {
        if (request.session == null) {
            return Reply.result(401, "请先登录", null);
        }
        String phone = keys.decrypt(request.query("phone"));
        if (phone == null) {
            return Reply.result(500, "参数错误", null);
        }
        if (store.user("phone", phone) != null) {
            return Reply.result(500, "该手机号已被使用", null);
        }
        if (!codeOk(request, phone, 3)) {
            return Reply.result(500, "验证码错误或已过期", null);
        }
        JsonObject user = store.user("id", request.session.user);
        synchronized (store) {
            user.addProperty("phone", phone);
        }
        return Reply.ok(userOf(request, user));
    }

    /** The signed-in user's new password, with a code (type 2) sent to the user's phone. */
    Reply updatePassword(Request request) {
        if (request.session == null) {
            return Reply.result(401, "请先登录", null);
        }
        JsonObject user = store.user("id", request.session.user);
        Reply refused = newPassword(request, user, user.get("phone").getAsString());
        return refused != null ? refused : Reply.ok(userOf(request, user));
    }

    /**
     * The signed-in user's uploaded file (the multipart part "file"), kept in the home's uploads
     * folder under a new name with its extension and served back at /uploads/ on this host.
     */
    Reply upload(Request request) {
        if (request.session == null) {
            return Reply.result(401, "请先登录", null);
        }
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request.http);
        try {
            InterfaceHttpData part = decoder.getBodyHttpData("file");
            if (!(part instanceof FileUpload)) {
                return Reply.result(500, "请选择文件", null);
            }
            String given = ((FileUpload) part).getFilename();
            String id = UUID.randomUUID().toString();
            String name = id + (given.contains(".") ? given.substring(given.lastIndexOf('.')) : "");
            Path uploads = Files.createDirectories(home.resolve("uploads"));
            Files.write(uploads.resolve(name), ((FileUpload) part).get());
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("id", id);
            file.put("url", "https://" + request.header("Host") + "/uploads/" + name);
            file.put("cdn", "https://" + request.header("Host"));
            file.put("local", "/uploads/" + name);
            return Reply.ok(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            decoder.destroy();
        }
    }

    /** The seed's hosts of the named list, and this stand-in's own host (app.host), whose pages the app opens too. */
    Reply whitelist(Request request, String name) {
        JsonArray hosts = store.whitelist.getAsJsonArray(name).deepCopy();
        hosts.add(URI.create("https://" + request.header("Host")).getHost());
        return Reply.ok(hosts);
    }

    /**
     * A WeChat sign-in with the user's WeChat data: the user bound to its openid is signed in;
     * without one, 525 asks for a phone, and the phone with its code (type 3) binds the openid to
     * that phone's user, or to a new one with the WeChat name and picture.
     */
    Reply wechatLogin(Request request) {
        JsonObject body = request.json();
        String openid = Store.text(body, "openid");
        if (openid == null) {
            return Reply.result(500, "参数错误", null);
        }
        JsonObject user = store.user("openid", openid);
        if (user != null) {
            return Reply.ok(signedIn(request, user));
        }
        String phone = keys.decrypt(Store.text(body, "phone"));
        if (phone == null) {
            return Reply.result(525, "该微信未绑定手机号，请先绑定", null);
        }
        String code = keys.decrypt(Store.text(body, "code"));
        String smsToken = Store.text(body, "smsToken");
        if (!store.checkSms(smsToken, phone, code, true, 3)) {
            return Reply.result(500, "验证码错误或已过期", null);
        }
        synchronized (store) {
            user = store.user("phone", phone);
            if (user == null) {
                user = store.addUser(phone, null);
                user.add("name", body.get("nickname"));
                user.add("photo", body.get("headimgurl"));
            }
            user.addProperty("openid", openid);
        }
        return Reply.ok(signedIn(request, user));
    }

    /**
     * WeChat's sign-in server (api.weixin.qq.com), which the app's WeChat calls reach on this host:
     * a seeded account's sign-in code gives an access token and its openid, and the token gives the
     * account's data. A refusal is WeChat's error body {errcode, errmsg}.
     */
    Reply wechat(Request request) {
        JsonObject account;
        switch (request.path) {
            case "/sns/oauth2/access_token":
                if (!store.wechat.get("appid").getAsString().equals(request.query("appid"))
                        || !store.wechat.get("secret").getAsString().equals(request.query("secret"))) {
                    return Reply.wechatError(40125, "invalid appsecret");
                }
                account = store.wechatAccount("code", request.query("code"));
                if (account == null) {
                    return Reply.wechatError(40029, "invalid code");
                }
                String openid = account.get("openid").getAsString();
                Map<String, Object> token = new LinkedHashMap<>();
                token.put("access_token", store.wechatToken(openid));
                token.put("expires_in", 7200);
                token.put("openid", openid);
                token.put("scope", "snsapi_userinfo");
                return new Reply(200, GSON.toJson(token));
            case "/sns/userinfo":
                String tokenOpenid;
                synchronized (store) {
                    tokenOpenid = store.wechatTokens.get(request.query("access_token"));
                }
                if (tokenOpenid == null || !tokenOpenid.equals(request.query("openid"))) {
                    return Reply.wechatError(40001, "invalid credential, access_token is invalid or not latest");
                }
                JsonObject info = request.withHost(store.wechatAccount("openid", tokenOpenid));
                info.remove("code");
                return new Reply(200, info.toString());
            default:
                return Reply.status(404, "no such path");
        }
    }

    /** The user as the app reads a User: no password, the phone encrypted, pictures as URLs. */
    JsonObject userOf(Request request, JsonObject user) {
        JsonObject copy;
        synchronized (store) {
            copy = request.withHost(user);
        }
        copy.remove("password");
        copy.addProperty("phone", keys.encrypt(copy.get("phone").getAsString()));
        return copy;
    }

    /** A new session of the user: the User with its access token and, as JSON text, its refresh token. */
    JsonObject signedIn(Request request, JsonObject user) {
        Store.Session session = store.signIn(user.get("id").getAsString());
        // the device signed in on (distinguish, RSA-encrypted) is the user's latest; the user's
        // sockets on other devices are told
        String device = keys.decrypt(request.query("distinguish"));
        if (device != null) {
            synchronized (store) {
                user.addProperty("distinguish", request.query("distinguish"));
            }
            sockets.signedIn(user.get("id").getAsString(), device);
        }
        JsonObject reply = userOf(request, user);
        reply.addProperty("accessToken", keys.encrypt(session.access));
        JsonObject refresh = new JsonObject();
        refresh.addProperty("value", keys.encrypt(session.refresh));
        reply.addProperty("refreshToken", refresh.toString());
        return reply;
    }

    /** Keeps the signed-in user's report (the app's SendReportParam) with the user's id. */
    Reply saveReport(Request request) {
        if (request.session == null) {
            return Reply.result(401, "请先登录", null);
        }
        JsonObject report = request.json();
        report.addProperty("userId", request.session.user);
        store.addReport(home, report);
        return Reply.ok(null);
    }

    /** The device of the user's latest sign-in, RSA-encrypted as signedIn kept it; have is false before any. */
    Reply latestDevice(JsonObject param) {
        String id = keys.decrypt(Store.text(param, "userId"));
        JsonObject user = store.user("id", id);
        Map<String, Object> check = new LinkedHashMap<>();
        synchronized (store) {
            boolean have = user != null && user.has("distinguish");
            check.put("have", have);
            check.put("userId", id);
            check.put("device", have ? user.get("distinguish").getAsString() : null);
        }
        return Reply.ok(check);
    }

    Reply refresh(Request request) {
        String refreshToken = keys.decrypt(request.query("refresh_token"));
        Store.Session session = refreshToken == null ? null : store.sessionByRefresh(refreshToken);
        if (session == null || session.refreshExpires < System.currentTimeMillis()) {
            return Reply.result(413, "登录已过期", null);
        }
        store.renew(session);
        Map<String, String> tokens = new LinkedHashMap<>();
        tokens.put("access_token", keys.encrypt(session.access));
        tokens.put("refresh_token", keys.encrypt(session.refresh));
        return Reply.ok(tokens);
    }

    /** What the server reads of one request. */
    static class Request {
        final HttpHeaders headers;
        final String path;
        final Map<String, String> query;
        final String body;
        /** The request itself, for a multipart body's parts. */
        final FullHttpRequest http;
        /** The session of the request's token, when it is live; null without one. */
        Store.Session session;

        Request(FullHttpRequest http) {
            this.headers = http.headers();
            URI uri = URI.create(http.uri());
            this.path = uri.getPath();
            this.query = query(uri.getRawQuery(), true);
            this.body = http.content().toString(StandardCharsets.UTF_8);
            this.http = http;
        }

        /** The pairs of a raw query string, URL-decoded when decode is true; none when raw is null. */
        static Map<String, String> query(String raw, boolean decode) {
            Map<String, String> query = new LinkedHashMap<>();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                            decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
                }
            }
            return query;
        }

        String header(String name) {
            return headers.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        /** A query value as a number; the default when it is missing or no number. */
        int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A copy whose values that name a file here ("/files/...") are full URLs on this host. */
        JsonObject withHost(JsonObject object) {
            return object == null ? null : withHost((JsonElement) object).getAsJsonObject();
        }

        JsonElement withHost(JsonElement element) {
            if (element.isJsonObject()) {
                JsonObject copy = new JsonObject();
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                    copy.add(e.getKey(), withHost(e.getValue()));
                }
                return copy;
            }
            if (element.isJsonArray()) {
                JsonArray copy = new JsonArray();
                for (JsonElement e : element.getAsJsonArray()) {
                    copy.add(withHost(e));
                }
                return copy;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                    && element.getAsString().startsWith("/files/")) {
                return new JsonPrimitive("https://" + header("Host") + element.getAsString());
            }
            return element;
        }

        /**
         * An item as the app gets it: file paths made URLs, and its config (kept as JSON in the
         * seed data) sent as JSON text, as the app's entities hold it.
         */
        JsonObject served(JsonObject item) {
            JsonObject copy = withHost(item);
            if (copy.has("config") && !copy.get("config").isJsonPrimitive() && !copy.get("config").isJsonNull()) {
                copy.addProperty("config", copy.get("config").toString());
            }
            return copy;
        }

        List<JsonObject> served(List<JsonObject> items) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : items) {
                list.add(served(item));
            }
            return list;
        }

        /** The signed-in user's id; null without a live session. */
        String user() {
            return session == null ? null : session.user;
        }

        JsonObject json() {
            JsonElement element = body.isEmpty() ? null : JsonParser.parseString(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    /** An HTTP status and a JSON body: the app's Result shape {code, msg, data} or an error body. */
    static class Reply {
        final int status;
        final String body;
        byte[] bytes;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply file(byte[] bytes) {
            if (bytes == null) {
                return status(404, "no such file");
            }
            Reply reply = new Reply(200, null);
            reply.bytes = bytes;
            return reply;
        }

        static Reply result(int code, String msg, Object data) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            result.put("msg", msg);
            result.put("data", data);
            return new Reply(200, GSON.toJson(result));
        }

        static Reply ok(Object data) {
            return result(200, "成功", data);
        }

        /** WeChat's error body, sent with HTTP 400 so that the app's WeChat observer shows errmsg. */
        static Reply wechatError(int errcode, String errmsg) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("errcode", errcode);
            error.put("errmsg", errmsg);
            return new Reply(400, GSON.toJson(error));
        }

        static Reply status(int status, String message) {
            return new Reply(status, GSON.toJson(Map.of("message", message)));
        }
    }
}
