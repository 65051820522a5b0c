/*
 * Stand-in server (see StandInServer): the app's settings by key (CommonConfigRequest, requests
 * 30 and 108) from config.json; a value that is a page path is given on this server, other
 * values (the live rooms' IM ping interval) as they are.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ConfigApi {
    public static void register(StandInServer server) {
        server.on("common.config.getconfigbykey", call -> {
            JsonObject answer = new JsonObject();
            JsonElement value = server.data("config").get(String.valueOf(call.string("key_name")));
            if (value != null) {
                String text = value.getAsString();
                answer.addProperty("key_name", call.string("key_name"));
                answer.addProperty("value", text.startsWith("http") || !text.contains("/") ? text : server.baseUrl() + text);
            }
            return answer;
        });
    }
}
