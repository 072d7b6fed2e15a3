/*
 * Part of the backend stand-in (see Backend.java): volunteer certification and the OCR face key,
 * the volunteer messages, the approval steps' PDF and signatures (lnoa/api/process), and the
 * upload service's file lookup, from the seed file volunteers.json and what the app sends.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Volunteers {

    final Backend backend;
    /** The seed: the OCR face key, the message type names, the messages and the approval items. */
    final JsonObject seed;
    /** The messages, newest first; each with its user, type and status (0 unread, 1 read). */
    final List<JsonObject> messages;
    /** The certified volunteers by user id, as registered. */
    final Map<String, JsonObject> volunteers = new LinkedHashMap<>();
    /** The users' saved signatures (the url of the last one submitted). */
    final Map<String, String> signs = new LinkedHashMap<>();
    /** The PDF documents saved and the approval steps submitted, each with its user. */
    final List<JsonObject> pdfs = new ArrayList<>();
    final List<JsonObject> checks = new ArrayList<>();

    Volunteers(Backend backend) {
        this.backend = backend;
        seed = Store.read(backend.store.data.resolve("volunteers.json")).getAsJsonObject();
        messages = Store.objects(seed.getAsJsonArray("messages"));
    }

    synchronized Backend.Reply route(String path, Backend.Request request) {
        if (path.equals("xsd/pub/management/noLogin/getNameConf")) {
            return Backend.Reply.ok(seed.get("nameConf"));
        }
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        String user = request.session.user;
        switch (path) {
            case "xsd/app/voluntter/getFaseKey":
                return Backend.Reply.ok(seed.get("faceKey"));
            case "xsd/app/voluntter/register":
                return register(user, request.json());
            case "xsd/pub/message/getCountByUser":
                return unreadCounts(user);
            case "xsd/pub/message/messageList":
                return messageList(user, request.json());
            case "xsd/pub/message/changeType":
                return markRead(user, request.query("id"));
            case "upload/api/feign/one":
                return fileItem(request);
            case "lnoa/api/process/pdf":
                return savePdf(user, request.json());
            case "lnoa/api/process/sign":
                return signs.containsKey(user) ? Backend.Reply.ok(Map.of("sign", signs.get(user))) : Backend.Reply.ok(null);
            case "lnoa/api/process/check":
                return check(user, request.json());
            default:
                return Backend.Reply.status(404, "no such endpoint: " + path);
        }
    }

    /** The field's text, trimmed; "" if it is missing or null. */
    static String text(JsonObject object, String field) {
        return Store.text(object, field, "").trim();
    }

    /** A certification: the card's name and number, the portrait and both sides' pictures. */
    Backend.Reply register(String user, JsonObject param) {
        String idCard = text(param, "idCard");
        if (text(param, "realName").isEmpty()) {
            return Backend.Reply.result(500, "请填写真实姓名", null);
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return Backend.Reply.result(500, "身份证号码格式不正确", null);
        }
        if (text(param, "idPhoto").isEmpty()) {
            return Backend.Reply.result(500, "请上传人像照片", null);
        }
        if (text(param, "front").isEmpty() || text(param, "reverseSide").isEmpty()) {
            return Backend.Reply.result(500, "请上传身份证正反面照片", null);
        }
        for (Map.Entry<String, JsonObject> v : volunteers.entrySet()) {
            if (!v.getKey().equals(user) && idCard.equalsIgnoreCase(text(v.getValue(), "idCard"))) {
                return Backend.Reply.result(500, "该身份证已被认证", null);
            }
        }
        volunteers.put(user, param);
        return Backend.Reply.ok(null);
    }

    List<JsonObject> messagesOf(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("userId").getAsString().equals(user)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The user's unread messages by type, for each type of the name configuration (1, 2, ...). */
    Backend.Reply unreadCounts(String user) {
        List<Map<String, Object>> counts = new ArrayList<>();
        List<JsonObject> mine = messagesOf(user);
        for (int type = 1; type <= seed.getAsJsonObject("nameConf").getAsJsonArray("names").size(); type++) {
            int count = 0;
            for (JsonObject m : mine) {
                count += m.get("type").getAsInt() == type && m.get("status").getAsInt() == 0 ? 1 : 0;
            }
            counts.add(Map.of("type", type, "count", count));
        }
        return Backend.Reply.ok(counts);
    }

    Backend.Reply messageList(String user, JsonObject param) {
        int type = Store.number(param, "type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messagesOf(user)) {
            if (m.get("type").getAsInt() == type) {
                list.add(m);
            }
        }
        int page = Store.number(param, "pageNum", 1);
        int size = Store.number(param, "pageSize", 20);
        return Backend.Reply.ok(backend.store.page(list, page, size));
    }

    /** Marks the user's message of the id read. */
    Backend.Reply markRead(String user, String id) {
        JsonObject m = Store.find(messagesOf(user), "id", id);
        if (m == null) {
            return Backend.Reply.result(404, "消息不存在", null);
        }
        m.addProperty("status", 1);
        return Backend.Reply.ok(null);
    }

    /**
     * An uploaded file's record (upload/api/file/upload keeps it under its id in the home's
     * uploads): once kept, it is ready (status 2) at the url its upload gave.
     */
    Backend.Reply fileItem(Backend.Request request) {
        String id = request.query("id");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(backend.home.resolve("uploads"))) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                if (id != null && !id.isEmpty() && (name.equals(id) || name.startsWith(id + "."))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", id);
                    item.put("divcol", request.query("divcol"));
                    item.put("status", 2);
                    item.put("url", "https://" + request.header("Host") + "/uploads/" + name);
                    return Backend.Reply.ok(item);
                }
            }
        } catch (IOException e) {
            // no uploads yet
        }
        return Backend.Reply.result(404, "文件不存在", null);
    }

    /** A PDF document field saved with its (edited) document's url. */
    Backend.Reply savePdf(String user, JsonObject data) {
        if (text(data, "value").isEmpty()) {
            return Backend.Reply.result(500, "请上传文件", null);
        }
        data.addProperty("userId", user);
        pdfs.add(data);
        return Backend.Reply.ok(null);
    }

    /** An approval step of a seeded item and process, signed; its signature becomes the user's saved one. */
    Backend.Reply check(String user, JsonObject param) {
        JsonObject item = null;
        for (JsonObject p : Store.objects(seed.getAsJsonArray("processes"))) {
            if (text(p, "id").equals(text(param, "id")) && text(p, "processId").equals(text(param, "processId"))) {
                item = p;
            }
        }
        if (item == null) {
            return Backend.Reply.result(404, "审批事项不存在", null);
        }
        if (text(param, "sign").isEmpty()) {
            return Backend.Reply.result(500, "请签名", null);
        }
        param.addProperty("userId", user);
        checks.add(param);
        signs.put(user, text(param, "sign"));
        return Backend.Reply.ok(null);
    }
}
