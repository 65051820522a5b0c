/*
 * Stand-in for the file request of the maker's Volley fork (the fork is not served): GETs a URL
 * into a file on a RequestQueue and tells a ProgressListener, on the main thread, how much of the
 * file is written. With resume, a partial file is continued from its length (a Range request,
 * appended where the server answers 206). A canceled request stops writing and delivers nothing.
 */
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

public class FileDownloadRequest extends Request<File> {
    private static final int CHUNK = 64 * 1024;

    public interface ProgressListener {
        void onProgress(boolean done, long total, long current);
    }

    private final String path;
    private final boolean resume;
    private final Response.Listener<File> listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile ProgressListener progressListener;
    private volatile long offset;

    public FileDownloadRequest(String url, String path, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, path, false, listener, errorListener);
    }

    public FileDownloadRequest(int method, String url, String path, boolean resume, Response.Listener<File> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.path = path;
        this.resume = resume;
        this.listener = listener;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(30_000, 0, 1f));
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Map<String, String> getHeaders() {
        File file = new File(path);
        offset = resume && file.isFile() ? file.length() : 0;
        return offset > 0 ? Collections.singletonMap("Range", "bytes=" + offset + "-") : Collections.emptyMap();
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        File file = new File(path);
        boolean append = response.statusCode == 206 && offset > 0;
        long start = append ? offset : 0;
        long total = start + response.data.length;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            for (int i = 0; i < response.data.length; i += CHUNK) {
                if (isCanceled()) {
                    return Response.error(new VolleyError("canceled"));
                }
                int n = Math.min(CHUNK, response.data.length - i);
                out.write(response.data, i, n);
                progress(false, total, start + i + n);
            }
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        progress(true, total, total);
        return Response.success(file, null);
    }

    private void progress(boolean done, long total, long current) {
        main.post(() -> {
            ProgressListener listener = progressListener;
            if (listener != null && !isCanceled()) {
                listener.onProgress(done, total, current);
            }
        });
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
