/*
 * Stand-in server (see StandInServer): the Live area from live.json. The Live tab's lists (all
 * lives, searched by live number; the lives of followed teachers), the square (subjects, lives of
 * the board room by subject, followed lives), a live's room info (667) and opening info (671),
 * praise (668), teacher follow (669), the ended-live summary and recommendations, the viewers, the
 * ad slots and share targets (109). Follows and praises are stored per user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class LiveApi {
    public static void register(StandInServer server) {
        JsonObject data = server.data("live");
        server.on("live.liveinfo.getlivelist", call -> {
            long liveNo = call.number("live_no", 0);
            boolean followed = call.number("type", 1) == 2;
            List<JsonObject> found = lives(data, live -> followed ? has(data, "follows", call.userId, teacher(live))
                    : liveNo == 0 || live.get("live_no").getAsLong() == liveNo);
            JsonArray list = new JsonArray();
            for (JsonObject live : page(found, call)) {
                JsonObject item = copy(live, "id", "title", "subject_id", "live_status", "start_time", "live_no", "profile", "free", "teacher_uid");
                JsonObject teacher = teacherOf(data, live);
                item.add("teacher_name", teacher.get("teacher_name"));
                item.add("teacher_avatar_url", teacher.get("teacher_avatar_url"));
                item.addProperty("if_attention", has(data, "follows", call.userId, teacher(live)) ? 1 : 0);
                list.add(item);
            }
            return list;
        });
        server.on("live.liveinfo.getliveinfo", call -> copy(live(data, call), "id", "title", "teacher_uid", "subject_id", "live_status", "type", "template"));
        server.on("voicelive.liveinfo.getliveinfo", call -> room(server, data, live(data, call), call.userId));
        server.on("voicelive.liveinfo.praise", call -> {
            JsonObject live = live(data, call);
            boolean praised = has(data, "praises", call.userId, id(live));
            if (praised != (call.number("status", 0) == 1)) {
                toggle(data, "praises", call.userId, id(live));
                live.addProperty("praise_count", number(live, "praise_count") + (praised ? -1 : 1));
            }
            return number(live, "praise_count");
        });
        server.on("voicelive.teacherinfo.attention", call -> {
            long uid = call.number("teacher_uid", 0);
            if (teacherOf(data, uid) == null) {
                throw new StandInServer.Refused(1201, "老师不存在");
            }
            // the call carries the state the student sees; a stale one changes nothing
            if (has(data, "follows", call.userId, uid) == (call.number("status", 0) == 1)) {
                toggle(data, "follows", call.userId, uid);
            }
            return has(data, "follows", call.userId, uid) ? 1 : 0;
        });
        server.on("voicelive.liveinfo.getsubjectlist", call -> data.get("subjects"));
        server.on("voicelive.liveinfo.getvoicelivelist", call -> square(data, call, false));
        server.on("voicelive.liveinfo.getvoiceliveattentionlist", call -> square(data, call, true));
        server.on("voicelive.liveinfo.updatelivefollow", call -> {
            long id = id(live(data, call));
            if (has(data, "live_follows", call.userId, id) == (call.number("status", 0) == 1)) {
                toggle(data, "live_follows", call.userId, id);
            }
            return has(data, "live_follows", call.userId, id) ? 1 : 0;
        });
        server.on("voicelive.liveinfo.getlivecount", call -> {
            JsonObject live = live(data, call);
            JsonObject teacher = teacherOf(data, live);
            JsonObject count = copy(teacher, "teacher_uid", "teacher_name", "teacher_avatar_url");
            count.addProperty("if_attention", has(data, "follows", call.userId, teacher(live)) ? 1 : 0);
            count.addProperty("live_time", number(live, "end_time") - number(live, "start_time"));
            return count;
        });
        server.on("voicelive.liveinfo.getrecommendlist", call -> {
            JsonObject ended = live(data, call);
            JsonArray list = new JsonArray();
            for (JsonObject live : lives(data, l -> number(l, "type") == 2 && l != ended && number(l, "subject_id") == number(ended, "subject_id"))) {
                if (list.size() < 4) {
                    list.add(squareItem(data, live, call.userId));
                }
            }
            return list;
        });
        server.on("voicelive.liveinfo.getliveviewerlist", call -> viewers(data, id(live(data, call))));
        server.on("course.courseinfo.getcoursead", call -> orEmpty(data.getAsJsonObject("course_ads").get(call.string("type"))));
        server.on("common.share.getsharelist", call -> orEmpty(data.getAsJsonObject("shares").get(call.string("voicelive_id"))));
    }

    /** A room as the live rooms read it; entering it lists the student among the viewers. */
    private static JsonObject room(StandInServer server, JsonObject data, JsonObject live, long userId) {
        JsonArray viewers = viewers(data, id(live));
        boolean entered = false;
        for (JsonElement viewer : viewers) {
            entered |= number(viewer.getAsJsonObject(), "student_id") == userId;
        }
        if (!entered && server.user(userId) != null) {
            JsonObject user = copy(server.user(userId).getAsJsonObject("profile"), "real_name", "avatar_url");
            user.addProperty("student_id", userId);
            viewers.add(user);
        }
        JsonObject room = live.deepCopy();
        room.addProperty("live_id", id(live));
        room.add("status", live.get("live_status"));
        for (String key : new String[]{"teacher_name", "teacher_avatar_url", "teacher_sign", "video_count"}) {
            room.add(key, teacherOf(data, live).get(key));
        }
        room.addProperty("attention_count", attention(data, teacher(live)));
        room.addProperty("if_attention", has(data, "follows", userId, teacher(live)) ? 1 : 0);
        room.addProperty("if_praise", has(data, "praises", userId, id(live)) ? 1 : 0);
        room.addProperty("praise_count", number(live, "praise_count"));
        room.addProperty("current_time_second", System.currentTimeMillis() / 1000);
        JsonObject students = new JsonObject();
        students.addProperty("viewer_count", viewers.size());
        JsonArray avatars = new JsonArray();
        for (JsonElement viewer : viewers) {
            avatars.add(copy(viewer.getAsJsonObject(), "avatar_url"));
        }
        students.add("student_info_list", avatars);
        room.add("student_avatar_info", students);
        return room;
    }

    /** A page of the square's board-room lives of a subject, or of those the student follows. */
    private static JsonArray square(JsonObject data, StandInServer.Call call, boolean followed) {
        JsonArray list = new JsonArray();
        for (JsonObject live : page(lives(data, l -> number(l, "type") == 2 && number(l, "subject_id") == call.number("subject", 0)
                && (!followed || has(data, "live_follows", call.userId, id(l)))), call)) {
            list.add(squareItem(data, live, call.userId));
        }
        return list;
    }

    private static JsonObject squareItem(JsonObject data, JsonObject live, long userId) {
        JsonObject item = copy(live, "id", "title", "live_status", "cover_img_url", "start_time", "end_time", "template");
        item.addProperty("live_watch_count", number(live, "live_watch_count"));
        item.add("teacher_avatar_url", teacherOf(data, live).get("teacher_avatar_url"));
        item.addProperty("if_attention", has(data, "live_follows", userId, id(live)) ? 1 : 0);
        return item;
    }

    private static List<JsonObject> page(List<JsonObject> all, StandInServer.Call call) {
        int size = (int) call.number("page_size", 20);
        int from = (int) call.number("page_no", 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<JsonObject> lives(JsonObject data, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("lives")) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject live(JsonObject data, StandInServer.Call call) {
        long id = call.number("live_id", 0);
        List<JsonObject> found = lives(data, live -> id(live) == id);
        if (found.isEmpty()) {
            throw new StandInServer.Refused(1200, "直播不存在");
        }
        return found.get(0);
    }

    private static JsonArray viewers(JsonObject data, long liveId) {
        JsonObject all = data.getAsJsonObject("viewers");
        if (!all.has(String.valueOf(liveId))) {
            all.add(String.valueOf(liveId), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(liveId));
    }

    private static JsonObject teacherOf(JsonObject data, JsonObject live) {
        return teacherOf(data, teacher(live));
    }

    private static JsonObject teacherOf(JsonObject data, long uid) {
        for (JsonElement e : data.getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teacher_uid").getAsLong() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A teacher's fans: the seeded count and the students following now. */
    private static long attention(JsonObject data, long uid) {
        long count = number(teacherOf(data, uid), "fans");
        for (java.util.Map.Entry<String, JsonElement> user : data.getAsJsonObject("follows").entrySet()) {
            count += user.getValue().getAsJsonArray().contains(new JsonPrimitive(uid)) ? 1 : 0;
        }
        return count;
    }

    /** Whether the user's list (follows, live_follows, praises) holds the id. */
    private static boolean has(JsonObject data, String list, long userId, long id) {
        JsonArray ids = data.getAsJsonObject(list).getAsJsonArray(String.valueOf(userId));
        return ids != null && ids.contains(new JsonPrimitive(id));
    }

    private static void toggle(JsonObject data, String list, long userId, long id) {
        JsonObject lists = data.getAsJsonObject(list);
        if (!lists.has(String.valueOf(userId))) {
            lists.add(String.valueOf(userId), new JsonArray());
        }
        JsonArray ids = lists.getAsJsonArray(String.valueOf(userId));
        if (!ids.remove(new JsonPrimitive(id))) {
            ids.add(id);
        }
    }

    private static long teacher(JsonObject live) {
        return number(live, "teacher_uid");
    }

    private static long id(JsonObject live) {
        return number(live, "id");
    }

    private static long number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static JsonElement orEmpty(JsonElement list) {
        return list == null ? new JsonArray() : list;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }
}
