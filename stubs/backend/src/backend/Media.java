/*
 * Part of the backend stand-in (see Backend.java): the media accounts (their groups, lists, feed
 * and articles) and the users' subscriptions to them, from media.json, the articles that name a
 * mediaId, and what the app sends.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Media {

    final Store store;
    /** The channel feed's placing of a page's feed elements, which the media feed shares. */
    final Articles articles;
    final List<JsonObject> groups;
    final List<JsonObject> media;
    /** The media each user subscribes to, oldest first. */
    final Map<String, List<String>> subscriptions = new LinkedHashMap<>();

    Media(Store store, Articles articles) {
        this.store = store;
        this.articles = articles;
        JsonObject seed = Store.read(store.data.resolve("media.json")).getAsJsonObject();
        groups = Store.objects(seed.getAsJsonArray("groups"));
        media = Store.objects(seed.getAsJsonArray("media"));
    }

    Backend.Reply route(String path, Backend.Request request) {
        synchronized (store) {
            switch (path) {
                case "cms/app/media/groups":
                    String type = request.query("typeId");
                    List<JsonObject> list = new ArrayList<>(groups);
                    list.removeIf(g -> type != null && !type.equals(Store.text(g, "typeId")));
                    return Backend.Reply.ok(list);
                case "cms/app/media/list":
                    return Backend.Reply.ok(served(request, where("groupId", request.query("groupId"), false)));
                case "cms/app/media/area":
                    return Backend.Reply.ok(served(request, where("groupId", request.query("groupId"), true)));
                case "cms/app/media/byIds":
                    List<JsonObject> byIds = new ArrayList<>();
                    if (!request.body.isEmpty()) {
                        for (JsonElement id : JsonParser.parseString(request.body).getAsJsonArray()) {
                            byIds.addAll(where("id", id.getAsString(), false));
                        }
                    }
                    return Backend.Reply.ok(served(request, byIds));
                case "cms/app/media/byRegion":
                    List<JsonObject> byRegion = new ArrayList<>();
                    for (String id : Store.strings(request.json().getAsJsonArray("ids"))) {
                        byRegion.addAll(where("regionId", id, true));
                    }
                    return Backend.Reply.ok(served(request, byRegion));
                case "cms/app/media/articles":
                    return articles(request);
                case "cms/app/media/feed":
                    return feed(request);
                case "cms/app/media/subscribe":
                    return subscribe(request);
                case "cms/app/media/subscribed":
                    return subscribed(request);
                default:
                    return Backend.Reply.status(404, "no such endpoint: " + path);
            }
        }
    }

    /** The media whose field has the value; with area, only those of a region. */
    List<JsonObject> where(String field, String value, boolean area) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : media) {
            if (value != null && value.equals(Store.text(m, field)) && (!area || m.has("regionId"))) {
                list.add(m);
            }
        }
        return list;
    }

    List<String> subscribedBy(Backend.Request request) {
        return request.session == null ? new ArrayList<>()
                : subscriptions.computeIfAbsent(request.session.user, k -> new ArrayList<>());
    }

    /** The media as the user gets them: subscribe 1 for those the user subscribes to. */
    List<JsonObject> served(Backend.Request request, List<JsonObject> list) {
        List<String> mine = subscribedBy(request);
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject m : list) {
            JsonObject copy = request.withHost(m);
            copy.addProperty("subscribe", mine.contains(m.get("id").getAsString()) ? 1 : 0);
            copies.add(copy);
        }
        return copies;
    }

    /** A page of a media account's articles (type 1) or videos (type 2), newest first. */
    Backend.Reply articles(Backend.Request request) {
        if (where("id", request.query("mediaId"), false).isEmpty()) {
            return Backend.Reply.result(404, "媒体号不存在", null);
        }
        List<JsonObject> list = store.articlesWhere(a -> request.query("mediaId").equals(Store.text(a, "mediaId"))
                && a.get("type").getAsInt() == request.intQuery("type", 1));
        return Backend.Reply.ok(request.withHost(store.page(list, request.intQuery("page", 1),
                request.intQuery("size", 10))));
    }

    /** The media accounts' articles, newest first. */
    List<JsonObject> mediaArticles() {
        return store.articlesWhere(a -> a.has("mediaId"));
    }

    /** The media articles' feed, with the category page's feed elements (type 1) on its first page. */
    Backend.Reply feed(Backend.Request request) {
        List<JsonObject> list = request.served(Articles.feed(request, mediaArticles(), request.intQuery("size", 10)));
        return Backend.Reply.ok(articles.withElements(request, list, request.intQuery("categoryId", 0)));
    }

    /** Subscribes the signed-in user to the media account, or unsubscribes when subscribed. */
    Backend.Reply subscribe(Backend.Request request) {
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        String id = request.query("mediaId");
        if (where("id", id, false).isEmpty()) {
            return Backend.Reply.result(404, "媒体号不存在", null);
        }
        List<String> mine = subscribedBy(request);
        if (!mine.remove(id)) {
            mine.add(id);
        }
        return Backend.Reply.ok(null);
    }

    /** A page of the media the signed-in user subscribes to whose name holds the name asked, newest first. */
    Backend.Reply subscribed(Backend.Request request) {
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        String name = request.query.getOrDefault("name", "");
        List<JsonObject> list = new ArrayList<>();
        for (String id : subscribedBy(request)) {
            for (JsonObject m : where("id", id, false)) {
                if (m.get("name").getAsString().contains(name)) {
                    list.add(0, m);
                }
            }
        }
        return Backend.Reply.ok(store.page(served(request, list), request.intQuery("page", 1),
                request.intQuery("size", 10)));
    }
}
