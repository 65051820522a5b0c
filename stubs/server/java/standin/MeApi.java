/*
 * Stand-in server (see StandInServer): the Me area from me.json. The personal centre, areas and
 * their schools, the error notebook's counts per subject of a grade, the key notebooks (list,
 * notes, make, rename, delete; kept per user), the resources whose videos can be kept offline, and
 * the download details of their videos (from assistant.json) with the files themselves under
 * /files/ (the seed's question picture and sound, named in assistant.json; a trace of made-up bytes).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeApi {
    public static void register(StandInServer server) {
        JsonObject data = server.data("me");
        server.on("user.center.getcenterinfo", call -> {
            JsonElement centre = data.getAsJsonObject("centre").get(String.valueOf(call.userId));
            return centre == null ? new JsonObject() : centre;
        });
        server.on("user.school.getarealist", call -> {
            String city = call.string("city_code");
            if (city == null) {
                city = server.user(call.userId).getAsJsonObject("profile").get("city_code").getAsString();
            }
            return filter(data.getAsJsonArray("areas"), "city_code", city);
        });
        server.on("user.school.getschoollist", call -> filter(data.getAsJsonArray("schools"), "area_code", call.string("area_code")));
        server.on("note.errorquestion.geterrorquestionsubjectcount", call -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (JsonElement e : data.getAsJsonArray("error_questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("user_id").getAsLong() == call.userId && q.get("grade").getAsLong() == call.number("grade", 0)) {
                    JsonObject subject = subjects.computeIfAbsent(q.get("subject_name").getAsString(), name -> {
                        JsonObject s = new JsonObject();
                        s.addProperty("subject_name", name);
                        s.add("image_url", q.get("image_url"));
                        s.addProperty("count", 0);
                        return s;
                    });
                    subject.addProperty("count", subject.get("count").getAsInt() + 1);
                }
            }
            return subjects.values();
        });
        server.on("note.keynote.getnotebooklist", call -> {
            synchronized (data) {
                JsonArray list = new JsonArray();
                for (JsonObject book : notebooks(data, call.userId)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "name", "image_url"}) {
                        item.add(key, book.get(key));
                    }
                    item.addProperty("count", book.getAsJsonArray("notes").size());
                    list.add(item);
                }
                return list;
            }
        });
        server.on("note.keynote.getnotelist", call -> {
            synchronized (data) {
                return notebook(data, call.userId, call.number("id", 0)).get("notes");
            }
        });
        server.on("note.keynote.savenotebook", call -> {
            String name = call.string("name") == null ? "" : call.string("name").trim();
            if (name.length() < 2 || name.length() > 10) {
                throw new StandInServer.Refused(1301, "请输入2-10个字名称");
            }
            synchronized (data) {
                JsonObject book;
                if (call.number("id", 0) == 0) {
                    long id = 0;
                    for (JsonElement e : data.getAsJsonArray("notebooks")) {
                        id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
                    }
                    book = new JsonObject();
                    book.addProperty("id", id + 1);
                    book.addProperty("user_id", call.userId);
                    book.addProperty("image_url", "");
                    book.add("notes", new JsonArray());
                    data.getAsJsonArray("notebooks").add(book);
                } else {
                    book = notebook(data, call.userId, call.number("id", 0));
                }
                book.addProperty("name", name);
                return book;
            }
        });
        server.on("note.keynote.deletenotebook", call -> {
            synchronized (data) {
                JsonArray ids = call.params.has("ids") ? call.params.getAsJsonArray("ids") : new JsonArray();
                for (JsonElement id : ids) {
                    data.getAsJsonArray("notebooks").remove(notebook(data, call.userId, id.getAsLong()));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("count", ids.size());
                return answer;
            }
        });
        server.on("learningres.learningrescache.getcachereslist", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("download_resources")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                JsonObject res = resource(server, item.get("learning_res_id").getAsLong());
                item.add("name", res.get("name"));
                item.add("cover_img_url", res.get("cover_img_url"));
                list.add(item);
            }
            return list;
        });
        server.on("taskvideo.taskvideoinfo.getvideodownloadlist", call -> {
            JsonArray list = new JsonArray();
            for (String guid : String.valueOf(call.string("ques_guids")).split(",")) {
                JsonObject video = video(server, "ques_guid", guid);
                long id = video.get("task_video_id").getAsLong();
                String base = server.baseUrl() + "files/";
                JsonObject item = new JsonObject();
                item.addProperty("task_video_id", id);
                item.addProperty("learning_res_id", call.number("learning_res_id", 0));
                item.addProperty("ques_guid", guid);
                item.add("question_name", video.get("title"));
                item.add("teacher_name", video.get("teacher_name"));
                item.add("duration", video.get("video_duration"));
                item.add("template", video.get("template"));
                item.addProperty("content_combine_image_url", base + "image/" + guid + ".png");
                JsonObject image = new JsonObject();
                image.addProperty("type", 1);
                image.addProperty("combine_image_url", base + "image/" + guid + ".png");
                JsonArray mapping = new JsonArray();
                mapping.add(image);
                item.add("question_mapping", mapping);
                item.addProperty("trace_url", base + "trace/" + id);
                item.addProperty("audio_url", base + "audio/" + id + ".mp3");
                item.addProperty("video_size", size(server, "image", guid + ".png") + size(server, "trace", "" + id) + size(server, "audio", id + ".mp3"));
                list.add(item);
            }
            return list;
        });
        server.http().createContext("/files/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            byte[] bytes = path.length == 4 ? file(server, path[2], path[3]) : null;
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
    }

    private static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                answer.add(e);
            }
        }
        return answer;
    }

    private static List<JsonObject> notebooks(JsonObject data, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notebooks")) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == userId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject notebook(JsonObject data, long userId, long id) {
        for (JsonObject book : notebooks(data, userId)) {
            if (book.get("id").getAsLong() == id) {
                return book;
            }
        }
        throw new StandInServer.Refused(1302, "笔记本不存在");
    }

    private static JsonObject resource(StandInServer server, long id) {
        for (JsonElement e : server.data("assistant").getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("learning_res_id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refused(1201, "资源不存在");
    }

    private static JsonObject video(StandInServer server, String key, String value) {
        for (JsonElement e : server.data("assistant").getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refused(1202, "视频不存在");
    }

    private static int size(StandInServer server, String kind, String name) {
        return file(server, kind, name).length;
    }

    /** A video's file: the seed's question picture or sound, or 5000 made-up bytes of trace; null for none. */
    private static byte[] file(StandInServer server, String kind, String name) {
        try {
            switch (kind) {
                case "image":
                    video(server, "ques_guid", name.replace(".png", ""));
                    return media(server, "question_image");
                case "trace":
                    video(server, "task_video_id", name);
                    byte[] bytes = new byte[5000];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) (i * 31);
                    }
                    return bytes;
                case "audio":
                    video(server, "task_video_id", name.replace(".mp3", ""));
                    return media(server, "sound");
                default:
                    return null;
            }
        } catch (StandInServer.Refused | IOException e) {
            return null;
        }
    }

    /** A file of stubs/server/data that assistant.json names under this key. */
    private static byte[] media(StandInServer server, String key) throws IOException {
        String name = server.data("assistant").get(key).getAsString();
        return Files.readAllBytes(StandInServer.dataFile(name).toPath());
    }
}
