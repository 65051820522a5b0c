/*
 * Gets the BOS endpoint, keys and bucket from the app server, then reads objects from that bucket.
 * fetch makes a blocking HTTP POST, parses the JSON reply and replaces the static client and
 * bucket shared by every getObject call. For that reason getObject works only after a fetch that
 * returned true.
 */
package com.pelbelor.livelib.config;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.pelbelor.livelib.support.LiveLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the boards' stroke objects from Baidu BOS. fetch first gets the BOS settings (endpoint,
 * keys, bucket) from the app server's call live.bos.getconfig; getObject then reads an object of
 * that bucket, whole or a byte range of it.
 */
public class BosObjectFetcher {
    /**
     * Static and volatile, so a client built by fetch on one thread is seen by readers on other
     * threads; each successful fetch replaces it.
     */
    private static volatile BosClient client;
    private static volatile String bucket;

    /** Blocking; false when the settings could not be had. */
    public static boolean fetch(String baseUrl, String accessToken) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "api").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "bearer " + accessToken);
            try (OutputStream out = connection.getOutputStream()) {
                out.write("{\"op_path\":\"live.bos.getconfig\"}".getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads the whole reply into memory until the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            // A missing code reads as -1 and counts as a failure, like any nonzero code.
            if (reply.optInt("code", -1) != 0) {
                LiveLog.log("BOS配置获取失败：" + reply.optString("msg"));
                return false;
            }
            JSONObject data = reply.getJSONObject("data");
            BosClientConfiguration config = new BosClientConfiguration();
            config.setCredentials(new DefaultBceCredentials(data.getString("access_key_id"), data.getString("secret_access_key")));
            config.setEndpoint(data.getString("endpoint"));
            bucket = data.getString("bucket");
            client = new BosClient(config);
            return true;
        } catch (Exception e) {
            LiveLog.log("BOS配置获取失败：" + e);
            return false;
        }
    }

    public static BosObject getObject(String key) {
        // Throws NullPointerException if no fetch has succeeded yet, since client is still null.
        return client.getObject(bucket, key);
    }

    public static BosObject getObject(String key, long start, long end) {
        // Start and end are byte offsets sent as an HTTP range with both ends inclusive, so 0 and
        // 1023 read the first 1024 bytes.
        return client.getObject(new GetObjectRequest(bucket, key).withRange(start, end));
    }
}
