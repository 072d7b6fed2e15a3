/*
 * Part of the backend stand-in (see Backend.java): the OA service's online meetings, conference
 * rooms, departments and users (lnoa/api/...) and the grid's roles, video call messages and
 * patrol locations (grid/api/...), from meetings.json and what the app sends. The changes that
 * the meeting and conference screens hear over the chat socket are pushed through Sockets.push.
 */
package backend;

import static backend.Store.empty;
import static backend.Store.listed;
import static backend.Store.number;
import static backend.Store.strings;
import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Meetings {

    final Backend backend;
    final Store store;
    final JsonObject seed;
    final List<JsonObject> meetings;
    final List<JsonObject> conferences;
    final List<JsonObject> calls;
    final List<JsonObject> rooms;
    /** The patrol fixes taken (grid/api/location/upload), oldest first. */
    final List<JsonObject> locations = new ArrayList<>();
    /** Where each user is now (grid/api/location/current), by user id. */
    final JsonObject current = new JsonObject();

    Meetings(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        seed = Store.read(store.data.resolve("meetings.json")).getAsJsonObject();
        meetings = Store.objects(seed.getAsJsonArray("meetings"));
        conferences = Store.objects(seed.getAsJsonArray("conferences"));
        calls = Store.objects(seed.getAsJsonObject("grid").getAsJsonArray("messages"));
        rooms = Store.objects(seed.getAsJsonObject("grid").getAsJsonArray("rooms"));
        // a sign-in going on started some minutes before the stand-in did
        for (JsonObject room : conferences) {
            if (room.has("signinInfo")) {
                JsonObject sign = room.getAsJsonObject("signinInfo");
                sign.addProperty("createTime", System.currentTimeMillis() - sign.remove("startedMinutesAgo").getAsLong() * 60_000L);
            }
        }
    }

    synchronized Reply route(String path, Backend.Request request) {
        if (request.session == null) {
            return Reply.result(401, "请先登录", null);
        }
        return answer(path, request, request.session.user);
    }

    Reply answer(String path, Backend.Request request, String user) {
        JsonObject body = request.json();
        switch (path) {
            case "grid/api/user/role":
                JsonObject roles = seed.getAsJsonObject("grid").getAsJsonObject("roles");
                return Reply.ok(number(roles, user, 0));
            case "grid/api/rtc/message/list":
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject call : calls) {
                    if (call.get("user").getAsString().equals(user)) {
                        mine.add(call(request, call));
                    }
                }
                mine.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
                return Reply.ok(store.page(mine, request.intQuery("pageNum", 1), request.intQuery("pageSize", 10)));
            case "grid/api/rtc/message/one": {
                JsonObject call = find(calls, request.query("id"));
                return call == null || !call.get("user").getAsString().equals(user) ? Reply.result(404, "消息不存在", null) : Reply.ok(call(request, call));
            }
            case "grid/api/rtc/message/status": {
                JsonObject call = find(calls, request.query("id"));
                if (call == null || !call.get("user").getAsString().equals(user)) {
                    return Reply.result(404, "消息不存在", null);
                }
                // 2 picked up, 0 hung up: a declined call can no longer be joined from the list
                call.addProperty("answer", request.intQuery("status", 0));
                if (request.intQuery("status", 0) == 0) {
                    call.addProperty("roomStatus", 1);
                }
                return Reply.ok(null);
            }
            case "grid/api/location/upload":
                for (JsonElement fix : request.body.isEmpty() ? new JsonArray() : JsonParser.parseString(request.body).getAsJsonArray()) {
                    fix.getAsJsonObject().addProperty("user", user);
                    locations.add(fix.getAsJsonObject());
                }
                return Reply.ok(null);
            case "grid/api/location/current":
                JsonObject here = new JsonObject();
                here.addProperty("latitude", request.query("latitude"));
                here.addProperty("longitude", request.query("longitude"));
                current.add(user, here);
                return Reply.ok(null);
            case "lnoa/api/department/getTop":
                return departments(request.query("id"), request.query("name"));
            case "lnoa/api/department/getMyDepartmentUser":
                // with no department, the user's own
                String department = request.query("departmentId") != null ? request.query("departmentId")
                        : text(seed.getAsJsonObject("userDepartments"), user, "");
                return Reply.ok(request.served(usersOf(department, null)));
            case "lnoa/api/user/info/list":
                return Reply.ok(request.withHost(store.page(usersOf(null, text(body, "realName", "")),
                        number(body, "pageNum", 1), number(body, "pageSize", 20))));
            case "lnoa/api/user/isOaUser":
                // one of the OA's users: the user has a department
                return Reply.ok(seed.getAsJsonObject("userDepartments").has(user));
            case "lnoa/api/meeting/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject meeting : meetings) {
                    if (member(meeting, user) != null && !listed(meeting, "hiddenFor", user)) {
                        list.add(0, meetingOf(meeting, user));
                    }
                }
                // those going on first
                list.sort((a, b) -> Integer.compare(a.get("layoutType").getAsInt() == 1 ? 0 : 1, b.get("layoutType").getAsInt() == 1 ? 0 : 1));
                return Reply.ok(store.page(list, number(body, "pageNum", 1), number(body, "pageSize", 10)));
            }
            case "lnoa/api/meeting/invite":
                return invite(body, user);
            case "lnoa/api/meeting/user/list": {
                JsonObject meeting = find(meetings, request.query("meetingId"));
                if (meeting == null) {
                    return Reply.result(404, "会议不存在", null);
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : meeting.getAsJsonArray("members")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    JsonObject u = store.user("id", m.get("userId").getAsString());
                    m.addProperty("id", meeting.get("id").getAsString() + "-" + m.get("userId").getAsString());
                    m.addProperty("meetingId", meeting.get("id").getAsString());
                    m.addProperty("showName", u.get("name").getAsString());
                    m.addProperty("photo", u.get("photo").getAsString());
                    list.add(request.withHost(m));
                }
                return Reply.ok(list);
            }
            case "lnoa/api/meeting/attend/info":
                return attend(request.query("meetingId"), request.intQuery("attendId", 1), user);
            case "lnoa/api/meeting/attend/record":
                return attend(request.query("meetingId"), 1, user);
            case "lnoa/api/meeting/attend/close": {
                JsonObject meeting = find(meetings, request.query("meetingId"));
                if (meeting == null || !meeting.get("userId").getAsString().equals(user)) {
                    return Reply.result(403, "只有主持人可以结束会议", null);
                }
                meeting.addProperty("status", 2);
                meeting.addProperty("endTime", System.currentTimeMillis());
                push(meeting, 996159, meetingOf(meeting, user));
                return Reply.ok(null);
            }
            case "lnoa/api/meeting/mute":
                return mute(body, user);
            case "lnoa/api/meeting/rename": {
                JsonObject meeting = find(meetings, text(body, "id"));
                String title = text(body, "title");
                if (meeting == null || member(meeting, user) == null) {
                    return Reply.result(404, "会议不存在", null);
                }
                if (empty(title)) {
                    return Reply.result(500, "会议名称不能为空", null);
                }
                meeting.addProperty("title", title.trim());
                return Reply.ok(null);
            }
            case "lnoa/api/meeting/delete": {
                JsonObject meeting = find(meetings, text(body, "id"));
                if (meeting == null || member(meeting, user) == null) {
                    return Reply.result(404, "会议不存在", null);
                }
                // deleted from this user's list; the others keep it
                if (!meeting.has("hiddenFor")) {
                    meeting.add("hiddenFor", new JsonArray());
                }
                meeting.getAsJsonArray("hiddenFor").add(user);
                return Reply.ok(null);
            }
            case "lnoa/api/meetings/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject room : conferences) {
                    if (listed(room, "userObjs", user) && room.get("status").getAsInt() != 4) {
                        list.add(0, conferenceOf(request, room, user));
                    }
                }
                return Reply.ok(store.page(list, number(body, "pageNum", 1), number(body, "pageSize", 10)));
            }
            case "lnoa/api/meetings/detail":
            case "lnoa/api/meetings/subscribe": {
                JsonObject room = find(conferences, request.query("id"));
                if (room == null || room.get("status").getAsInt() == 4) {
                    return Reply.result(404, "会议不存在", null);
                }
                if (path.endsWith("subscribe")) {
                    room.addProperty("lookNum", room.get("lookNum").getAsInt() + 1);
                    room.addProperty("liveNum", room.get("liveNum").getAsInt() + 1);
                }
                return Reply.ok(conferenceOf(request, room, user));
            }
            case "lnoa/api/meetings/unsubscribe": {
                JsonObject room = find(conferences, request.query("id"));
                if (room != null) {
                    room.addProperty("liveNum", Math.max(0, room.get("liveNum").getAsInt() - 1));
                }
                return Reply.ok(null);
            }
            case "lnoa/api/meetings/save":
                return saveConference(request, body, user);
            case "lnoa/api/meetings/message/page": {
                JsonObject room = find(conferences, text(body, "activityId"));
                if (room == null) {
                    return Reply.result(404, "会议不存在", null);
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : room.getAsJsonArray("messages")) {
                    JsonObject message = messageOf(request, room, e.getAsJsonObject());
                    if ("desc".equals(text(body, "orders"))) {
                        list.add(0, message);
                    } else {
                        list.add(message);
                    }
                }
                return Reply.ok(store.page(list, number(body, "pageNum", 1), number(body, "pageSize", 20)));
            }
            case "lnoa/api/meetings/message/send": {
                JsonObject room = find(conferences, text(body, "activityId"));
                String content = text(body, "content");
                if (room == null || !listed(room, "userObjs", user)) {
                    return Reply.result(404, "会议不存在", null);
                }
                if (room.get("commentType").getAsInt() == 0) {
                    return Reply.result(500, "全员禁言中", null);
                }
                if (empty(content)) {
                    return Reply.result(500, "消息内容不能为空", null);
                }
                JsonObject message = new JsonObject();
                message.addProperty("id", UUID.randomUUID().toString());
                message.addProperty("userId", user);
                message.addProperty("content", content);
                message.addProperty("contentType", 0);
                message.addProperty("createTime", System.currentTimeMillis());
                room.getAsJsonArray("messages").add(message);
                backend.sockets.push(2000, messageOf(request, room, message), strings(room.getAsJsonArray("userObjs")));
                return Reply.ok(null);
            }
            case "lnoa/api/meetings/signin": {
                JsonObject room = find(conferences, request.query("activityId"));
                if (room == null || !room.has("signinInfo") || room.getAsJsonObject("signinInfo").get("status").getAsInt() != 0) {
                    return Reply.result(500, "签到未开始", null);
                }
                if (!room.has("signed")) {
                    room.add("signed", new JsonArray());
                }
                if (listed(room, "signed", user)) {
                    return Reply.result(500, "您已签到", null);
                }
                room.getAsJsonArray("signed").add(user);
                // the user's own sockets hear the sign-in taken (status 1 ends the popup)
                JsonObject sign = signOf(room, user);
                sign.addProperty("status", 1);
                backend.sockets.push(2001, sign, List.of(user));
                return Reply.ok(null);
            }
            default:
                return Reply.status(404, "no such endpoint: " + path);
        }
    }

    /** A grid call message as the app's Room reads it: with its room and the user's RTC credentials. */
    JsonObject call(Backend.Request request, JsonObject call) {
        JsonObject copy = call.deepCopy();
        JsonObject room = find(rooms, call.get("roomId").getAsString());
        JsonObject liveRoom = new JsonObject();
        liveRoom.addProperty("status", room.get("status").getAsInt());
        liveRoom.addProperty("userName", store.user("id", room.get("userId").getAsString()).get("name").getAsString());
        copy.add("liveRoom", liveRoom);
        if (room.get("status").getAsInt() == 2) {
            copy.addProperty("roomStatus", 1);
        }
        copy.addProperty("myMsg", rtc(call.get("user").getAsString()));
        return copy;
    }

    /** The RTC credentials of the user (RtcMessage), as JSON text. */
    String rtc(String user) {
        JsonObject rtc = seed.getAsJsonObject("rtc");
        JsonObject msg = new JsonObject();
        msg.addProperty("appid", rtc.get("appid").getAsString());
        msg.addProperty("userid", user);
        msg.addProperty("nonce", UUID.randomUUID().toString());
        msg.addProperty("token", Store.md5(user + UUID.randomUUID()));
        msg.addProperty("timestamp", System.currentTimeMillis() / 1000 + 86400);
        msg.add("gslb", rtc.get("gslb"));
        return msg.toString();
    }

    Reply departments(String parent, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            String of = text(d, "parentId");
            if ((parent == null ? of == null : parent.equals(of)) && (name == null || d.get("name").getAsString().contains(name))) {
                JsonObject org = new JsonObject();
                org.addProperty("id", d.get("id").getAsString());
                org.addProperty("name", d.get("name").getAsString());
                org.addProperty("count", usersOf(d.get("id").getAsString(), null).size());
                boolean children = false;
                for (JsonElement c : seed.getAsJsonArray("departments")) {
                    children |= d.get("id").toString().equals(c.getAsJsonObject().get("parentId").toString());
                }
                org.addProperty("hasChildren", children);
                list.add(org);
            }
        }
        return Reply.ok(list);
    }

    /** The users of a department (any with null) whose name holds the text (any with null), as UserItem. */
    List<JsonObject> usersOf(String department, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject of = seed.getAsJsonObject("userDepartments");
        for (JsonObject u : store.users) {
            String id = u.get("id").getAsString();
            if (!of.has(id) || (department != null && !department.equals(of.get(id).getAsString()))
                    || (name != null && !u.get("name").getAsString().contains(name))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("realName", u.get("name").getAsString());
            item.addProperty("photo", u.get("photo").getAsString());
            item.addProperty("departmentId", of.get(id).getAsString());
            item.addProperty("departmentName", Store.find(seed.getAsJsonArray("departments"), "id", of.get(id).getAsString()).get("name").getAsString());
            list.add(item);
        }
        return list;
    }

    /** Creates a meeting (no id) with the host and the users invited, or invites the users into one. */
    Reply invite(JsonObject body, String user) {
        String id = text(body, "id");
        String title = text(body, "title");
        JsonObject meeting;
        if (id == null) {
            if (empty(title)) {
                return Reply.result(500, "会议标题不能为空", null);
            }
            meeting = new JsonObject();
            meeting.addProperty("id", "m" + (meetings.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8));
            meeting.addProperty("title", title.trim());
            meeting.addProperty("userId", user);
            meeting.addProperty("num", String.valueOf(30010001 + meetings.size()));
            meeting.addProperty("startTime", System.currentTimeMillis());
            meeting.addProperty("status", 1);
            meeting.addProperty("numJoin", number(body, "numJoin", 0));
            meeting.addProperty("allMuteType", 0);
            meeting.add("members", new JsonArray());
            // the host is in the meeting from its start
            addMember(meeting, user, 1).addProperty("status", 1);
            meetings.add(meeting);
        } else {
            meeting = find(meetings, id);
            if (meeting == null || meeting.get("status").getAsInt() == 2) {
                return Reply.result(500, "会议已结束", null);
            }
        }
        JsonArray users = body.has("users") ? body.getAsJsonArray("users") : new JsonArray();
        if (users.size() == 0) {
            return Reply.result(500, "请选择参会人员", null);
        }
        for (JsonElement u : users) {
            if (store.user("id", u.getAsString()) != null && member(meeting, u.getAsString()) == null) {
                addMember(meeting, u.getAsString(), 0);
            }
        }
        if (id != null) {
            JsonObject data = new JsonObject();
            data.addProperty("meetingId", id);
            push(meeting, 996258, data);
        }
        return Reply.ok(meetingOf(meeting, user));
    }

    /** The user joins (1) or leaves (2) the meeting; an ended meeting can't be joined. */
    Reply attend(String id, int type, String user) {
        JsonObject meeting = find(meetings, id);
        if (meeting == null) {
            return Reply.result(500, "会议不存在", null);
        }
        if (type == 1 && meeting.get("status").getAsInt() == 2) {
            return Reply.result(500, "会议已结束", null);
        }
        JsonObject member = member(meeting, user);
        if (member == null) {
            if (type != 1 || meeting.get("numJoin").getAsInt() != 1) {
                return Reply.result(500, "您不在该会议中", null);
            }
            member = addMember(meeting, user, 0);
        }
        member.addProperty("status", type == 1 ? 1 : 2);
        JsonObject data = new JsonObject();
        data.addProperty("meetingId", id);
        push(meeting, 996451, data);
        return Reply.ok(meetingOf(meeting, user));
    }

    /** Mutes all (no userId: the meeting's allMuteType) or one member (its own, or the host's for another). */
    Reply mute(JsonObject body, String user) {
        JsonObject meeting = find(meetings, text(body, "meetingId"));
        if (meeting == null || member(meeting, user) == null) {
            return Reply.result(404, "会议不存在", null);
        }
        String target = text(body, "userId");
        int muteType = number(body, "muteType", 0);
        if (target == null || target.isEmpty()) {
            if (!meeting.get("userId").getAsString().equals(user)) {
                return Reply.result(403, "只有主持人可以全员静音", null);
            }
            meeting.addProperty("allMuteType", muteType);
            push(meeting, 996123, meetingOf(meeting, user));
            return Reply.ok(null);
        }
        JsonObject member = member(meeting, target);
        if (member == null) {
            return Reply.result(404, "成员不在会议中", null);
        }
        boolean byHost = !target.equals(user);
        if (byHost && !meeting.get("userId").getAsString().equals(user)) {
            return Reply.result(403, "只有主持人可以静音他人", null);
        }
        member.addProperty(byHost ? "adminMuteType" : "muteType", muteType);
        JsonObject data = new JsonObject();
        data.addProperty("meetingId", meeting.get("id").getAsString());
        data.addProperty("userId", target);
        data.addProperty("muteType", muteType);
        push(meeting, byHost ? 996322 : 996321, data);
        return Reply.ok(null);
    }

    JsonObject addMember(JsonObject meeting, String user, int homeowner) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", user);
        m.addProperty("homeowner", homeowner);
        m.addProperty("status", 0);
        m.addProperty("muteType", 0);
        m.addProperty("adminMuteType", 0);
        meeting.getAsJsonArray("members").add(m);
        return m;
    }

    JsonObject member(JsonObject meeting, String user) {
        return Store.find(meeting.getAsJsonArray("members"), "userId", user);
    }

    /** A meeting as the app's MeetingItem reads it, for the user: the user's mute state and RTC credentials. */
    JsonObject meetingOf(JsonObject meeting, String user) {
        JsonObject item = meeting.deepCopy();
        JsonObject member = member(meeting, user);
        item.remove("members");
        item.remove("hiddenFor");
        item.addProperty("userNum", meeting.getAsJsonArray("members").size());
        item.addProperty("muteType", member == null ? 0 : member.get("muteType").getAsInt());
        item.addProperty("adminMuteType", member == null ? 0 : member.get("adminMuteType").getAsInt());
        item.addProperty("msg", rtc(user));
        // the list's rows: 1 a meeting going on, 0 one over
        item.addProperty("layoutType", meeting.get("status").getAsInt() == 1 ? 1 : 0);
        return item;
    }

    /** Sends the code and data to the meeting's members. */
    void push(JsonObject meeting, int code, JsonObject data) {
        List<String> users = new ArrayList<>();
        for (JsonElement m : meeting.getAsJsonArray("members")) {
            users.add(m.getAsJsonObject().get("userId").getAsString());
        }
        backend.sockets.push(code, data, users);
    }

    Reply saveConference(Backend.Request request, JsonObject body, String user) {
        String name = text(body, "name");
        if (empty(name)) {
            return Reply.result(500, "会议名称不能为空", null);
        }
        String id = text(body, "id");
        JsonObject room = id == null ? null : find(conferences, id);
        if (id != null && (room == null || !room.get("userId").getAsString().equals(user))) {
            return Reply.result(403, "只有发起人可以修改会议", null);
        }
        if (room == null) {
            room = new JsonObject();
            room.addProperty("id", "c" + (conferences.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8));
            room.addProperty("logo", "/files/winter-fair.png");
            room.addProperty("userId", user);
            room.addProperty("status", 0);
            room.addProperty("commentType", 1);
            room.addProperty("lookNum", 0);
            room.addProperty("liveNum", 0);
            room.addProperty("url", "/files/event-1.mp3");
            JsonObject domain = new JsonObject();
            domain.addProperty("rtm", "/files/event-1.mp3");
            room.add("domainJsonObj", domain);
            room.addProperty("signinInfoType", 0);
            room.add("messages", new JsonArray());
            conferences.add(room);
        }
        room.addProperty("name", name.trim());
        room.addProperty("backType", number(body, "backType", 0));
        JsonArray users = new JsonArray();
        users.add(user);
        for (String u : strings(body.getAsJsonArray("userIds"))) {
            if (!u.equals(user)) {
                users.add(u);
            }
        }
        for (String department : strings(body.getAsJsonArray("meetingsIds"))) {
            for (JsonObject u : usersOf(department, null)) {
                if (!users.contains(u.get("id"))) {
                    users.add(u.get("id"));
                }
            }
        }
        room.add("userObjs", users);
        JsonObject item = conferenceOf(request, room, user);
        if (id != null) {
            backend.sockets.push(2002, item, strings(users));
        }
        return Reply.ok(item);
    }

    /** A room as the app's ConferenceItem reads it, for the user: its sign-in with the user's record. */
    JsonObject conferenceOf(Backend.Request request, JsonObject room, String user) {
        JsonObject item = room.deepCopy();
        item.remove("messages");
        item.remove("signed");
        item.addProperty("userName", store.user("id", room.get("userId").getAsString()).get("name").getAsString());
        if (room.has("signinInfo")) {
            item.add("signinInfo", signOf(room, user));
        }
        return request.withHost(item);
    }

    JsonObject signOf(JsonObject room, String user) {
        JsonObject sign = room.getAsJsonObject("signinInfo").deepCopy();
        sign.addProperty("recordType", listed(room, "signed", user) ? 1 : 0);
        return sign;
    }

    JsonObject messageOf(Backend.Request request, JsonObject room, JsonObject message) {
        JsonObject item = message.deepCopy();
        JsonObject u = store.user("id", message.get("userId").getAsString());
        item.addProperty("activityId", room.get("id").getAsString());
        item.addProperty("userName", u.get("name").getAsString());
        item.addProperty("userPhoto", u.get("photo").getAsString());
        return request.withHost(item);
    }

    static JsonObject find(List<JsonObject> items, String id) {
        JsonObject item = Store.find(items, "id", id);
        return item != null ? item : Store.find(items, "roomId", id);
    }
}
