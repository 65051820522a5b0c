/*
 * Stand-in for the app's server (it can't be had): a small HTTP server on loopback that answers
 * the app's calls from seed data (stubs/server/data/*.json) and from what clients sent.
 *
 * Wire format (zhl.common.request): POST <base>api with a JSON body of the params, op_path among
 * them, and "Authorization: bearer <access_token>" once signed in; POST <base>oauth/token with
 * {grant_type:"password", username, password}. Every answer is {"code":..,"msg":..,"data":..}:
 * code 0 success, 401 no valid token, other codes a refusal with its message.
 *
 * Areas: each class standin.XxxApi with "public static void register(StandInServer server)" is
 * found and called at start; it adds its op_paths with on/onPublic and reads its seed data with
 * data("xxx") (the parsed stubs/server/data/xxx.json, kept in memory and changed by the calls).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** Computes the data of an answer; throw Refused to refuse. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refusal: the answer carries this code and message. */
    public static class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its op_path, params, and the signed-in user (0 when none). */
    public static class Call {
        public final String op;
        public final JsonObject params;
        public final long userId;

        Call(String op, JsonObject params, long userId) {
            this.op = op;
            this.params = params;
            this.userId = userId;
        }

        public String string(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        public long number(String name, long defaultValue) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? defaultValue : value.getAsLong();
        }
    }

    public static final Gson GSON = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> ops = new ConcurrentHashMap<>();
    private final Set<String> publicOps = new HashSet<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/oauth/token", exchange -> answer(exchange, null));
        http.createContext("/api", exchange -> answer(exchange, ""));
    }

    /** Starts a server on the port (0: a free one) with the seed data and every area's calls. */
    public static StandInServer start(int port) throws Exception {
        StandInServer server = new StandInServer(port);
        File[] seeds = dataFile("").listFiles((d, n) -> n.endsWith(".json"));
        for (File seed : seeds == null ? new File[0] : seeds) {
            try (Reader in = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
                server.data.put(seed.getName().replace(".json", ""), new JsonParser().parse(in).getAsJsonObject());
            }
        }
        File dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
        String[] areas = dir.list((d, n) -> n.endsWith("Api.class"));
        Arrays.sort(areas);
        for (String area : areas) {
            Class.forName("standin." + area.replace(".class", "")).getMethod("register", StandInServer.class).invoke(null, server);
        }
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The raw HTTP server, for calls outside the api (e.g. stored objects). */
    public HttpServer http() {
        return http;
    }

    /** Adds an op_path that needs a signed-in user. */
    public void on(String op, Handler handler) {
        ops.put(op, handler);
    }

    /** Adds an op_path that anyone may call. */
    public void onPublic(String op, Handler handler) {
        ops.put(op, handler);
        publicOps.add(op);
    }

    /** A file or folder of the seed data (stubs/server/data, or the folder standin.data names). */
    public static File dataFile(String name) {
        return new File(System.getProperty("standin.data", "stubs/server/data"), name);
    }

    /** The seed data of an area (stubs/server/data/<area>.json), an empty object if none. */
    public JsonObject data(String area) {
        return data.computeIfAbsent(area, a -> new JsonObject());
    }

    /** The record of a user in core.json (user_id, phone, password, profile), or null. */
    public JsonObject user(long userId) {
        for (JsonElement user : data("core").getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_id").getAsLong() == userId) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange, String api) throws IOException {
        JsonObject reply = new JsonObject();
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(in);
            JsonObject params = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            Object result = api == null ? token(params) : call(params, exchange.getRequestHeaders().getFirst("Authorization"));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", GSON.toJsonTree(result));
        } catch (Refused refused) {
            reply.addProperty("code", refused.code);
            reply.addProperty("msg", refused.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("msg", "服务器错误：" + e);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object call(JsonObject params, String authorization) {
        String op = params.has("op_path") ? params.get("op_path").getAsString() : "";
        Handler handler = ops.get(op);
        if (handler == null) {
            throw new Refused(404, "未知的接口：" + op);
        }
        Long userId = authorization == null ? null : tokens.get(authorization.replaceFirst("(?i)^bearer ", ""));
        if (userId == null && !publicOps.contains(op)) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        return handler.handle(new Call(op, params, userId == null ? 0 : userId));
    }

    /** The OAuth token call: the right password for a seeded phone gets a new token. */
    private Object token(JsonObject params) {
        String phone = params.has("username") ? params.get("username").getAsString() : "";
        for (JsonElement element : data("core").getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("phone").getAsString().equals(phone)) {
                if (!user.get("password").getAsString().equals(params.has("password") ? params.get("password").getAsString() : null)) {
                    throw new Refused(1002, "密码错误，请重新输入");
                }
                return issueToken(user.get("user_id").getAsLong());
            }
        }
        throw new Refused(1001, "该手机号尚未注册");
    }

    /** A new token of the user, valid for later calls. */
    public JsonObject issueToken(long userId) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 7200);
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("user_id", userId);
        tokens.put(token.get("access_token").getAsString(), userId);
        return token;
    }
}
