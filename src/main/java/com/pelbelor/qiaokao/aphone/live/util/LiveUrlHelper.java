package com.pelbelor.qiaokao.aphone.live.util;

import android.net.Uri;
import android.text.TextUtils;

import com.pelbelor.live.baidu.live.controller.Md5Util;

/**
 * Addresses of a live's stream.
 */
public class LiveUrlHelper {
    /**
     * With a key, the address gets the CDN's URL authentication, auth_key =
     * "timestamp-rand-uid-md5(path-timestamp-rand-uid-key)", valid for 30 minutes; without one it is
     * used as it is.
     */
    public static String buildUrl(String url, String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            return url;
        }
        // Expiry timestamp, rand and uid. At now = 1000 s this gives "2800-0-0", so the link
        // lapses 30 minutes later.
        String sign = (System.currentTimeMillis() / 1000 + 1800) + "-0-0";
        // Only the path is signed; any query string in url is left out of the hash.
        String hash = Md5Util.md5Hex(Uri.parse(url).getPath() + "-" + sign + "-" + key);
        return url + (url.contains("?") ? "&" : "?") + "auth_key=" + sign + "-" + hash;
    }
}
