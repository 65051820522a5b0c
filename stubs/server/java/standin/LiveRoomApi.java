/*
 * Stand-in server (see StandInServer): the question pages of the whiteboard lives (liveroom.json),
 * added to their lives' room info (667) as question_mapping_list with addresses on this server;
 * GET /liveroom/<file> serves the page image from stubs/server/data/liveroom/.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public class LiveRoomApi {
    public static void register(StandInServer server) {
        JsonObject pages = server.data("liveroom").getAsJsonObject("question_pages");
        for (JsonElement live : server.data("live").getAsJsonArray("lives")) {
            JsonElement list = pages.get(live.getAsJsonObject().get("id").getAsString());
            if (list != null) {
                for (JsonElement page : list.getAsJsonArray()) {
                    JsonObject image = page.getAsJsonObject();
                    image.addProperty("combine_image_url", server.baseUrl() + image.get("combine_image_url").getAsString());
                }
                live.getAsJsonObject().add("question_mapping_list", list);
            }
        }
        File dir = StandInServer.dataFile("liveroom");
        server.http().createContext("/liveroom/", exchange -> {
            File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
