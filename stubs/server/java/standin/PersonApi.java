/*
 * Stand-in server (see StandInServer): the account. Verification codes (the SMS gateway is this
 * server's log: "sms <phone>: <code>"), kept per phone and purpose until used; a new account, added
 * to core.json's users so that it signs in at the token call; a forgotten password; third-party
 * accounts (bound to a phone, then signed in with a token); the device check at sign-in; the
 * agreement pages (person.json).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class PersonApi {
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The code last sent to the phone for the purpose (1 register, 2 forgot password, 6 bind). */
    public static String sentCode(String phone, int type) {
        return codes.get(phone + "/" + type);
    }

    public static void register(StandInServer server) {
        JsonObject person = server.data("person");
        server.onPublic("user.verifycode.sendcode", call -> {
            String phone = call.string("phone");
            long type = call.number("type", 0);
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new StandInServer.Refused(1004, "请输入正确的手机号");
            }
            if (type == 1 && byPhone(server, phone) != null) {
                throw new StandInServer.Refused(1005, "该手机号已注册，请直接登录");
            }
            if (type == 2 && byPhone(server, phone) == null) {
                throw new StandInServer.Refused(1001, "该手机号尚未注册");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone + "/" + type, code);
            System.out.println("sms " + phone + ": " + code);
            return String.valueOf(System.nanoTime());
        });
        server.onPublic("user.verifycode.validatecode", call -> {
            checkCode(call);
            JsonObject valid = new JsonObject();
            valid.addProperty("phone", call.string("phone"));
            valid.addProperty("code", call.string("code"));
            valid.addProperty("type", call.number("type", 0));
            return valid;
        });
        server.onPublic("user.account.register", call -> {
            checkCode(call);
            if (byPhone(server, call.string("phone")) != null) {
                throw new StandInServer.Refused(1005, "该手机号已注册，请直接登录");
            }
            addUser(server, person, call.string("phone"), password(call));
            used(call);
            return true;
        });
        server.onPublic("user.account.resetpassword", call -> {
            checkCode(call);
            JsonObject user = byPhone(server, call.string("phone"));
            if (user == null) {
                throw new StandInServer.Refused(1001, "该手机号尚未注册");
            }
            user.addProperty("password", password(call));
            used(call);
            return true;
        });
        server.onPublic("user.account.isthreebind", call -> {
            JsonElement userId = person.getAsJsonObject("three_party").get(call.string("open_id"));
            return userId == null ? new JsonObject() : bindToken(server, userId.getAsLong());
        });
        server.onPublic("user.account.bindthreeparty", call -> {
            call.params.addProperty("type", 6);
            checkCode(call);
            String password = password(call);
            JsonObject user = byPhone(server, call.string("phone"));
            if (user == null) {
                user = addUser(server, person, call.string("phone"), password);
            } else {
                user.addProperty("password", password);
            }
            used(call);
            long userId = user.get("user_id").getAsLong();
            person.getAsJsonObject("three_party").addProperty(call.string("open_id"), userId);
            return bindToken(server, userId);
        });
        server.on("user.device.verify", call -> {
            JsonElement devices = person.getAsJsonObject("devices").get(String.valueOf(call.userId));
            JsonObject result = new JsonObject();
            result.addProperty("result", devices == null || devices.getAsInt() <= person.get("device_limit").getAsInt() ? 1 : 0);
            return result;
        });
        for (Map.Entry<String, JsonElement> page : person.getAsJsonObject("pages").entrySet()) {
            byte[] body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getValue().getAsString()
                    + "</title></head><body><h3>" + page.getValue().getAsString() + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
            server.http().createContext("/views/pages/" + page.getKey(), exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
    }

    private static void checkCode(StandInServer.Call call) {
        String sent = sentCode(call.string("phone"), (int) call.number("type", 0));
        if (sent == null || !sent.equals(call.string("code"))) {
            throw new StandInServer.Refused(1006, "验证码错误");
        }
    }

    private static void used(StandInServer.Call call) {
        codes.remove(call.string("phone") + "/" + call.number("type", 0));
    }

    private static String password(StandInServer.Call call) {
        String password = call.string("password");
        if (password == null || password.length() < 6) {
            throw new StandInServer.Refused(1003, "密码至少6位");
        }
        return password;
    }

    static JsonObject byPhone(StandInServer server, String phone) {
        for (JsonElement user : server.data("core").getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new user in core.json, with the profile every new account starts with. */
    private static synchronized JsonObject addUser(StandInServer server, JsonObject person, String phone, String password) {
        long id = 0;
        for (JsonElement user : server.data("core").getAsJsonArray("users")) {
            id = Math.max(id, user.getAsJsonObject().get("user_id").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id + 1);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.add("profile", person.getAsJsonObject("new_profile").deepCopy());
        server.data("core").getAsJsonArray("users").add(user);
        return user;
    }

    /** ThreeIsBindEntity: a token of the user. */
    private static JsonObject bindToken(StandInServer server, long userId) {
        JsonObject token = server.issueToken(userId);
        token.add("token", token.remove("access_token"));
        return token;
    }
}
