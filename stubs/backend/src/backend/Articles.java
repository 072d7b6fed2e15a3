/*
 * Part of the backend stand-in (see Backend.java): the articles' endpoints (details, reads,
 * collects, approves, comments), channels, timelines, subjects, albums, the page blocks' data
 * (banners, weather, related articles), similar articles and the reading settings, from
 * articles.json, elements.json and cms.json and what the app sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Articles {

    /** The longest comment the server takes. */
    static final int COMMENT_MAX = 200;

    final Store store;
    /** cms.json: readSettings, channels, subjects, albums, banners, weather, comments. */
    final JsonObject cms;
    final List<JsonObject> comments;
    /** What each user has collected and approved: "user/id/divcol". */
    final Set<String> collected = new LinkedHashSet<>();
    /** What each user has read, oldest first: "user/id/divcol". */
    final Set<String> read = new LinkedHashSet<>();
    final Set<String> approved = new HashSet<>();

    Articles(Store store) {
        this.store = store;
        cms = Store.read(store.data.resolve("cms.json")).getAsJsonObject();
        comments = Store.objects(cms.getAsJsonArray("comments"));
    }

    Backend.Reply route(String path, Backend.Request request) {
        synchronized (store) {
            switch (path) {
                case "cms/app/setting/read":
                    return Backend.Reply.ok(cms.get("readSettings"));
                case "cms/app/article/detail":
                    return detail(request);
                case "cms-kafka/app/acitve/read":
                    return read(request);
                case "cms/app/interact/collect":
                    return interact(request, collected, "collectNum");
                case "cms/app/interact/approve":
                    return interact(request, approved, "approveNum");
                case "cms/app/interact/collections":
                    return mine(request, collected);
                case "cms/app/interact/history":
                    return mine(request, read);
                case "cms/app/comment/save":
                    return saveComment(request);
                case "cms/app/comment/list":
                    return commentList(request);
                case "cms/app/channel/one":
                    return channel(request);
                case "cms/app/channel/list":
                    return channelList(request);
                case "cms/app/channel/feed":
                    return Backend.Reply.ok(request.served(feed(request, store.articlesOf(request.intQuery("channelid", 0)), request.intQuery("size", 10))));
                case "cms/app/channel/feedWithElements":
                    return feedWithElements(request);
                case "cms/app/channel/elemarts":
                    return elemArticles(request);
                case "cms/app/channel/timeline":
                    return timeline(request);
                case "cms/app/subject/one":
                    return one(request, cms.getAsJsonArray("subjects"), "专题不存在");
                case "cms/app/album/one":
                    return one(request, cms.getAsJsonArray("albums"), "专辑不存在");
                case "cms/app/album/list":
                    return Backend.Reply.ok(request.withHost(byIds(cms.getAsJsonArray("albums"), "id", request.query("ids"))));
                case "cms/app/album/articles":
                    return albumArticles(request);
                case "cms/app/album/ofArticle":
                    return albumsOf(request);
                case "facade/app/elements/banners":
                    return Backend.Reply.ok(request.withHost(byIds(cms.getAsJsonArray("banners"), "id", request.query("ids"))));
                case "facade/app/elements/weather":
                    // by the city's name (a city card) or its area code (the city page)
                    JsonObject weather = Store.find(cms.getAsJsonArray("weather"), "city", request.query("city"));
                    weather = weather != null ? weather : Store.find(cms.getAsJsonArray("weather"), "code", request.query("city"));
                    return weather == null ? Backend.Reply.result(404, "暂无该城市天气", null) : Backend.Reply.ok(weather);
                case "articletage/api/article/related":
                    return related(request);
                case "articletage/api/article/similar":
                    return similar(request);
                default:
                    return Backend.Reply.status(404, "no such endpoint: " + path);
            }
        }
    }

    /** The article with this id and divcol; null if none. */
    JsonObject article(String id, String divcol) {
        for (JsonObject a : store.articles) {
            if (a.get("id").getAsString().equals(id) && (divcol == null || a.get("divcol").getAsString().equals(divcol))) {
                return a;
            }
        }
        return null;
    }

    /** An article as its reader gets it: whether the user collected and approved it. */
    JsonObject served(Backend.Request request, JsonObject article) {
        JsonObject copy = request.withHost(article);
        String key = key(request, article.get("id").getAsString(), article.get("divcol").getAsString());
        copy.addProperty("collected", collected.contains(key));
        copy.addProperty("approved", approved.contains(key));
        return copy;
    }

    String key(Backend.Request request, String id, String divcol) {
        return (request.session == null ? "" : request.session.user) + "/" + id + "/" + divcol;
    }

    Backend.Reply detail(Backend.Request request) {
        JsonObject article = article(request.query("id"), request.query("divcol"));
        if (article == null) {
            return Backend.Reply.result(404, "该文章已被删除", null);
        }
        return Backend.Reply.ok(served(request, article));
    }

    /** One more read of the article. */
    Backend.Reply read(Backend.Request request) {
        JsonObject article = article(request.query("id"), request.query("divcol"));
        if (article == null) {
            return Backend.Reply.result(404, "该文章已被删除", null);
        }
        article.addProperty("readedNum", count(article, "readedNum") + 1);
        if (request.session != null) {
            String key = key(request, request.query("id"), article.get("divcol").getAsString());
            read.remove(key);
            read.add(key);
        }
        return Backend.Reply.ok(null);
    }

    static long count(JsonObject item, String field) {
        return item.has(field) ? item.get(field).getAsLong() : 0;
    }

    /** Collects or approves (status 0) or takes that back (status 1), for the signed-in user. */
    Backend.Reply interact(Backend.Request request, Set<String> done, String countField) {
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        JsonObject article = article(request.query("id"), request.query("divcol"));
        if (article == null) {
            return Backend.Reply.result(404, "该文章已被删除", null);
        }
        String key = key(request, request.query("id"), request.query("divcol"));
        boolean changed = "1".equals(request.query("status")) ? done.remove(key) : done.add(key);
        if (changed) {
            article.addProperty(countField, count(article, countField) + ("1".equals(request.query("status")) ? -1 : 1));
        }
        return Backend.Reply.ok(null);
    }

    /** A page of the articles the signed-in user collected or read (keys oldest first), newest first. */
    Backend.Reply mine(Backend.Request request, Set<String> keys) {
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (String key : keys) {
            String[] parts = key.split("/");
            JsonObject article = article(parts[1], parts[2]);
            if (parts[0].equals(request.session.user) && article != null) {
                list.add(0, served(request, article));
            }
        }
        return Backend.Reply.ok(store.page(list, request.intQuery("page", 1),
                request.intQuery("size", 10)));
    }

    /** The signed-in user's comment on the article; an empty or too long one is refused. */
    Backend.Reply saveComment(Backend.Request request) {
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        JsonObject body = request.json();
        String content = Store.text(body, "content", "").trim();
        if (content.isEmpty()) {
            return Backend.Reply.result(500, "评论内容不能为空", null);
        }
        if (content.length() > COMMENT_MAX) {
            return Backend.Reply.result(500, "评论内容不能超过" + COMMENT_MAX + "字", null);
        }
        String id = Store.text(body, "id");
        String divcol = Store.text(body, "divcol");
        JsonObject article = article(id, divcol);
        if (article == null) {
            return Backend.Reply.result(404, "该文章已被删除", null);
        }
        JsonObject user = store.user("id", request.session.user);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("divcol", divcol);
        comment.add("uname", user.get("name"));
        comment.add("headpic", user.get("photo"));
        comment.addProperty("location", "");
        comment.addProperty("content", content);
        comment.addProperty("createtime", LocalDateTime.now().format(Circles.TIME));
        comments.add(0, comment);
        article.addProperty("commentNum", count(article, "commentNum") + 1);
        return Backend.Reply.ok(null);
    }

    /** An article's comments, newest first, a page at a time. */
    Backend.Reply commentList(Backend.Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(request.query("id")) && c.get("divcol").getAsString().equals(request.query("divcol"))) {
                list.add(c);
            }
        }
        return Backend.Reply.ok(request.withHost(store.page(list, request.intQuery("pageNum", 1),
                request.intQuery("pageSize", 10))));
    }

    /** A channel with the number of its articles. */
    Backend.Reply channel(Backend.Request request) {
        JsonObject channel = Store.find(cms.getAsJsonArray("channels"), "id", request.query("id"));
        if (channel == null) {
            return Backend.Reply.result(404, "栏目不存在", null);
        }
        JsonObject copy = request.withHost(channel);
        long reads = 0;
        for (JsonObject a : store.articlesOf(channel.get("id").getAsInt())) {
            reads += count(a, "readedNum");
        }
        copy.addProperty("count", reads);
        return Backend.Reply.ok(copy);
    }

    /** A page of a channel's articles; with a channelCode (a day, yyyy-MM-dd), those of that day. */
    Backend.Reply channelList(Backend.Request request) {
        String day = request.query.getOrDefault("channelCode", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.articlesOf(request.intQuery("channelid", 0))) {
            if (a.get("pubtime").getAsString().startsWith(day)) {
                list.add(a);
            }
        }
        return Backend.Reply.ok(request.withHost(records(store.page(list, request.intQuery("page", 1),
                request.intQuery("size", 10)))));
    }

    static JsonArray records(JsonObject page) {
        return page.getAsJsonArray("records");
    }

    /**
     * Of the articles (newest first), those older than ordertime (from the newest when it is 0 or
     * less), size of them; with isPre, the size newer than it that come right before it.
     */
    static List<JsonObject> feed(Backend.Request request, List<JsonObject> articles, int size) {
        long at = Long.parseLong(request.query.getOrDefault("ordertime", "-1"));
        boolean newer = at > 0 && "true".equals(request.query("isPre"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            long time = a.get("ordertime").getAsLong();
            if (newer ? time > at : at <= 0 || time < at) {
                list.add(a);
            }
        }
        return newer ? list.subList(Math.max(0, list.size() - size), list.size()) : list.subList(0, Math.min(size, list.size()));
    }

    /** The channel's feed with, on its first page, the page's feed elements (type 1) at their positions. */
    Backend.Reply feedWithElements(Backend.Request request) {
        List<JsonObject> list = request.served(feed(request, store.articlesOf(request.intQuery("channelid", 0)), 10));
        return Backend.Reply.ok(withElements(request, list, request.intQuery("pageId", 0)));
    }

    /** The feed with, on its first page (no ordertime), the page's feed elements (type 1) at their positions. */
    List<JsonObject> withElements(Backend.Request request, List<JsonObject> feed, int pageId) {
        List<JsonObject> list = new ArrayList<>(feed);
        if (Long.parseLong(request.query.getOrDefault("ordertime", "-1")) <= 0) {
            for (JsonObject element : request.served(store.elementsOf(pageId, 1))) {
                list.add(Math.min(list.size(), element.get("fixPosition").getAsInt()), element);
            }
        }
        return list;
    }

    /** The articles an element shows: the channel's newest size of them, with a picture when needpic. */
    Backend.Reply elemArticles(Backend.Request request) {
        JsonObject param = request.json();
        int channel = Store.number(param, "channelId", 0);
        int size = Store.number(param, "size", 10);
        boolean needPic = param.has("needpic") && param.get("needpic").getAsBoolean();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.articlesOf(channel)) {
            if (list.size() < size && (!needPic || !a.get("covers").getAsString().isEmpty())) {
                list.add(a);
            }
        }
        return Backend.Reply.ok(request.served(list));
    }

    /** A channel's articles by day, newest day first: a page of days, each with up to artSize articles. */
    Backend.Reply timeline(Backend.Request request) {
        JsonObject param = request.json();
        int channel = Store.number(param, "channel", 0);
        int artSize = Store.number(param, "artSize", 5);
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject a : store.articlesOf(channel)) {
            JsonObject day = days.computeIfAbsent(a.get("pubtime").getAsString().substring(0, 10), d -> {
                JsonObject node = new JsonObject();
                node.addProperty("pubDate", d);
                node.addProperty("artCount", 0);
                node.add("list", new JsonArray());
                return node;
            });
            day.addProperty("artCount", day.get("artCount").getAsInt() + 1);
            if (day.getAsJsonArray("list").size() < artSize) {
                day.getAsJsonArray("list").add(a);
            }
        }
        int page = Store.number(param, "page", 1);
        int size = Store.number(param, "size", 10);
        return Backend.Reply.ok(request.withHost(records(store.page(new ArrayList<>(days.values()), page, size))));
    }

    /** The item of the list with the id asked; its config (kept as JSON) sent as JSON text. */
    Backend.Reply one(Backend.Request request, JsonArray items, String missing) {
        JsonObject item = Store.find(items, "id", request.query("id"));
        return item == null ? Backend.Reply.result(404, missing, null) : Backend.Reply.ok(request.served(item));
    }

    /** An album's articles, a page at a time. */
    Backend.Reply albumArticles(Backend.Request request) {
        JsonObject album = Store.find(cms.getAsJsonArray("albums"), "id", request.query("albumId"));
        if (album == null) {
            return Backend.Reply.result(404, "专辑不存在", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : Store.strings(album.getAsJsonArray("articles"))) {
            JsonObject a = article(id, null);
            if (a != null) {
                list.add(a);
            }
        }
        return Backend.Reply.ok(request.withHost(store.page(list, request.intQuery("page", 1),
                request.intQuery("size", 10))));
    }

    /** The albums that hold the article. */
    Backend.Reply albumsOf(Backend.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : cms.getAsJsonArray("albums")) {
            if (Store.listed(e.getAsJsonObject(), "articles", request.query("id"))) {
                list.add(e);
            }
        }
        return Backend.Reply.ok(request.withHost(list));
    }

    /** The articles that carry one of the comma-separated tags. */
    Backend.Reply related(Backend.Request request) {
        List<String> tags = Arrays.asList(request.query.getOrDefault("tags", "").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.articles) {
            if (a.has("tags") && Store.strings(a.getAsJsonArray("tags")).stream().anyMatch(tags::contains)) {
                list.add(a);
            }
        }
        return Backend.Reply.ok(request.served(list));
    }

    /** Other articles of the type asked (with a picture when needpic), size of them. */
    Backend.Reply similar(Backend.Request request) {
        JsonObject param = request.json();
        String id = Store.text(param, "id", "");
        int type = Store.number(param, "type", 0);
        int size = Store.number(param, "size", 10);
        boolean needPic = param.has("needpic") && param.get("needpic").getAsBoolean();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.articles) {
            if (list.size() < size && a.get("type").getAsInt() == type && !a.get("id").getAsString().equals(id)
                    && (!needPic || !a.get("covers").getAsString().isEmpty())) {
                list.add(a);
            }
        }
        return Backend.Reply.ok(request.served(list));
    }

    /** The items whose field is one of the comma-separated values, in the order of the values. */
    static JsonArray byIds(JsonArray items, String field, String ids) {
        JsonArray list = new JsonArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            for (JsonElement e : items) {
                if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(id.trim())) {
                    list.add(e);
                }
            }
        }
        return list;
    }
}
