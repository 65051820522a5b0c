/*
 * Stand-in server (see StandInServer): the newest app version and its package file, the promotion
 * ads, and the account's password and phone changes (kept in core.json's users).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;

public class WebApi {
    public static void register(StandInServer server) {
        JsonObject web = server.data("web");
        server.onPublic("system.appversion.getnewestversion", call -> {
            JsonObject version = web.getAsJsonObject("version").deepCopy();
            version.addProperty("app_url", absolute(server, version.get("app_url").getAsString()));
            return version;
        });
        server.on("advert.advertinfo.getadvertlist", call -> {
            long type = call.number("ad_type", -1);
            JsonArray ads = new JsonArray();
            for (JsonElement element : web.getAsJsonArray("ads")) {
                JsonObject ad = element.getAsJsonObject().deepCopy();
                if (type == -1 || ad.get("type").getAsLong() == type) {
                    ad.addProperty("image_url", absolute(server, ad.get("image_url").getAsString()));
                    ads.add(ad);
                }
            }
            return ads;
        });
        server.on("user.userinfo.updatepassword", call -> {
            JsonObject user = server.user(call.userId);
            checkPassword(user, call.string("old_password"));
            String password = call.string("new_password");
            if (password == null || password.length() < 6) {
                throw new StandInServer.Refused(1003, "新密码至少6位");
            }
            user.addProperty("password", password);
            return true;
        });
        server.on("user.userinfo.updatephone", call -> {
            JsonObject user = server.user(call.userId);
            checkPassword(user, call.string("password"));
            String phone = call.string("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new StandInServer.Refused(1004, "请输入正确的手机号");
            }
            for (JsonElement other : server.data("core").getAsJsonArray("users")) {
                if (other.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                    throw new StandInServer.Refused(1005, "该手机号已被绑定");
                }
            }
            user.addProperty("phone", phone);
            return true;
        });
        // the packages named in web.json's "files" (path -> size), their bytes made from the path
        server.http().createContext("/apk/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            JsonElement size = web.getAsJsonObject("files").get(path);
            byte[] body = new byte[size == null ? 0 : size.getAsInt()];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) path.charAt(i % path.length());
            }
            exchange.sendResponseHeaders(size == null ? 404 : 200, size == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static void checkPassword(JsonObject user, String password) {
        if (!user.get("password").getAsString().equals(password)) {
            throw new StandInServer.Refused(1002, "密码错误，请重新输入");
        }
    }

    /** A path of this server's files as a full address. */
    static String absolute(StandInServer server, String url) {
        return url.contains("://") ? url : server.baseUrl() + url;
    }
}
