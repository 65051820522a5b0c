/*
 * Stand-in server (see StandInServer): the Assistant area from assistant.json. Subjects by kind,
 * the resources of a subject (books with catalogue and pages, papers with a question tree, video
 * courses), the explaining video of each question with praise and keep per user, comments and
 * replies (a submitted one is stored and listed), and the video skins.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AssistantApi {
    public static void register(StandInServer server) {
        JsonObject data = server.data("assistant");
        server.on("learningres.learningresinfo.getsubjectlistbytype", call -> {
            JsonElement subjects = data.getAsJsonObject("subjects_by_type").get(call.string("type"));
            return subjects == null ? new JsonArray() : subjects;
        });
        server.on("learningres.learningresinfo.getlearningreslistbysubject", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("resources")) {
                JsonObject res = e.getAsJsonObject();
                if (res.get("subject").getAsLong() == call.number("subject", 0)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"learning_res_id", "name", "type", "cover_img_url", "enable_listen"}) {
                        item.add(key, res.get(key));
                    }
                    list.add(item);
                }
            }
            return list;
        });
        server.on("learningres.learningrescatalog.getcataloglist", call -> catalog(array(resource(data, call), "catalog"), 1));
        server.on("learningres.learningresinfo.getlearningrespagelist", call -> pages(data, resource(data, call), (int) call.number("page_code", 0)));
        server.on("learningres.learningresinfo.getlearningresquestiontree", call -> {
            JsonArray tree = new JsonArray();
            for (JsonElement s : array(resource(data, call), "sections")) {
                JsonArray parts = new JsonArray();
                for (JsonElement p : s.getAsJsonObject().getAsJsonArray("parts")) {
                    JsonObject part = p.getAsJsonObject();
                    JsonObject second = new JsonObject();
                    second.add("part_id", part.get("part_id"));
                    second.add("part_name", part.get("part_name"));
                    second.add("guid_list", questions(data, part.getAsJsonArray("questions")));
                    parts.add(second);
                }
                JsonObject first = new JsonObject();
                first.add("name", s.getAsJsonObject().get("name"));
                first.add("mSubItems", parts);
                tree.add(first);
            }
            return tree;
        });
        server.on("learningres.learningresinfo.getlearningresvideolist", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement guid : array(resource(data, call), "videos")) {
                JsonObject video = video(data, guid.getAsString());
                JsonObject item = new JsonObject();
                item.add("ques_name", video.get("title"));
                item.add("teacher_name", video.get("teacher_name"));
                item.add("video_duration", video.get("video_duration"));
                item.addProperty("cover_img_url", "");
                item.add("ques_guid", guid);
                list.add(item);
            }
            return list;
        });
        server.on("taskvideo.taskvideoinfo.gettaskvideobyguid", call -> play(server, data, video(data, call.string("ques_guid")), call.userId));
        server.on("taskvideo.taskvideopraise.praise", call -> toggle(server, data, call, "praise"));
        server.on("taskvideo.taskvideofavorite.favorite", call -> toggle(server, data, call, "favorite"));
        for (String op : new String[]{"taskvideo.taskvideocomment.gettaskvideocommentlist", "dynamic.teacherdynamic.getteacherdynamiccommentlist"}) {
            server.on(op, call -> comments(data, call));
        }
        for (String op : new String[]{"taskvideo.taskvideocomment.gettaskvideocommentreplylist", "dynamic.teacherdynamic.getteacherdynamiccommentreplylist"}) {
            server.on(op, call -> replies(data, call));
        }
        for (String op : new String[]{"taskvideo.taskvideocomment.submittaskvideocomment", "dynamic.teacherdynamic.submitdynamiccomment"}) {
            server.on(op, call -> submit(server, data, call));
        }
        server.on("tsdvideo.skin.getskinlist", call -> data.get("skins"));
    }

    private static JsonObject resource(JsonObject data, StandInServer.Call call) {
        for (JsonElement e : data.getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("learning_res_id").getAsLong() == call.number("learning_res_id", 0)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refused(1201, "资源不存在");
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject video(JsonObject data, String guid) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("ques_guid").getAsString().equals(guid)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refused(1202, "视频不存在");
    }

    private static JsonObject videoById(JsonObject data, long id) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("task_video_id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refused(1202, "视频不存在");
    }

    /** Catalogue entries as the app's entity reads them: level in myItemType, children in mSubItems. */
    private static JsonArray catalog(JsonArray entries, int level) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("name", entry.get("name"));
            item.add("page_code", entry.get("page_code"));
            item.addProperty("myItemType", level);
            if (entry.has("children")) {
                item.add("mSubItems", catalog(entry.getAsJsonArray("children"), level + 1));
            }
            list.add(item);
        }
        return list;
    }

    private static void pageCodes(JsonArray entries, TreeSet<Integer> codes) {
        for (JsonElement e : entries) {
            codes.add(e.getAsJsonObject().get("page_code").getAsInt());
            pageCodes(array(e.getAsJsonObject(), "children"), codes);
        }
    }

    /** The pages from a catalogue entry's page up to the next entry's; all pages for 0. */
    private static JsonArray pages(JsonObject data, JsonObject res, int pageCode) {
        TreeSet<Integer> codes = new TreeSet<>();
        pageCodes(array(res, "catalog"), codes);
        Integer next = codes.higher(pageCode);
        JsonArray list = new JsonArray();
        for (JsonElement e : array(res, "pages")) {
            int page = e.getAsJsonObject().get("page").getAsInt();
            if (pageCode <= 0 || (page >= pageCode && (next == null || page < next))) {
                JsonObject module = new JsonObject();
                module.addProperty("module_name", "第" + page + "页");
                module.add("res_module_ques", questions(data, e.getAsJsonObject().getAsJsonArray("questions")));
                list.add(module);
            }
        }
        return list;
    }

    private static JsonArray questions(JsonObject data, JsonArray guids) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < guids.size(); i++) {
            JsonObject item = new JsonObject();
            item.add("ques_guid", guids.get(i));
            item.addProperty("ques_order", i + 1);
            JsonElement payment = video(data, guids.get(i).getAsString()).get("payment");
            item.addProperty("payment", payment == null ? 0 : payment.getAsInt());
            list.add(item);
        }
        return list;
    }

    /** A video as the play screen reads it, with this user's praise and keep. */
    static JsonObject play(StandInServer server, JsonObject data, JsonObject video, long userId) {
        JsonObject item = video.deepCopy();
        for (String key : new String[]{"praise", "favorite"}) {
            item.addProperty("is_" + key, users(video, key).contains(userId) ? 1 : 0);
            item.addProperty(key + "_count", video.get(key + "_count").getAsInt());
            item.remove(key + "_users");
        }
        for (String key : new String[]{"subscription_account_id", "subscription_name", "subscription_img_url"}) {
            item.add(key, data.getAsJsonObject("subscription").get(key));
        }
        item.addProperty("comment_count", commentsOf(data, "task_video_id", video.get("task_video_id").getAsLong()).size());
        // the picture and sound are served by MeApi under /files/, as for a download
        item.addProperty("audio_url", server.baseUrl() + "files/audio/" + video.get("task_video_id").getAsLong() + ".mp3");
        JsonArray mapping = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("combine_image_url", server.baseUrl() + "files/image/" + video.get("ques_guid").getAsString() + ".png");
        mapping.add(image);
        item.add("question_mapping", mapping);
        return item;
    }

    private static List<Long> users(JsonObject video, String key) {
        List<Long> users = new ArrayList<>();
        for (JsonElement e : array(video, key + "_users")) {
            users.add(e.getAsLong());
        }
        return users;
    }

    /** status 1 praises (or keeps) the video for the user, 0 takes it back; answers the new state. */
    private static JsonObject toggle(StandInServer server, JsonObject data, StandInServer.Call call, String key) {
        synchronized (data) {
            JsonObject video = videoById(data, call.number("task_video_id", 0));
            List<Long> users = users(video, key);
            boolean on = call.number("status", 1) == 1;
            if (on != users.contains(call.userId)) {
                if (on) {
                    users.add(call.userId);
                } else {
                    users.remove(call.userId);
                }
                video.addProperty(key + "_count", video.get(key + "_count").getAsInt() + (on ? 1 : -1));
                video.add(key + "_users", StandInServer.GSON.toJsonTree(users));
            }
            JsonObject answer = play(server, data, video, call.userId);
            JsonObject state = new JsonObject();
            state.add("task_video_id", answer.get("task_video_id"));
            state.add("is_" + key, answer.get("is_" + key));
            state.add(key + "_count", answer.get(key + "_count"));
            return state;
        }
    }

    /** Comments of a video (task_video_id) or of a teacher's post (dynamics_id). */
    private static String target(StandInServer.Call call) {
        return call.op.startsWith("dynamic.") ? "dynamics_id" : "task_video_id";
    }

    private static List<JsonObject> commentsOf(JsonObject data, String target, long id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has(target) && c.get(target).getAsLong() == id) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<JsonObject> repliesOf(List<JsonObject> all, long commentId) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : all) {
            if (c.get("parent_comment_id").getAsLong() == commentId) {
                replies.add(c);
            }
        }
        return replies;
    }

    /** A page of comments, pinned first then newest first, each with its first reply and count. */
    private static JsonArray comments(JsonObject data, StandInServer.Call call) {
        synchronized (data) {
            List<JsonObject> all = commentsOf(data, target(call), call.number(target(call), 0));
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject c : all) {
                if (c.get("parent_comment_id").getAsLong() == 0) {
                    top.add(c);
                }
            }
            top.sort((a, b) -> a.has("show_first") != b.has("show_first") ? (a.has("show_first") ? -1 : 1)
                    : Long.compare(b.get("comment_id").getAsLong(), a.get("comment_id").getAsLong()));
            JsonArray page = new JsonArray();
            for (JsonObject c : page(top, call)) {
                List<JsonObject> replies = repliesOf(all, c.get("comment_id").getAsLong());
                JsonObject item = new JsonObject();
                JsonObject info = c.deepCopy();
                info.addProperty("comment_count", all.size());
                item.add("comment_info", info);
                if (!replies.isEmpty()) {
                    item.add("reply_info", replies.get(0));
                }
                item.addProperty("reply_count", replies.size());
                page.add(item);
            }
            return page;
        }
    }

    /** A page of a comment's replies, oldest first, leaving out the one already shown. */
    private static JsonArray replies(JsonObject data, StandInServer.Call call) {
        synchronized (data) {
            List<JsonObject> replies = commentsOf(data, "parent_comment_id", call.number("comment_id", 0));
            replies.removeIf(c -> c.get("comment_id").getAsLong() == call.number("reply_default_id", 0));
            return StandInServer.GSON.toJsonTree(page(replies, call)).getAsJsonArray();
        }
    }

    private static List<JsonObject> page(List<JsonObject> list, StandInServer.Call call) {
        int size = (int) call.number("page_size", 10);
        int from = (int) Math.min(list.size(), call.number("page_no", 0) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** Stores a comment or reply by the signed-in user; empty text is refused. */
    private static JsonObject submit(StandInServer server, JsonObject data, StandInServer.Call call) {
        String content = call.string("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StandInServer.Refused(1203, "评论内容不能为空");
        }
        synchronized (data) {
            JsonArray comments = data.getAsJsonArray("comments");
            long id = 0;
            String toName = null;
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                id = Math.max(id, c.get("comment_id").getAsLong());
                if (c.get("uid").getAsLong() == call.number("to_uid", -1)) {
                    toName = c.get("user_name").getAsString();
                }
            }
            JsonObject profile = server.user(call.userId).getAsJsonObject("profile");
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", id + 1);
            comment.addProperty(target(call), call.number(target(call), 0));
            comment.addProperty("parent_comment_id", call.number("parent_comment_id", 0));
            comment.addProperty("uid", call.userId);
            comment.add("user_name", profile.get("name"));
            comment.add("avatar_url", profile.get("avatar_url"));
            comment.addProperty("content", content.trim());
            comment.addProperty("add_time_str", "刚刚");
            if (toName != null) {
                comment.addProperty("to_user_name", toName);
            }
            comments.add(comment);
            JsonObject answer = new JsonObject();
            answer.addProperty("comment_id", id + 1);
            return answer;
        }
    }
}
