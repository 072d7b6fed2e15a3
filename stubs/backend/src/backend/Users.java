/*
 * Part of the backend stand-in (see Backend.java): the users' side of the app: profiles and their
 * counts, follows and recommended users, points (sign-ins, missions, redemptions and their log),
 * invitations and the shop, from the seed file profiles.json and what the app sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Users {

    final Backend backend;
    final Store store;
    /** The seed: recommended users, points rules, missions, ads, invitation codes, shops, industries. */
    final JsonObject seed;

    /** The points log of each user, oldest first: title, integral (negative when spent), createTime. */
    final Map<String, List<JsonObject>> logs = new HashMap<>();
    /** The days each user signed in on. */
    final Map<String, List<LocalDate>> signs = new HashMap<>();
    /** How often a user did a mission on a day, by "user|day|mission". */
    final Map<String, Integer> missionsDone = new HashMap<>();
    final Map<String, String> inviteCodes = new HashMap<>();
    /** Who invited each invited user, and when (epoch milliseconds). */
    final Map<String, String> invitedBy = new HashMap<>();
    final Map<String, Long> inviteTimes = new HashMap<>();
    /** The devices an invite code has been entered on. */
    final Set<String> usedDevices = new HashSet<>();
    /** Each user's shop: its shopId, review state (shopStatus) and close flag (cloase, 1 open). */
    final Map<String, JsonObject> shops = new HashMap<>();

    Users(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        seed = Store.read(store.data.resolve("profiles.json")).getAsJsonObject();
        LocalDate today = LocalDate.now();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("signs").entrySet()) {
            for (JsonElement daysAgo : e.getValue().getAsJsonArray()) {
                signs.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(today.minusDays(daysAgo.getAsInt()));
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("log").entrySet()) {
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject entry = item.getAsJsonObject().deepCopy();
                entry.addProperty("createTime", now - entry.remove("daysAgo").getAsLong() * 24 * 60 * 60 * 1000L);
                logs.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(entry);
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("inviteCodes").entrySet()) {
            inviteCodes.put(e.getKey(), e.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("shops").entrySet()) {
            shops.put(e.getKey(), e.getValue().getAsJsonObject());
        }
    }

    Backend.Reply route(String path, Backend.Request request) {
        switch (path) {
            case "circle/apis/ressbook/recommend":
                return recommend(request);
            case "background/api/user/followUser":
                return userList(request, true);
            case "background/api/user/fansUser":
                return userList(request, false);
            case "circle/api/theme/getNewNum":
                return counts(request);
            case "circle/api/shopping/getShopping":
                return shopping(request);
            case "shopclient/app/industry/list":
                return Backend.Reply.ok(seed.get("industries"));
            case "shopclient/app/product/goods/getByStore":
                return goods(request.json());
            case "operatingtools/app/inset/ads":
                JsonElement ads = seed.getAsJsonObject("ads").get(String.valueOf(request.intQuery("type", -1)));
                return ads == null ? Backend.Reply.result(404, "广告位不存在", null) : Backend.Reply.ok(request.withHost(ads));
            case "operatingtools/api/operations/rule/lists":
                return Backend.Reply.ok(seed.get("rules"));
            case "operatingtools/api/invitefriends/canBeInvited":
                return canBeInvited(request);
            default:
                return signedIn(path, request);
        }
    }

    /** The endpoints that are the signed-in user's own. */
    Backend.Reply signedIn(String path, Backend.Request request) {
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        String me = request.session.user;
        switch (path) {
            case "circle/api/theme/follow":
                return follow(request);
            case "background/api/user/updateMy":
                return updateMy(request);
            case "shopclient/api/store/create":
                return createShop(request);
            case "operatingtools/app/inmissions/signlist":
                return Backend.Reply.ok(signList(me));
            case "operatingtools/app/inmissions/sign":
                return sign(me);
            case "operatingtools/app/inmissions/missions":
                return Backend.Reply.ok(missions(me));
            case "operatingtools/app/inmissions/complete":
                return complete(me, request.intQuery("id", -1));
            case "operatingtools/app/ins/counts":
                return Backend.Reply.ok(request.withHost(pointCounts(me)));
            case "operatingtools/app/ins/log":
                return Backend.Reply.ok(store.page(log(me), request.intQuery("page", 1), request.intQuery("size", 10)));
            case "operatingtools/app/conversion/use":
                return redeem(me, request.json());
            case "operatingtools/api/invitefriends/code":
                return Backend.Reply.ok(inviteCode(me));
            case "operatingtools/api/invitefriends/invited":
                return invited(me, request.query("code"), request.query("deviceCode"));
            case "operatingtools/api/invitefriends/apprecords":
                return inviteRecords(request, me);
            default:
                return Backend.Reply.status(404, "no such endpoint: " + path);
        }
    }

    /** Follows the user (or region) of the body's userId, or stops following it: a toggle. */
    Backend.Reply follow(Backend.Request request) {
        JsonObject param = request.json();
        String other = Store.text(param, "userId");
        if (other == null || other.equals(request.session.user)) {
            return Backend.Reply.result(500, "不能关注自己", null);
        }
        store.toggleFollow(request.session.user, other);
        return Backend.Reply.ok(null);
    }

    /** The seed's recommended users (but the user), a page (pageNum, pageSize), with whether the user follows each. */
    Backend.Reply recommend(Backend.Request request) {
        JsonObject param = request.json();
        String me = request.user();
        List<String> following = store.following(me);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("recommend")) {
            JsonObject user = store.user("id", e.getAsJsonObject().get("user").getAsString());
            if (user == null || user.get("id").getAsString().equals(me)) {
                continue;
            }
            JsonObject item = simple(request, user);
            item.add("msg", e.getAsJsonObject().get("msg"));
            item.addProperty("followed", following.contains(user.get("id").getAsString()));
            list.add(item);
        }
        return Backend.Reply.ok(store.page(list, Store.number(param, "pageNum", 1), Store.number(param, "pageSize", 10)));
    }

    /**
     * The users a user (userId) follows (follows true; those whose name holds userName) or its
     * fans, a page (pageNum, pageSize), each with its fan count and whether the signed-in user
     * follows it (follow 1).
     */
    Backend.Reply userList(Backend.Request request, boolean follows) {
        String id = request.query("userId");
        if (store.user("id", id) == null) {
            return Backend.Reply.result(404, "用户不存在", null);
        }
        List<String> mine = store.following(request.user());
        String name = request.query("userName");
        List<JsonObject> list = new ArrayList<>();
        for (String other : follows ? store.following(id) : store.fans(id)) {
            JsonObject user = store.user("id", other);
            if (user == null || name != null && !user.get("name").getAsString().contains(name)) {
                continue;
            }
            JsonObject item = simple(request, user);
            item.addProperty("fans", store.fans(other).size());
            item.addProperty("follow", mine.contains(other) ? 1 : 0);
            list.add(item);
        }
        return Backend.Reply.ok(store.page(list, request.intQuery("pageNum", 1), request.intQuery("pageSize", 10)));
    }

    /**
     * The signed-in user's profile edit (the app's User): name (1 to 10 characters), signature
     * (at most 100), picture, sex and birthday; the user as it now is.
     */
    Backend.Reply updateMy(Backend.Request request) {
        JsonObject edit = request.json();
        String name = Store.text(edit, "name", "").trim();
        if (name.isEmpty()) {
            return Backend.Reply.result(500, "昵称不能为空", null);
        }
        if (name.length() > 10) {
            return Backend.Reply.result(500, "昵称不能超过10个字", null);
        }
        if (edit.has("autograph") && edit.get("autograph").getAsString().length() > 100) {
            return Backend.Reply.result(500, "签名不能超过100个字", null);
        }
        JsonObject user = store.user("id", request.session.user);
        synchronized (store) {
            user.addProperty("name", name);
            for (String field : new String[]{"autograph", "photo", "sex", "birthday"}) {
                if (edit.has(field)) {
                    user.add(field, edit.get(field));
                }
            }
        }
        return Backend.Reply.ok(backend.userOf(request, user));
    }

    /**
     * A user's (userId) counts: likes on its themes, users it follows, themes, fans, and whether
     * the signed-in user follows it (follow 1).
     */
    Backend.Reply counts(Backend.Request request) {
        String id = request.query("userId");
        if (store.user("id", id) == null) {
            return Backend.Reply.result(404, "用户不存在", null);
        }
        int pub = 0;
        int likes = 0;
        synchronized (store) {
            for (JsonObject theme : store.themes) {
                if (id.equals(Store.text(theme, "userId"))) {
                    pub++;
                    likes += theme.getAsJsonArray("likedBy").size();
                }
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("follow", store.following(request.user()).contains(id) ? 1 : 0);
        count.addProperty("like", likes);
        count.addProperty("followNum", store.following(id).size());
        count.addProperty("pub", pub);
        count.addProperty("fans", store.fans(id).size());
        return Backend.Reply.ok(count);
    }

    /**
     * The shop settings: the mall of the region (its front and back office) and, for the user
     * asked (userId; none: the signed-in user), whether it owns a shop, the shop's review state,
     * and the address its id is appended to.
     */
    Backend.Reply shopping(Backend.Request request) {
        String id = request.query("userId") == null ? request.user() : request.query("userId");
        JsonObject config = seed.getAsJsonObject("mall").deepCopy();
        synchronized (this) {
            JsonObject shop = id == null ? null : shops.get(id);
            config.addProperty("shopowner", shop == null ? 0 : 1);
            config.addProperty("shopStatus", shop == null ? -1 : shop.get("shopStatus").getAsInt());
            config.addProperty("cloase", shop == null ? 0 : shop.get("cloase").getAsInt());
            if (shop != null) {
                config.add("shopId", shop.get("shopId"));
                config.addProperty("shop_front", config.get("shop_front").getAsString() + "?shop=");
            }
        }
        return Backend.Reply.ok(request.withHost(config));
    }

    /**
     * The signed-in user's shop application (the app's ApplyShopParam; its phones and ID number
     * encrypted with the stand-in's key): kept as a shop under review (status 2). A user with a
     * shop, or an application under review, is refused.
     */
    Backend.Reply createShop(Backend.Request request) {
        JsonObject param = request.json();
        String[] plain = new String[3];
        String[] fields = {"phone", "idCard", "adminPhone"};
        for (int i = 0; i < fields.length; i++) {
            plain[i] = param.has(fields[i]) ? backend.keys.decrypt(param.get(fields[i]).getAsString()) : null;
            if (plain[i] == null || plain[i].isEmpty()) {
                return Backend.Reply.result(500, "参数错误", null);
            }
        }
        for (String field : new String[]{"name", "type", "description", "realName", "address", "license", "logo", "cardFront", "cardBack"}) {
            if (!param.has(field) || param.get(field).getAsString().isEmpty()) {
                return Backend.Reply.result(500, "请填写完整的店铺信息", null);
            }
        }
        synchronized (this) {
            JsonObject shop = shops.get(request.session.user);
            if (shop != null && shop.get("shopStatus").getAsInt() != 0) {
                return Backend.Reply.result(500, "您已提交过店铺申请", null);
            }
            shop = param.deepCopy();
            shop.addProperty("shopId", "s" + request.session.user);
            shop.addProperty("shopStatus", 2);
            shop.addProperty("cloase", 0);
            shops.put(request.session.user, shop);
        }
        return Backend.Reply.ok(null);
    }

    /**
     * A page of a shop's goods (seed `goods`, by shopId; the app's GoodsByStoreParam: id, name,
     * pageNum, pageSize), those whose name holds the name asked, in the order asked (sort): 0 as
     * seeded, 1 cheapest first, 2 dearest first, 3 best-selling first.
     */
    Backend.Reply goods(JsonObject param) {
        JsonArray seeded = seed.getAsJsonObject("goods").getAsJsonArray(Store.text(param, "id", ""));
        List<JsonObject> list = Store.objects(seeded == null ? new JsonArray() : seeded);
        String name = Store.text(param, "name");
        list.removeIf(item -> !Store.empty(name) && !Store.text(item, "name").contains(name.trim()));
        int sort = Store.number(param, "sort", 0);
        String field = sort == 3 ? "sales" : "price";
        if (sort > 0) {
            list.sort((x, y) -> (sort == 1 ? 1 : -1) * Double.compare(x.get(field).getAsDouble(), y.get(field).getAsDouble()));
        }
        return Backend.Reply.ok(store.page(list, Store.number(param, "pageNum", 1), Store.number(param, "pageSize", 10)));
    }

    /** The user's sign-in streak and the cycle of daily red packs, today's among them. */
    synchronized JsonObject signList(String user) {
        LocalDate today = LocalDate.now();
        List<LocalDate> days = signs.getOrDefault(user, new ArrayList<>());
        boolean signedToday = days.contains(today);
        int streak = 0;
        for (LocalDate day = signedToday ? today : today.minusDays(1); days.contains(day); day = day.minusDays(1)) {
            streak++;
        }
        JsonArray points = seed.getAsJsonArray("signPoints");
        int position = (signedToday ? streak - 1 : streak) % points.size();
        JsonArray list = new JsonArray();
        for (int i = 0; i < points.size(); i++) {
            JsonObject item = new JsonObject();
            item.add("integral", points.get(i));
            item.addProperty("signed", i < position || i == position && signedToday);
            item.addProperty("today", i == position);
            list.add(item);
        }
        JsonObject mission = new JsonObject();
        mission.addProperty("lastDay", streak);
        mission.addProperty("todaySigned", signedToday);
        mission.add("list", list);
        mission.addProperty("position", position);
        return mission;
    }

    /** Today's sign-in, with the points of today's red pack; a second one the same day is refused. */
    synchronized Backend.Reply sign(String user) {
        JsonObject list = signList(user);
        if (list.get("todaySigned").getAsBoolean()) {
            return Backend.Reply.result(205, "今天已经签到过了", null);
        }
        signs.computeIfAbsent(user, k -> new ArrayList<>()).add(LocalDate.now());
        int points = list.getAsJsonArray("list").get(list.get("position").getAsInt()).getAsJsonObject().get("integral").getAsInt();
        earn(user, "每日签到", points);
        return Backend.Reply.ok(points);
    }

    /** The missions, each with how often the user has done it today and whether that is its limit. */
    synchronized List<JsonObject> missions(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("missions")) {
            JsonObject mission = e.getAsJsonObject().deepCopy();
            int done = doneToday(user, mission.get("id").getAsInt());
            mission.addProperty("completeNum", done);
            mission.addProperty("completed", done >= mission.get("toplimit").getAsInt());
            list.add(mission);
        }
        return list;
    }

    int doneToday(String user, int mission) {
        return missionsDone.getOrDefault(user + "|" + LocalDate.now() + "|" + mission, 0);
    }

    /** The user did the mission once more: its points, or 205 once today's limit is reached. */
    synchronized Backend.Reply complete(String user, int id) {
        JsonObject mission = Store.find(seed.getAsJsonArray("missions"), "id", String.valueOf(id));
        if (mission == null) {
            return Backend.Reply.result(404, "任务不存在", null);
        }
        int done = doneToday(user, id);
        if (done >= mission.get("toplimit").getAsInt()) {
            return Backend.Reply.result(205, "今日任务已完成", null);
        }
        missionsDone.put(user + "|" + LocalDate.now() + "|" + id, done + 1);
        earn(user, mission.get("title").getAsString(), mission.get("integral").getAsInt());
        return Backend.Reply.ok(mission.get("integral").getAsInt());
    }

    /** Adds an entry to the user's points log. */
    synchronized void earn(String user, String title, int points) {
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("integral", points);
        entry.addProperty("createTime", System.currentTimeMillis());
        logs.computeIfAbsent(user, k -> new ArrayList<>()).add(entry);
    }

    /** The user's points log, newest first. */
    synchronized List<JsonObject> log(String user) {
        List<JsonObject> list = new ArrayList<>(logs.getOrDefault(user, new ArrayList<>()));
        list.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        return list;
    }

    /** All points the user earned, those earned today, those usable (earned less spent), and the points shop. */
    synchronized JsonObject pointCounts(String user) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int all = 0;
        int today = 0;
        int usable = 0;
        for (JsonObject entry : logs.getOrDefault(user, new ArrayList<>())) {
            int points = entry.get("integral").getAsInt();
            usable += points;
            if (points > 0) {
                all += points;
                today += entry.get("createTime").getAsLong() >= dayStart ? points : 0;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("all", all);
        counts.addProperty("today", today);
        counts.addProperty("usable", usable);
        counts.add("shopUrl", seed.get("pointsShop"));
        return counts;
    }

    /** Spends count points by the exchange rule of the type; more than the usable points is refused. */
    synchronized Backend.Reply redeem(String user, JsonObject param) {
        JsonObject rule = Store.find(seed.getAsJsonArray("rules"), "typeId", Store.text(param, "type"));
        if (rule == null) {
            return Backend.Reply.result(500, "兑换规则不存在", null);
        }
        int count = Store.number(param, "count", 0);
        if (count <= 0) {
            return Backend.Reply.result(500, "请输入正整数", null);
        }
        if (count > pointCounts(user).get("usable").getAsInt()) {
            return Backend.Reply.result(500, "可用积分不足", null);
        }
        earn(user, "兑换" + rule.get("name").getAsString(), -count);
        return Backend.Reply.ok(null);
    }

    /** The user's invite code: the seed's, or a new one kept for the run. */
    synchronized String inviteCode(String user) {
        return inviteCodes.computeIfAbsent(user, k -> String.format("%06d", store.random.nextInt(1_000_000)));
    }

    /** Whether the signed-in user, on this device (deviceCode), may still enter someone's code. */
    synchronized Backend.Reply canBeInvited(Backend.Request request) {
        String device = request.query("deviceCode");
        return Backend.Reply.ok(request.session != null && !invitedBy.containsKey(request.session.user)
                && (device == null || !usedDevices.contains(device)));
    }

    /**
     * The user enters another's invite code on a device: both earn points and the other's records
     * show the user. One's own code, an unknown one, a second entry and a used device are refused
     * (205, whose message the app shows).
     */
    synchronized Backend.Reply invited(String user, String code, String device) {
        String inviter = null;
        for (Map.Entry<String, String> e : inviteCodes.entrySet()) {
            if (e.getValue().equals(code)) {
                inviter = e.getKey();
            }
        }
        if (inviter == null) {
            return Backend.Reply.result(205, "邀请码不存在", null);
        }
        if (inviter.equals(user)) {
            return Backend.Reply.result(205, "不能填写自己的邀请码", null);
        }
        if (invitedBy.containsKey(user) || device != null && usedDevices.contains(device)) {
            return Backend.Reply.result(205, "您已经填写过邀请码", null);
        }
        invitedBy.put(user, inviter);
        inviteTimes.put(user, System.currentTimeMillis());
        if (device != null) {
            usedDevices.add(device);
        }
        JsonObject points = seed.getAsJsonObject("invitePoints");
        earn(user, "填写邀请码", points.get("invitee").getAsInt());
        earn(inviter, "邀请好友", points.get("inviter").getAsInt());
        return Backend.Reply.ok(null);
    }

    /** The users the signed-in user invited, newest first, a page, with the points the invitations earned. */
    Backend.Reply inviteRecords(Backend.Request request, String user) {
        List<JsonObject> list = new ArrayList<>();
        int integral;
        synchronized (this) {
            for (Map.Entry<String, String> e : invitedBy.entrySet()) {
                JsonObject invitee = store.user("id", e.getKey());
                if (e.getValue().equals(user) && invitee != null) {
                    JsonObject record = simple(request, invitee);
                    record.addProperty("createTime", inviteTimes.get(e.getKey()));
                    list.add(record);
                }
            }
            integral = 0;
            for (JsonObject entry : logs.getOrDefault(user, new ArrayList<>())) {
                integral += entry.get("title").getAsString().equals("邀请好友") ? entry.get("integral").getAsInt() : 0;
            }
        }
        list.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        JsonObject result = new JsonObject();
        result.addProperty("integral", integral);
        result.add("page", store.page(list, request.intQuery("page", 1), request.intQuery("size", 10)));
        return Backend.Reply.ok(result);
    }

    /** A user's id, name, picture and signature. */
    JsonObject simple(Backend.Request request, JsonObject user) {
        JsonObject item = new JsonObject();
        synchronized (store) {
            for (String field : new String[]{"id", "name", "photo", "autograph"}) {
                if (user.has(field)) {
                    item.add(field, user.get(field));
                }
            }
        }
        return request.withHost(item);
    }
}
