/*
 * Part of the backend stand-in (see Backend.java): the circles and their themes (posts), comments,
 * the regions, the regions' live rooms (anchors) and previews, and the circle search.
 */
package backend;

import static backend.Store.empty;
import static backend.Store.listed;
import static backend.Store.number;
import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the circle, region, live-room, preview and search endpoints from lists read from JSON
 * files when the object is built, and route picks the handler by path while holding the Store's
 * lock. Posts come from the Store's themes list, while comments, rooms, previews and regions are
 * kept here. Replies are built from the stored objects through request.withHost, then given counts
 * and the viewer's flags (likes, collections, follows). Likes, collections and region follows add
 * the user's id to an array on the stored object, or remove it if already there. New ids join a
 * prefix, the clock and the next counter.
 */
class Circles {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Store store;
    /** The circles (circles.json): id, name, describes, icon, cover; review 1 holds comments for review. */
    final List<JsonObject> circles = new ArrayList<>();
    /** Comments and replies (comments.json, then what users post); a reply has the parentId of its comment. */
    final List<JsonObject> comments = new ArrayList<>();
    /** The live rooms (anchors.json): id, owner userId, subAnchors, regionId, title, cover, play state. */
    final List<JsonObject> anchors = new ArrayList<>();
    /** The rooms' previews (previews.json, then what anchors set): id, anchorId, title, startTime. */
    final List<JsonObject> previews = new ArrayList<>();
    /** The regions (circle-regions.json): id, regionName, photo, synopsis, parentId, fans. */
    final List<JsonObject> regions = new ArrayList<>();
    int next = 1;

    Circles(Store store) {
        this.store = store;
        Store.readList(store.data.resolve("circles.json"), circles);
        Store.readList(store.data.resolve("comments.json"), comments);
        Store.readList(store.data.resolve("anchors.json"), anchors);
        Store.readList(store.data.resolve("previews.json"), previews);
        Store.readList(store.data.resolve("circle-regions.json"), regions);
    }

    Backend.Reply route(String path, Backend.Request request) {
        synchronized (store) {
            switch (path) {
                case "circle/api/circle/all":
                    return Backend.Reply.ok(request.served(circles));
                case "circle/api/circle/one":
                    JsonObject circle = Store.find(circles, "id", request.query("id"));
                    return circle == null ? Backend.Reply.result(404, "圈子不存在", null) : Backend.Reply.ok(request.served(circle));
                case "circle/api/theme/list":
                    return themes(request);
                case "circle/api/theme/one":
                    JsonObject theme = theme(request.query("id"));
                    return theme == null ? Backend.Reply.result(404, "内容不存在或已删除", null) : Backend.Reply.ok(served(request, theme));
                case "circle/api/theme/like":
                    return toggle(request, "likedBy");
                case "circle/api/theme/collection":
                    return toggle(request, "collectedBy");
                case "circle/api/theme/delete":
                    return delete(request);
                case "circle/api/theme/save":
                    return save(request);
                case "circle/api/theme/commentListApp":
                    return commentPage(request, request.query("id"), null);
                case "circle/api/theme/getCommentChild":
                    return commentPage(request, null, request.query("id"));
                case "circle/api/theme/comment":
                    return comment(request);
                case "circle/api/region/all":
                    return Backend.Reply.ok(regions(request, null));
                case "circle/api/region/page":
                    return regionPage(request, leafRegions());
                case "circle/api/region/search":
                    return regionSearch(request);
                case "circle/api/region/one":
                    JsonObject region = region(request.query("id"));
                    return region == null ? Backend.Reply.result(404, "区域不存在", null) : Backend.Reply.ok(regionItem(request, region, true));
                case "circle/api/region/fans":
                    return fans(request);
                case "circle/api/region/follow":
                    return followRegion(request);
                case "circle/api/region/followArt":
                    return followedRegions(request);
                case "live/api/app/anchor/my":
                    return myAnchor(request);
                case "live/api/app/anchor/getOne":
                    return regionLive(request);
                case "live/api/app/anchor/one":
                    JsonObject room = Store.find(anchors, "id", request.path.substring(request.path.lastIndexOf('/') + 1));
                    return room == null ? Backend.Reply.result(404, "直播间不存在", null) : Backend.Reply.ok(liveItem(request, room));
                case "live/api/app/anchor/logListNoPage":
                    return previewLog(request);
                case "live/api/app/anchor/chageNotice":
                    return savePreview(request, false);
                case "live/api/app/anchor/editNotice":
                    return savePreview(request, true);
                case "globalsearch/api/circle/search":
                    return search(request);
                default:
                    return Backend.Reply.status(404, "no such endpoint: " + path);
            }
        }
    }

    static Backend.Reply signedOut() {
        return Backend.Reply.result(401, "请先登录", null);
    }

    String newId(String prefix) {
        return prefix + System.currentTimeMillis() + "-" + next++;
    }

    // ---- themes

    JsonObject theme(String id) {
        return Store.find(store.themes, "id", id);
    }

    /** A theme as the app reads it: its author, circle, counts and the viewer's flags. */
    JsonObject served(Backend.Request request, JsonObject theme) {
        JsonObject t = withAuthor(request, theme);
        String me = request.user();
        JsonObject circle = Store.find(circles, "id", text(theme, "circleId"));
        t.addProperty("circleName", circle == null ? null : text(circle, "name"));
        t.addProperty("likes", theme.getAsJsonArray("likedBy").size());
        t.addProperty("comment", shownComments("themeId", text(theme, "id")));
        t.addProperty("myLike", listed(theme, "likedBy", me) ? 1 : 0);
        t.addProperty("collection", listed(theme, "collectedBy", me) ? 1 : 0);
        t.addProperty("follow", store.following(me).contains(text(theme, "userId")) ? 1 : 0);
        t.remove("likedBy");
        t.remove("collectedBy");
        return t;
    }

    /** theme/list: by circle(s), videos or not, followed authors, recommended, one user's, theme types. */
    Backend.Reply themes(Backend.Request request) {
        JsonObject p = request.json();
        String me = request.user();
        String circleIds = text(p, "circleId");
        int video = number(p, "video", -1);
        boolean follow = "1".equals(text(p, "follow"));
        boolean recommend = "1".equals(text(p, "recommend"));
        boolean my = number(p, "my", 0) == 1;
        String userId = text(p, "userId");
        String types = text(p, "type");
        int status = number(p, "status", 1);
        if (follow && me == null) {
            return signedOut();
        }
        List<String> following = store.following(me);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.themes) {
            int type = number(t, "type", 0);
            if ((!empty(circleIds) && !Arrays.asList(circleIds.split(",")).contains(text(t, "circleId")))
                    || (video == 1 && type != 2) || (video == 0 && type == 2)
                    || (follow && !following.contains(text(t, "userId")))
                    || (recommend && number(t, "recommend", 0) != 1)
                    || (my && !text(t, "userId").equals(userId))
                    || (my && !empty(types) && !Arrays.asList(types.split(",")).contains(String.valueOf(type)))
                    || ((!my || status != -1) && number(t, "status", 1) != 1)) {
                continue;
            }
            list.add(served(request, t));
        }
        return Backend.Reply.ok(store.page(list, number(p, "pageNum", 1), number(p, "pageSize", 10)));
    }

    /** Like or collect the theme (id), or take it back. */
    Backend.Reply toggle(Backend.Request request, String field) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject theme = theme(text(request.json(), "id"));
        if (theme == null) {
            return Backend.Reply.result(404, "内容不存在或已删除", null);
        }
        JsonArray users = theme.getAsJsonArray(field);
        if (!users.remove(new com.google.gson.JsonPrimitive(me))) {
            users.add(me);
        }
        return Backend.Reply.ok(null);
    }

    /** Deletes one's own theme (themeId); another's is refused. */
    Backend.Reply delete(Backend.Request request) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject theme = theme(request.query("themeId"));
        if (theme == null) {
            return Backend.Reply.result(404, "内容不存在或已删除", null);
        }
        if (!me.equals(text(theme, "userId"))) {
            return Backend.Reply.result(403, "只能删除自己发布的内容", null);
        }
        store.themes.remove(theme);
        return Backend.Reply.ok(null);
    }

    /** A new theme in a circle: text, pictures (img, comma separated) or a video. */
    Backend.Reply save(Backend.Request request) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject p = request.json();
        if (Store.find(circles, "id", text(p, "circleId")) == null) {
            return Backend.Reply.result(400, "请选择圈子", null);
        }
        if (empty(text(p, "content"))) {
            return Backend.Reply.result(400, "请输入内容", null);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", newId("t"));
        t.addProperty("divcol", String.valueOf(LocalDateTime.now().getYear()));
        t.addProperty("circleId", text(p, "circleId"));
        t.addProperty("name", text(p, "title"));
        t.addProperty("content", text(p, "content"));
        boolean video = !empty(text(p, "video"));
        t.addProperty("type", video ? 2 : number(p, "longText", 0) == 1 ? 1 : 0);
        t.addProperty("userId", me);
        t.addProperty("createTime", System.currentTimeMillis());
        JsonArray images = new JsonArray();
        if (!empty(text(p, "img"))) {
            for (String img : text(p, "img").split(",")) {
                images.add(img);
            }
        }
        t.add("imgBean", images);
        for (String field : new String[]{"imgMsg", "video", "videoCover", "videoMsg"}) {
            t.addProperty(field, text(p, field));
        }
        t.addProperty("status", 1);
        t.add("likedBy", new JsonArray());
        t.add("collectedBy", new JsonArray());
        store.themes.add(0, t);
        return Backend.Reply.ok(null);
    }

    /** The theme or comment as sent, with its author's name and photo. */
    JsonObject withAuthor(Backend.Request request, JsonObject item) {
        JsonObject copy = request.withHost(item);
        JsonObject author = store.user("id", text(item, "userId"));
        copy.addProperty("userName", author == null ? null : text(author, "name"));
        copy.add("userPhoto", author == null ? null : request.withHost(author.get("photo")));
        return copy;
    }

    // ---- comments

    /** How many comments whose field is the id have passed review (status 1). */
    int shownComments(String field, String id) {
        int count = 0;
        for (JsonObject c : comments) {
            if (id.equals(text(c, field)) && number(c, "status", 1) == 1) {
                count++;
            }
        }
        return count;
    }

    /** A theme's comments (newest first), or a comment's replies (oldest first), as CommentItems. */
    Backend.Reply commentPage(Backend.Request request, String themeId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            boolean mine = themeId != null ? themeId.equals(text(c, "themeId")) && text(c, "parentId") == null
                    : parentId != null && parentId.equals(text(c, "parentId"));
            if (mine && number(c, "status", 1) == 1) {
                JsonObject item = withAuthor(request, c);
                item.addProperty("childNum", shownComments("parentId", text(c, "id")));
                list.add(item);
            }
        }
        if (themeId != null) {
            list.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        }
        return Backend.Reply.ok(store.page(list, request.intQuery("pageNum", 1), request.intQuery("pageSize", 10)));
    }

    /** A comment on a theme, or a reply (parentId); in a circle that reviews comments it waits for review (102). */
    Backend.Reply comment(Backend.Request request) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject p = request.json();
        JsonObject theme = theme(text(p, "id"));
        if (theme == null) {
            return Backend.Reply.result(404, "内容不存在或已删除", null);
        }
        if (empty(text(p, "content"))) {
            return Backend.Reply.result(400, "请输入评论内容", null);
        }
        JsonObject circle = Store.find(circles, "id", text(theme, "circleId"));
        boolean review = circle != null && number(circle, "review", 0) == 1;
        JsonObject c = new JsonObject();
        c.addProperty("id", newId("m"));
        c.addProperty("divcol", text(theme, "divcol"));
        c.addProperty("themeId", text(theme, "id"));
        c.addProperty("parentId", text(p, "parentId"));
        c.addProperty("parentDivcol", text(p, "parentDivcol"));
        c.addProperty("userId", me);
        c.addProperty("content", text(p, "content"));
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("status", review ? 0 : 1);
        comments.add(c);
        return review ? Backend.Reply.result(102, "评论已提交，等待审核", null) : Backend.Reply.ok(null);
    }

    // ---- regions

    JsonObject region(String id) {
        return Store.find(regions, "id", id);
    }

    List<JsonObject> leafRegions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : regions) {
            if (text(r, "parentId") != null) {
                list.add(r);
            }
        }
        return list;
    }

    /** A region as the app's RegionItem: its fans count, the viewer's follow and, if asked, its parent. */
    JsonObject regionItem(Backend.Request request, JsonObject region, boolean withParent) {
        JsonObject item = request.withHost(region);
        item.remove("fans");
        item.addProperty("fansNum", region.getAsJsonArray("fans").size());
        item.addProperty("follow", listed(region, "fans", request.user()) ? 1 : 0);
        JsonObject parent = region(text(region, "parentId"));
        if (withParent && parent != null) {
            item.add("parent", regionItem(request, parent, false));
        }
        return item;
    }

    /** The regions under a parent (null: the top ones), each with its children. */
    List<JsonObject> regions(Backend.Request request, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : regions) {
            if (parentId == null ? text(r, "parentId") == null : parentId.equals(text(r, "parentId"))) {
                JsonObject item = regionItem(request, r, false);
                JsonArray children = new JsonArray();
                regions(request, text(r, "id")).forEach(children::add);
                item.add("children", children);
                list.add(item);
            }
        }
        return list;
    }

    /** A page of regions, as the plain list region/page and region/search answer. */
    Backend.Reply regionPage(Backend.Request request, List<JsonObject> regions) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : regions) {
            list.add(regionItem(request, r, true));
        }
        JsonArray records = store.page(list, request.intQuery("pageNum", 1), request.intQuery("pageSize", 10)).getAsJsonArray("records");
        return Backend.Reply.ok(records);
    }

    Backend.Reply regionSearch(Backend.Request request) {
        String keyword = request.query("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : leafRegions()) {
            if (!empty(keyword) && text(r, "regionName").contains(keyword)) {
                list.add(r);
            }
        }
        return regionPage(request, list);
    }

    /** A region's fans, with whether the viewer follows each. */
    Backend.Reply fans(Backend.Request request) {
        JsonObject region = region(request.query("regionId"));
        if (region == null) {
            return Backend.Reply.result(404, "区域不存在", null);
        }
        String me = request.user();
        List<String> following = store.following(me);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : region.getAsJsonArray("fans")) {
            JsonObject user = store.user("id", e.getAsString());
            JsonObject fan = new JsonObject();
            fan.addProperty("id", text(user, "id"));
            fan.addProperty("name", text(user, "name"));
            fan.add("photo", request.withHost(user.get("photo")));
            fan.addProperty("autograph", text(user, "autograph"));
            fan.addProperty("follow", following.contains(text(user, "id")) ? 1 : 0);
            list.add(fan);
        }
        return Backend.Reply.ok(store.page(list, request.intQuery("pageNum", 1), request.intQuery("pageSize", 10)));
    }

    Backend.Reply followRegion(Backend.Request request) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject region = region(request.query("id"));
        if (region == null) {
            return Backend.Reply.result(404, "区域不存在", null);
        }
        JsonArray fans = region.getAsJsonArray("fans");
        if (!fans.remove(new com.google.gson.JsonPrimitive(me))) {
            fans.add(me);
        }
        return Backend.Reply.ok(null);
    }

    /** The regions the user follows, a page of them. */
    Backend.Reply followedRegions(Backend.Request request) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject p = request.json();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : regions) {
            if (listed(r, "fans", me)) {
                list.add(regionItem(request, r, true));
            }
        }
        return Backend.Reply.ok(store.page(list, number(p, "pageNum", 1), number(p, "pageSize", 10)));
    }

    // ---- anchors (live rooms) and previews

    /** The room the user owns (type 1) or is a sub-anchor of (type 2); null if none. */
    JsonObject roomOf(String user) {
        for (JsonObject a : anchors) {
            if (user != null && (user.equals(text(a, "userId")) || listed(a, "subAnchors", user))) {
                return a;
            }
        }
        return null;
    }

    /** The user's anchor standing: the room, its type and region; no room, no anchor. */
    Backend.Reply myAnchor(Backend.Request request) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject room = roomOf(me);
        JsonObject anchor = new JsonObject();
        anchor.addProperty("anchor", room != null);
        if (room != null) {
            anchor.addProperty("id", text(room, "id"));
            anchor.addProperty("type", me.equals(text(room, "userId")) ? 1 : 2);
            anchor.addProperty("regionId", text(room, "regionId"));
        }
        return Backend.Reply.ok(anchor);
    }

    /** A room as the app's LiveItem: its owner, region and next preview. */
    JsonObject liveItem(Backend.Request request, JsonObject room) {
        JsonObject item = request.withHost(room);
        item.remove("subAnchors");
        JsonObject owner = store.user("id", text(room, "userId"));
        item.addProperty("userName", text(owner, "name"));
        item.add("userPhoto", request.withHost(owner.get("photo")));
        JsonObject region = region(text(room, "regionId"));
        if (region != null) {
            item.addProperty("regionName", text(region, "regionName"));
            item.add("regionPhoto", request.withHost(region.get("photo")));
            JsonObject parent = region(text(region, "parentId"));
            item.addProperty("parentRegionName", parent == null ? null : text(parent, "regionName"));
        }
        JsonObject next = null;
        for (JsonObject p : previews) {
            if (text(room, "id").equals(text(p, "anchorId")) && p.get("startTime").getAsLong() >= System.currentTimeMillis()
                    && (next == null || p.get("startTime").getAsLong() < next.get("startTime").getAsLong())) {
                next = p;
            }
        }
        if (next != null) {
            item.add("notice", previewItem(request, next, false));
        }
        return item;
    }

    JsonObject previewItem(Backend.Request request, JsonObject preview, boolean withRoom) {
        JsonObject item = request.withHost(preview);
        JsonObject room = Store.find(anchors, "id", text(preview, "anchorId"));
        if (withRoom && room != null) {
            item.add("anchor", liveItem(request, room));
        }
        return item;
    }

    /** The live room of a region ({regionId}); none there: no data. */
    Backend.Reply regionLive(Backend.Request request) {
        JsonObject room = Store.find(anchors, "regionId", text(request.json(), "regionId"));
        return Backend.Reply.ok(room == null ? null : liveItem(request, room));
    }

    static long epoch(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A region's previews starting from starTime (to endTime if given), soonest first. */
    Backend.Reply previewLog(Backend.Request request) {
        String regionId = request.query("regionId");
        long from;
        long to;
        try {
            from = empty(request.query("starTime")) ? 0 : epoch(request.query("starTime"));
            to = empty(request.query("endTime")) ? Long.MAX_VALUE : epoch(request.query("endTime"));
        } catch (RuntimeException e) {
            return Backend.Reply.result(400, "时间格式不正确", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : previews) {
            JsonObject room = Store.find(anchors, "id", text(p, "anchorId"));
            long start = p.get("startTime").getAsLong();
            if (room != null && (empty(regionId) || regionId.equals(text(room, "regionId"))) && start >= from && start <= to) {
                list.add(previewItem(request, p, true));
            }
        }
        list.sort((x, y) -> Long.compare(x.get("startTime").getAsLong(), y.get("startTime").getAsLong()));
        return Backend.Reply.ok(list);
    }

    /**
     * A new preview of the user's room (chageNotice: id the room, noticeStart), or a change to one
     * (editNotice: id the preview, startTime). Titles of 5 to 26 characters; anchors of the room only.
     */
    Backend.Reply savePreview(Backend.Request request, boolean edit) {
        String me = request.user();
        if (me == null) {
            return signedOut();
        }
        JsonObject p = request.json();
        String title = text(p, "title");
        if (title == null || title.length() < 5 || title.length() > 26) {
            return Backend.Reply.result(400, "预告标题须为5到26个字", null);
        }
        long start;
        try {
            start = epoch(text(p, edit ? "startTime" : "noticeStart"));
        } catch (RuntimeException e) {
            return Backend.Reply.result(400, "开播时间不正确", null);
        }
        JsonObject preview = edit ? Store.find(previews, "id", text(p, "id")) : null;
        JsonObject room = Store.find(anchors, "id", edit ? (preview == null ? null : text(preview, "anchorId")) : text(p, "id"));
        if (room == null || roomOf(me) != room) {
            return Backend.Reply.result(403, "只有本直播间的主播可以设置预告", null);
        }
        if (preview == null) {
            preview = new JsonObject();
            preview.addProperty("id", newId("p"));
            preview.addProperty("anchorId", text(room, "id"));
            preview.add("cover", room.get("cover"));
            previews.add(preview);
        }
        preview.addProperty("title", title);
        preview.addProperty("startTime", start);
        return Backend.Reply.ok(null);
    }

    // ---- search

    static boolean matches(String keyword, String... texts) {
        for (String t : texts) {
            if (t != null && t.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject hit(int type, String id, String title, JsonObject info, JsonElement photo) {
        JsonObject hit = new JsonObject();
        hit.addProperty("type", type);
        hit.addProperty("objId", id);
        hit.addProperty("objTitle", title);
        hit.addProperty("objInfo", info.toString());
        hit.add("photo", photo);
        return hit;
    }

    /** Posts (0), live rooms (1), users (3) and previews (4) whose texts hold the keyword. */
    Backend.Reply search(Backend.Request request) {
        String keyword = request.query("keyword");
        if (empty(keyword)) {
            return Backend.Reply.result(400, "请输入搜索内容", null);
        }
        List<String> types = Arrays.asList(String.valueOf(request.query("types")).split(","));
        String me = request.user();
        List<JsonObject> hits = new ArrayList<>();
        if (types.contains("0")) {
            for (JsonObject t : store.themes) {
                if (number(t, "status", 1) == 1 && matches(keyword, text(t, "name"), text(t, "content"))) {
                    JsonObject s = served(request, t);
                    JsonObject info = new JsonObject();
                    for (String f : new String[]{"id", "divcol", "videoCover", "userId", "userName"}) {
                        info.add(f, s.get(f));
                    }
                    info.addProperty("title", empty(text(t, "name")) ? text(t, "content") : text(t, "name"));
                    info.add("photo", s.get("userPhoto"));
                    hits.add(hit(0, text(t, "id"), info.get("title").getAsString(), info, s.getAsJsonArray("imgBean").size() > 0 ? s.getAsJsonArray("imgBean").get(0) : s.get("videoCover")));
                }
            }
        }
        if (types.contains("1")) {
            for (JsonObject room : anchors) {
                JsonObject live = liveItem(request, room);
                if (matches(keyword, text(live, "title"), text(live, "userName"), text(live, "regionName"))) {
                    hits.add(hit(1, text(room, "id"), text(live, "title"), live, live.get("cover")));
                }
            }
        }
        if (types.contains("3")) {
            for (JsonObject u : store.users) {
                if (matches(keyword, text(u, "name"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("id", text(u, "id"));
                    info.addProperty("name", text(u, "name"));
                    info.add("photo", request.withHost(u.get("photo")));
                    info.addProperty("fansNum", store.fans(text(u, "id")).size());
                    info.addProperty("follow", store.following(me).contains(text(u, "id")) ? 1 : 0);
                    hits.add(hit(3, text(u, "id"), text(u, "name"), info, info.get("photo")));
                }
            }
        }
        if (types.contains("4")) {
            for (JsonObject p : previews) {
                if (matches(keyword, text(p, "title"))) {
                    JsonObject info = previewItem(request, p, true);
                    hits.add(hit(4, text(p, "id"), text(p, "title"), info, info.get("cover")));
                }
            }
        }
        // the search's pages count from 0
        return Backend.Reply.ok(Articles.records(store.page(hits, request.intQuery("page", 0) + 1, request.intQuery("size", 10))));
    }
}
