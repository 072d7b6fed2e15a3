/*
 * Part of the backend stand-in (see Backend.java): face-swap (趣味服务): the templates of the seed
 * file faceswap.json and the users' swap tasks. No swap engine can be had: a new task is pending
 * (status 0) the first time its owner's list shows it, and is then done (status 1) with the
 * owner's own uploaded picture (sourceImg) as its result (info).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class FaceSwap {

    final Store store;
    /** The templates: id, type (0 photo, 1 video), link (the picture or video) and cover. */
    final List<JsonObject> templates;
    /** The tasks, newest first: id, user, type, status, sourceImg, target, cover, info. */
    final List<JsonObject> tasks = new ArrayList<>();
    private int created;

    FaceSwap(Store store) {
        this.store = store;
        templates = Store.objects(Store.read(store.data.resolve("faceswap.json")).getAsJsonObject().getAsJsonArray("templates"));
    }

    synchronized Backend.Reply route(String path, Backend.Request request) {
        if (path.equals("operatingtools/api/faceSwapSource/noLogin/listOrPage")) {
            return Backend.Reply.ok(request.withHost(page(templates, request.json())));
        }
        if (request.session == null) {
            return Backend.Reply.result(401, "请先登录", null);
        }
        String user = request.session.user;
        switch (path) {
            case "operatingtools/api/faceSwapSource/getMyTask":
                return myTasks(user, request.json());
            case "operatingtools/api/faceSwapSource/createFaceSwapTask":
                return create(user, request.json());
            case "operatingtools/api/faceSwapSource/deleteFaceSwapTask":
                for (JsonElement id : JsonParser.parseString(request.body).getAsJsonArray()) {
                    tasks.removeIf(t -> t.get("user").getAsString().equals(user) && t.get("id").getAsString().equals(id.getAsString()));
                }
                return Backend.Reply.ok(null);
            default:
                return Backend.Reply.status(404, "no such endpoint: " + path);
        }
    }

    /** The page asked (pageNum, pageSize) of the items of the type asked. */
    JsonObject page(List<JsonObject> items, JsonObject query) {
        int type = Store.number(query, "type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("type").getAsInt() == type) {
                list.add(item);
            }
        }
        return store.page(list, Store.number(query, "pageNum", 1),
                Store.number(query, "pageSize", 20));
    }

    /** The user's tasks as they stand; the pending ones shown are done from then on. */
    Backend.Reply myTasks(String user, JsonObject query) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject task : tasks) {
            if (task.get("user").getAsString().equals(user)) {
                mine.add(task);
            }
        }
        JsonObject page = page(mine, query);
        JsonObject shown = page.deepCopy();
        for (JsonElement record : page.getAsJsonArray("records")) {
            JsonObject task = record.getAsJsonObject();
            if (task.get("status").getAsInt() == 0) {
                task.addProperty("status", 1);
                task.add("info", task.get("sourceImg"));
            }
        }
        return Backend.Reply.ok(shown);
    }

    /** A new pending task of the uploaded picture (sourceImg) on a template (target). */
    Backend.Reply create(String user, JsonObject task) {
        if (!task.has("sourceImg") || task.get("sourceImg").getAsString().isEmpty() || !task.has("target")) {
            return Backend.Reply.result(400, "请上传照片并选择模板", null);
        }
        task.addProperty("id", "swap-" + (++created));
        task.addProperty("user", user);
        task.addProperty("status", 0);
        tasks.add(0, task);
        return Backend.Reply.ok(task.get("id").getAsString());
    }
}
