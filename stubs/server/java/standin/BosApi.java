/*
 * Stand-in server (see StandInServer): Baidu BOS for the live boards (bos.json). The call
 * live.bos.getconfig answers the BOS settings: this server's /bos endpoint and the bucket and keys
 * of bos.json. Under /bos/v1/<bucket>/<key> are the boards' appendable stroke objects: GET reads
 * one whole or a byte range of it (Range: bytes=a-b), with its length so far in
 * x-bce-next-append-offset; POST ?append&offset=N appends the body when N (0 if none) is that length. A request
 * not signed with bos.json's access key is refused.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BosApi {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern OFFSET = Pattern.compile("(?:^|&)offset=(\\d+)");

    public static void register(StandInServer server) {
        JsonObject bos = server.data("bos");
        server.on("live.bos.getconfig", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("endpoint", server.baseUrl() + "bos");
            config.add("bucket", bos.get("bucket"));
            config.add("access_key_id", bos.get("access_key_id"));
            config.add("secret_access_key", bos.get("secret_access_key"));
            return config;
        });
        server.http().createContext("/bos/v1/", exchange -> {
            try {
                object(bos, exchange);
            } finally {
                exchange.close();
            }
        });
    }

    private static void object(JsonObject bos, HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the header's prefix naming bos.json's access key is checked here; the signature
        // after it is never verified, unlike BOS, which refuses a request whose signature does not
        // match.
        if (authorization == null || !authorization.startsWith("bce-auth-v1/" + bos.get("access_key_id").getAsString() + "/")) {
            error(exchange, 403, "AccessDenied");
            return;
        }
        String prefix = "/bos/v1/" + bos.get("bucket").getAsString() + "/";
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(prefix)) {
            error(exchange, 404, "NoSuchBucket");
            return;
        }
        String key = path.substring(prefix.length());
        JsonObject objects = bos.getAsJsonObject("objects");
        byte[] content = objects.has(key) ? objects.get(key).getAsString().getBytes(StandardCharsets.UTF_8) : null;
        if ("POST".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getQuery();
            Matcher offset = OFFSET.matcher(query == null ? "" : query);
            long length = content == null ? 0 : content.length;
            if ((offset.find() ? Long.parseLong(offset.group(1)) : 0) != length) {
                error(exchange, 409, "OffsetIncorrect");
                return;
            }
            ByteArrayOutputStream appended = new ByteArrayOutputStream();
            if (content != null) appended.write(content);
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) appended.write(buffer, 0, n);
            }
            // The object is stored as UTF-8 text in bos.json, so appended bytes that are not valid
            // UTF-8 are replaced on decoding, unlike BOS, which keeps the bytes as sent.
            objects.addProperty(key, appended.toString("UTF-8"));
            exchange.getResponseHeaders().set("x-bce-next-append-offset", String.valueOf(appended.size()));
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(appended.toByteArray())) + "\"");
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        if (content == null) {
            error(exchange, 404, "NoSuchKey");
            return;
        }
        exchange.getResponseHeaders().set("x-bce-object-type", "Appendable");
        exchange.getResponseHeaders().set("x-bce-next-append-offset", String.valueOf(content.length));
        // Every object is served as text/plain here, unlike BOS, which answers with the object's
        // stored Content-Type.
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range);
        byte[] body = content;
        int status = 200;
        if (m.matches()) {
            int start = (int) Math.min(Long.parseLong(m.group(1)), content.length);
            long last = m.group(2).isEmpty() ? content.length - 1 : Math.min(Long.parseLong(m.group(2)), content.length - 1L);
            body = Arrays.copyOfRange(content, start, (int) Math.max(start, last + 1));
            status = 206;
            if (body.length > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + last + "/" + content.length);
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        byte[] body = ("{\"code\":\"" + code + "\",\"message\":\"" + code + "\",\"requestId\":\"standin\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
