/*
 * Part of the backend stand-in (see Backend.java): the data it serves, loaded from the seed files
 * in its data folder and changed by what the app sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

class Store {

    /** How long a renewed access token and refresh token stay valid. */
    static final long ACCESS_LIFE = 2 * 60 * 60 * 1000L;
    static final long REFRESH_LIFE = 30 * 24 * 60 * 60 * 1000L;
    /** How long an SMS code can be used. */
    static final long SMS_LIFE = 5 * 60 * 1000L;

    final JsonObject config;
    final List<JsonObject> openScreens = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    final List<JsonObject> tabs = new ArrayList<>();
    final List<JsonObject> pages = new ArrayList<>();
    final List<JsonObject> elements = new ArrayList<>();
    final List<JsonObject> regions = new ArrayList<>();
    final List<JsonObject> hotWords = new ArrayList<>();
    final List<JsonObject> users = new ArrayList<>();
    /** WeChat's sign-in server: the app it knows (appid, secret) and its accounts, from wechat.json. */
    final JsonObject wechat;
    /** The WeChat access tokens handed out, each with its account's openid. */
    final Map<String, String> wechatTokens = new LinkedHashMap<>();
    final List<JsonObject> editions = new ArrayList<>();
    /** The web hosts the app may open ("applist") and those whose pages get its bridge ("list"). */
    final JsonObject whitelist;
    /** The dictionaries' entries (code, name, status, delStatus) by dicCode, from dictionaries.json. */
    final JsonObject dictionaries;
    /**
     * The live seed, live.json: domain groups, domains (with their pull, secret and daily
     * programmes), the hot-live list and the TV/radio pages' sections by page id (tv3).
     */
    final JsonObject live;
    /** The event lives' messages by live id (events.json): the anchor's posts (zb) and the chat (lt). */
    final JsonObject events;
    /** The live rooms' chat by domain id, oldest first (live-chat.json), as the app's LiveMessage reads it. */
    final JsonObject chats;
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    /** The circles' themes (posts), newest first (themes.json, then what users post). */
    final List<JsonObject> themes = new ArrayList<>();
    /** Who follows whom: a user id, then the ids of the users it follows, oldest first. */
    final Map<String, List<String>> follows = new LinkedHashMap<>();
    final Random random = new Random();

    final Path data;

    Store(Path data) {
        this.data = data;
        config = read(data.resolve("config.json")).getAsJsonObject();
        for (JsonElement e : read(data.resolve("openscreens.json")).getAsJsonArray()) {
            openScreens.add(e.getAsJsonObject());
        }
        for (JsonElement e : read(data.resolve("articles.json")).getAsJsonArray()) {
            articles.add(e.getAsJsonObject());
        }
        readList(data.resolve("tabs.json"), tabs);
        readList(data.resolve("pages.json"), pages);
        readList(data.resolve("elements.json"), elements);
        readList(data.resolve("regions.json"), regions);
        readList(data.resolve("hotwords.json"), hotWords);
        readList(data.resolve("users.json"), users);
        readList(data.resolve("themes.json"), themes);
        for (JsonElement e : read(data.resolve("follows.json")).getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            follows.computeIfAbsent(f.get("user").getAsString(), k -> new ArrayList<>()).add(f.get("follows").getAsString());
        }
        wechat = read(data.resolve("wechat.json")).getAsJsonObject();
        readList(data.resolve("editions.json"), editions);
        whitelist = read(data.resolve("whitelist.json")).getAsJsonObject();
        dictionaries = read(data.resolve("dictionaries.json")).getAsJsonObject();
        live = read(data.resolve("live.json")).getAsJsonObject();
        events = read(data.resolve("events.json")).getAsJsonObject().getAsJsonObject("messages");
        chats = read(data.resolve("live-chat.json")).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : read(data.resolve("sessions.json")).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            Session session = new Session(s.get("user").getAsString(), s.get("access").getAsString(),
                    s.get("refresh").getAsString(), now + s.get("accessMinutes").getAsLong() * 60_000L,
                    now + s.get("refreshMinutes").getAsLong() * 60_000L);
            sessions.put(session.access, session);
        }
    }

    static JsonElement read(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void readList(Path file, List<JsonObject> list) {
        list.addAll(objects(read(file).getAsJsonArray()));
    }

    /** The array's items, as a new list. */
    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The array's texts, in order; none for a missing array. */
    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** Whether the text is missing or blank. */
    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Whether the field's array holds the value; false for a null value or a missing field. */
    static boolean listed(JsonObject o, String field, String value) {
        return value != null && o.has(field) && strings(o.getAsJsonArray(field)).contains(value);
    }

    /** A file of the data folder's files/ (pictures the data names as "/files/..."); null if none. */
    byte[] file(String name) {
        return fileIn(data.resolve("files"), name);
    }

    /** A file of the folder (the seed's files/, the home's uploads/); null if none. */
    static byte[] fileIn(Path dir, String name) {
        Path file = dir.resolve(name).normalize();
        try {
            return file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The open-screen ad shown now: the last one whose window holds the current time. */
    synchronized JsonObject currentOpenScreen() {
        long now = System.currentTimeMillis() / 1000;
        JsonObject current = null;
        for (JsonObject ad : openScreens) {
            if (ad.get("start").getAsLong() <= now && now < ad.get("end").getAsLong()) {
                current = ad;
            }
        }
        return current;
    }

    /** The channel whose articles may be read before the agreement is accepted; -1 if none. */
    int unagreedChannel() {
        return number(config, "unagreedChannel", -1);
    }

    /** A channel's articles, newest first. */
    List<JsonObject> articlesOf(int channel) {
        return articlesWhere(a -> a.get("channelid").getAsInt() == channel);
    }

    /** The articles that pass the test, newest first. */
    synchronized List<JsonObject> articlesWhere(Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if (test.test(a)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(y.get("ordertime").getAsLong(), x.get("ordertime").getAsLong()));
        return list;
    }

    /** The tab (a group of pages) with this id; null if none. */
    synchronized JsonObject tab(int id) {
        for (JsonObject t : tabs) {
            if (t.get("id").getAsInt() == id) {
                return t;
            }
        }
        return null;
    }

    /** The pages (channels) of a tab, by position. */
    synchronized List<JsonObject> pagesOf(int tabId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : pages) {
            if (p.get("tabId").getAsInt() == tabId) {
                list.add(p);
            }
        }
        list.sort((x, y) -> Integer.compare(x.get("position").getAsInt(), y.get("position").getAsInt()));
        return list;
    }

    /** The elements (blocks) of a page that have the type asked, in their order. */
    synchronized List<JsonObject> elementsOf(int pageId, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : elements) {
            if (e.get("pageId").getAsInt() == pageId && e.get("type").getAsInt() == type) {
                list.add(e);
            }
        }
        list.sort((x, y) -> Integer.compare(x.get("fixPosition").getAsInt(), y.get("fixPosition").getAsInt()));
        return list;
    }

    /** The regions' tabs of the circle page, in their order. */
    synchronized List<JsonObject> regions() {
        return new ArrayList<>(regions);
    }

    /** The hot search words, most searched first. */
    synchronized List<JsonObject> hotWords() {
        List<JsonObject> list = new ArrayList<>(hotWords);
        list.sort((x, y) -> Integer.compare(y.get("count").getAsInt(), x.get("count").getAsInt()));
        return list;
    }

    /** The live domain with this id; null if none. */
    synchronized JsonObject domain(String id) {
        return find(live.getAsJsonArray("domains"), "id", id);
    }

    /** The domains of the group, in their order; null if there is no such group. */
    synchronized List<JsonObject> domainsOf(String groupId) {
        if (find(live.getAsJsonArray("groups"), "id", groupId) == null) {
            return null;
        }
        List<JsonObject> list = objects(live.getAsJsonArray("domains"));
        list.removeIf(domain -> !domain.get("groupId").getAsString().equals(groupId));
        return list;
    }

    synchronized List<JsonObject> hotLives() {
        return objects(live.getAsJsonArray("hotLives"));
    }

    /** A domain's chat messages, oldest first. */
    synchronized List<JsonObject> chatOf(String domain) {
        return objects(chats.has(domain) ? chats.getAsJsonArray(domain) : new JsonArray());
    }

    /** Adds a message to the chat of a domain's room, or of an event live (event: its lt). */
    synchronized void addChat(String room, JsonObject message, boolean event) {
        JsonObject rooms = event ? events : chats;
        if (!rooms.has(room)) {
            rooms.add(room, event ? JsonParser.parseString("{\"zb\": [], \"lt\": []}") : new JsonArray());
        }
        (event ? rooms.getAsJsonObject(room).getAsJsonArray("lt") : rooms.getAsJsonArray(room)).add(message);
    }

    /**
     * Whether the file (a path "/files/...") may be served: a domain's stream (a URL of its pull)
     * only with an auth_key "expiry-0-0-md5(path-expiry-0-0-secret)" signed by the secret of a
     * domain streaming it and not yet expired; any other file always.
     */
    synchronized boolean streamOpen(String path, String authKey) {
        String[] key = authKey == null ? new String[0] : authKey.split("-");
        boolean stream = false;
        for (JsonElement e : live.getAsJsonArray("domains")) {
            JsonObject domain = e.getAsJsonObject();
            if (!domain.getAsJsonObject("pull").toString().contains("\"" + path + "\"")) {
                continue;
            }
            stream = true;
            if (key.length == 4 && domain.has("secret") && Long.parseLong(key[0]) * 1000 > System.currentTimeMillis()
                    && key[3].equals(md5(path + "-" + key[0] + "-0-0-" + domain.get("secret").getAsString()))) {
                return true;
            }
        }
        return !stream;
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest edition of the app of this type (the last one published); null if none. */
    synchronized JsonObject latestEdition(int type) {
        JsonObject latest = null;
        for (JsonObject e : editions) {
            if (e.get("type").getAsInt() == type) {
                latest = e;
            }
        }
        return latest;
    }

    /**
     * One page in the app's PageItem shape: records, total, size, current, pages; a page or size
     * under 1 counts as 1.
     */
    JsonObject page(List<JsonObject> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            records.add(all.get(i));
        }
        JsonObject item = new JsonObject();
        item.add("records", records);
        item.addProperty("total", all.size());
        item.addProperty("size", size);
        item.addProperty("current", page);
        item.addProperty("pages", (all.size() + size - 1) / size);
        return item;
    }

    synchronized Session sessionByAccess(String access) {
        return sessions.get(access);
    }

    synchronized Session sessionByRefresh(String refresh) {
        for (Session s : sessions.values()) {
            if (s.refresh.equals(refresh)) {
                return s;
            }
        }
        return null;
    }

    /** Gives the session new tokens; the old ones stop working. */
    synchronized void renew(Session session) {
        long now = System.currentTimeMillis();
        sessions.remove(session.access);
        session.access = UUID.randomUUID().toString();
        session.refresh = UUID.randomUUID().toString();
        session.accessExpires = now + ACCESS_LIFE;
        session.refreshExpires = now + REFRESH_LIFE;
        sessions.put(session.access, session);
    }

    /** A new session of the user: a sign-in on one more device. */
    synchronized Session signIn(String user) {
        Session session = new Session(user, null, null, 0, 0);
        renew(session);
        return session;
    }

    /** The entries of the dictionary dicCode with the status and delStatus asked (any where not asked). */
    synchronized List<JsonObject> dictionary(String dicCode, String status, String delStatus) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray entries = dicCode != null && dictionaries.has(dicCode) ? dictionaries.getAsJsonArray(dicCode) : new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if ((status == null || status.equals(entry.get("status").getAsString()))
                    && (delStatus == null || delStatus.equals(entry.get("delStatus").getAsString()))) {
                list.add(entry);
            }
        }
        return list;
    }

    /** Keeps a report: appends it, one JSON line, to the reports file (reports.txt in the stand-in's home). */
    synchronized void addReport(Path home, JsonObject report) {
        append(home.resolve("reports.txt"), report + "\n");
    }

    /** Appends the text to the file, which is made when missing. */
    static void append(Path file, String text) {
        try {
            Files.writeString(file, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Ends the session: its tokens stop working. */
    synchronized void signOut(Session session) {
        sessions.remove(session.access);
    }

    /** The user with this id, phone or other field value; null if none. */
    synchronized JsonObject user(String field, String value) {
        return find(users, field, value);
    }

    /** Follows the other user, or stops following it if the user already does; true if it now follows. */
    synchronized boolean toggleFollow(String user, String other) {
        List<String> list = follows.computeIfAbsent(user, k -> new ArrayList<>());
        if (list.remove(other)) {
            return false;
        }
        list.add(other);
        return true;
    }

    /** The ids of the users this user follows, oldest first. */
    synchronized List<String> following(String user) {
        return new ArrayList<>(follows.getOrDefault(user, new ArrayList<>()));
    }

    /** The ids of the users who follow this user. */
    synchronized List<String> fans(String user) {
        List<String> fans = new ArrayList<>();
        follows.forEach((fan, list) -> {
            if (list.contains(user)) {
                fans.add(fan);
            }
        });
        return fans;
    }

    /** The WeChat account with this field value (its sign-in code or its openid); null if none. */
    synchronized JsonObject wechatAccount(String field, String value) {
        return find(wechat.getAsJsonArray("accounts"), field, value);
    }

    /** The field's text; null if it is missing or null. */
    static String text(JsonObject o, String field) {
        return text(o, field, null);
    }

    /** The field's text; the fallback if it is missing or null. */
    static String text(JsonObject o, String field, String fallback) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : fallback;
    }

    /** The field's number; the fallback if it is missing or null. */
    static int number(JsonObject o, String field, int fallback) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : fallback;
    }

    /** The first item whose field has this value; null if none. */
    static JsonObject find(Iterable<? extends JsonElement> items, String field, String value) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (value != null && item.has(field) && value.equals(item.get(field).getAsString())) {
                return item;
            }
        }
        return null;
    }

    /** A new WeChat access token for the account with this openid. */
    synchronized String wechatToken(String openid) {
        String token = UUID.randomUUID().toString();
        wechatTokens.put(token, openid);
        return token;
    }

    /** Adds a user with this phone, named after its last four digits; password may be null. */
    synchronized JsonObject addUser(String phone, String password) {
        JsonObject user = new JsonObject();
        int last = 1000;
        for (JsonObject u : users) {
            last = Math.max(last, number(u, "id", 0));
        }
        user.addProperty("id", String.valueOf(last + 1));
        user.addProperty("phone", phone);
        if (password != null) {
            user.addProperty("password", password);
        }
        user.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("sex", 0);
        users.add(user);
        return user;
    }

    /**
     * Makes a code for the phone and type under a new token, valid for SMS_LIFE, and writes the
     * message the gateway would send to the outbox file (sms-outbox.txt in the stand-in's home).
     */
    synchronized String sendSms(Path home, String phone, int type) {
        String token = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(token, new SmsCode(phone, type, code, System.currentTimeMillis() + SMS_LIFE));
        append(home.resolve("sms-outbox.txt"), phone + "\t" + type + "\t" + code + "\t您的验证码是" + code + "，5分钟内有效。\n");
        return token;
    }

    /**
     * Whether the token was made for this phone and one of the types, with this code, and has not
     * expired or been used; a code that passes is used up when use is true.
     */
    synchronized boolean checkSms(String token, String phone, String code, boolean use, int... types) {
        SmsCode sms = token == null ? null : smsCodes.get(token);
        if (sms == null || sms.expires < System.currentTimeMillis() || !sms.phone.equals(phone) || !sms.code.equals(code)) {
            return false;
        }
        for (int type : types) {
            if (sms.type == type) {
                if (use) {
                    smsCodes.remove(token);
                }
                return true;
            }
        }
        return false;
    }

    static class SmsCode {
        final String phone;
        final int type;
        final String code;
        final long expires;

        SmsCode(String phone, int type, String code, long expires) {
            this.phone = phone;
            this.type = type;
            this.code = code;
            this.expires = expires;
        }
    }

    static class Session {
        final String user;
        String access;
        String refresh;
        long accessExpires;
        long refreshExpires;

        Session(String user, String access, String refresh, long accessExpires, long refreshExpires) {
            this.user = user;
            this.access = access;
            this.refresh = refresh;
            this.accessExpires = accessExpires;
            this.refreshExpires = refreshExpires;
        }
    }
}
