package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The queue that file downloads (skins, videos, live files) are sent on, apart from the API
 * requests.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final RequestQueue queue;

    private DownloadManager(Context context) {
        // The application context, so the queue holds no activity.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static void init(Context context) {
        if (instance != null) {
            // A repeated init stops the old queue; requests still waiting on it are not carried
            // over.
            instance.queue.stop();
        }
        instance = new DownloadManager(context);
    }

    public static DownloadManager getInstance() {
        // Null until init has run.
        return instance;
    }

    public void addTask(Request<?> request) {
        queue.add(request);
    }
}
