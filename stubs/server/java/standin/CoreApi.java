/*
 * Stand-in server (see StandInServer): the student's own profile, kept in core.json's users.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

public class CoreApi {
    public static void register(StandInServer server) {
        server.on("information.userinfo.getstudentinfo", call -> profile(server, call.userId));
        server.on("user.userinfo.updatestudentinfo", call -> {
            JsonObject profile = server.user(call.userId).getAsJsonObject("profile");
            for (Map.Entry<String, com.google.gson.JsonElement> field : call.params.entrySet()) {
                if (!field.getKey().equals("op_path") && !field.getValue().isJsonNull()) {
                    // the name travels as "content"
                    profile.add(field.getKey().equals("content") ? "name" : field.getKey(), field.getValue());
                }
            }
            return profile(server, call.userId);
        });
    }

    /** The profile with the user's id and phone. */
    static JsonObject profile(StandInServer server, long userId) {
        JsonObject user = server.user(userId);
        JsonObject profile = user.getAsJsonObject("profile").deepCopy();
        profile.add("user_id", user.get("user_id"));
        profile.add("phone", user.get("phone"));
        return profile;
    }
}
