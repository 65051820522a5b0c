/*
 * Stand-in server (see StandInServer): the Score, Subscribe and Home-feed tabs from tabs.json,
 * over the learning resources and videos of assistant.json. The score lists of a subject (request
 * 35), the home feed of videos (paged), and subscriptions: accounts found by name, subscribing
 * (stored per user), the posts of the subscribed accounts (paged, with their first comments) and
 * of one account, its albums and an album's videos. Praise is AssistantApi's, by task_video_id.
 * The score web page (views/pages/improveScore.html) lists the score groups.
 * Call names invented here: subscription.dynamic.getdynamiclist, subscription.dynamic.getorgdynamiclist,
 * subscription.subscriptioninfo.search, subscription.subscriptioninfo.subscribe,
 * subscription.album.getalbumlist, subscription.album.getalbumvideolist.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TabsApi {
    public static void register(StandInServer server) {
        JsonObject data = server.data("tabs");
        JsonObject assistant = server.data("assistant");
        scorePage(server, data);
        server.on("learningres.learningresinfo.getlearningresscorelistbysubject", call -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("scores")) {
                if (e.getAsJsonObject().get("subject").getAsLong() == call.number("subject", 0)) {
                    groups.add(e.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject group : page(groups, call)) {
                JsonObject item = new JsonObject();
                item.add("title", group.get("title"));
                item.add("sub_title", group.get("sub_title"));
                JsonArray tiles = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("res_list")) {
                    JsonObject res = find(assistant.getAsJsonArray("resources"), "learning_res_id", id.getAsLong());
                    JsonObject tile = new JsonObject();
                    for (String key : new String[]{"learning_res_id", "type", "cover_img_url", "enable_listen"}) {
                        tile.add(key, res.get(key));
                    }
                    tiles.add(tile);
                }
                item.add("res_list", tiles);
                list.add(item);
            }
            return list;
        });
        server.on("taskvideo.taskvideoinfo.gethomevideolist", call -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : assistant.getAsJsonArray("videos")) {
                videos.add(e.getAsJsonObject());
            }
            JsonArray list = new JsonArray();
            for (JsonObject video : page(videos, call)) {
                list.add(AssistantApi.play(server, assistant, video, call.userId));
            }
            return list;
        });
        server.on("subscription.subscriptioninfo.search", call -> {
            String keyword = call.string("keyword") == null ? "" : call.string("keyword").trim();
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject().deepCopy();
                if (account.get("name").getAsString().contains(keyword)) {
                    account.addProperty("sub", subscribed(data, call.userId).contains(id(account)) ? 1 : 0);
                    list.add(account);
                }
            }
            return list;
        });
        server.on("subscription.subscriptioninfo.subscribe", call -> {
            synchronized (data) {
                long account = id(account(data, call.number("subscription_account_id", 0)));
                List<Long> ids = subscribed(data, call.userId);
                ids.remove(account);
                if (call.number("status", 1) == 1) {
                    ids.add(account);
                }
                data.getAsJsonObject("subscriptions").add(String.valueOf(call.userId), StandInServer.GSON.toJsonTree(ids));
                return ids.contains(account) ? 1 : 0;
            }
        });
        server.on("subscription.dynamic.getdynamiclist", call -> posts(server, data, call, subscribed(data, call.userId), 0));
        server.on("subscription.dynamic.getorgdynamiclist", call -> {
            List<Long> one = new ArrayList<>();
            one.add(id(account(data, call.number("subscription_account_id", 0))));
            return posts(server, data, call, one, 1);
        });
        server.on("subscription.album.getalbumlist", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("albums")) {
                JsonObject album = e.getAsJsonObject();
                if (album.get("subscription_account_id").getAsLong() == call.number("subscription_account_id", 0)) {
                    JsonObject item = album.deepCopy();
                    item.remove("videos");
                    list.add(item);
                }
            }
            return list;
        });
        server.on("subscription.album.getalbumvideolist", call -> {
            JsonObject album = find(data.getAsJsonArray("albums"), "album_id", call.number("album_id", 0));
            if (album == null) {
                throw new StandInServer.Refused(1302, "专辑不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : album.getAsJsonArray("videos")) {
                list.add(AssistantApi.play(server, assistant, find(assistant.getAsJsonArray("videos"), "task_video_id", id.getAsLong()), call.userId));
            }
            return list;
        });
    }

    private static void scorePage(StandInServer server, JsonObject data) {
        server.http().createContext("/views/pages/improveScore.html", exchange -> {
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>提分</title></head><body>");
            for (JsonElement e : data.getAsJsonArray("scores")) {
                JsonObject group = e.getAsJsonObject();
                page.append("<h3>").append(group.get("title").getAsString()).append("</h3><p>")
                        .append(group.get("sub_title").getAsString()).append("</p>");
            }
            byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The posts of these accounts (newest first in tabs.json), each its video with the account and first two comments. */
    private static JsonArray posts(StandInServer server, JsonObject data, StandInServer.Call call, List<Long> accounts, int showComment) {
        JsonObject assistant = server.data("assistant");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("dynamics")) {
            if (accounts.contains(e.getAsJsonObject().get("subscription_account_id").getAsLong())) {
                found.add(e.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        synchronized (assistant) {
            for (JsonObject dynamic : page(found, call)) {
                JsonObject video = find(assistant.getAsJsonArray("videos"), "task_video_id", dynamic.get("task_video_id").getAsLong());
                JsonObject post = AssistantApi.play(server, assistant, video, call.userId);
                for (String key : dynamic.keySet()) {
                    post.add(key, dynamic.get(key));
                }
                JsonObject account = account(data, dynamic.get("subscription_account_id").getAsLong());
                post.add("subscription_name", account.get("name"));
                post.add("subscription_img_url", account.get("image_url"));
                JsonArray comments = new JsonArray();
                for (JsonElement c : assistant.getAsJsonArray("comments")) {
                    JsonObject comment = c.getAsJsonObject();
                    if (comment.has("dynamics_id") && comment.get("dynamics_id").getAsLong() == dynamic.get("dynamic_id").getAsLong()
                            && comment.get("parent_comment_id").getAsLong() == 0) {
                        comments.add(comment);
                    }
                }
                post.addProperty("comment_count", comments.size());
                while (comments.size() > 2) {
                    comments.remove(2);
                }
                post.add("comments", comments);
                post.addProperty("showComment", showComment);
                list.add(post);
            }
        }
        return list;
    }

    private static List<Long> subscribed(JsonObject data, long userId) {
        List<Long> ids = new ArrayList<>();
        JsonElement list = data.getAsJsonObject("subscriptions").get(String.valueOf(userId));
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                ids.add(e.getAsLong());
            }
        }
        return ids;
    }

    private static JsonObject account(JsonObject data, long id) {
        JsonObject account = find(data.getAsJsonArray("accounts"), "subscription_account_id", id);
        if (account == null) {
            throw new StandInServer.Refused(1301, "订阅号不存在");
        }
        return account;
    }

    private static long id(JsonObject account) {
        return account.get("subscription_account_id").getAsLong();
    }

    private static JsonObject find(JsonArray array, String key, long value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> page(List<JsonObject> list, StandInServer.Call call) {
        int size = (int) call.number("page_size", 20);
        int from = (int) Math.min(list.size(), call.number("page_no", 0) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
