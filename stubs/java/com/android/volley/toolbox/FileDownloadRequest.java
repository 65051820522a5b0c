// Stand-in for the file-download request of the Volley fork the app was built with (the code's
// com.android.a.a.g): fetches a URL and writes the body to a file, delivering that file; with
// resume, an existing partial file is continued with a Range request. The fork's progress listener
// (the code's q.c_2) hears, on the main thread, the bytes written so far as the body is stored.
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileDownloadRequest extends Request<File> {
    private static final int CHUNK = 8192;

    public interface ProgressListener {
        void onProgress(boolean done, long total, long current);
    }

    private final File file;
    private final boolean resume;
    private final Response.Listener<File> listener;
    private ProgressListener progressListener;

    public FileDownloadRequest(String url, String path, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, path, false, listener, errorListener);
    }

    public FileDownloadRequest(int method, String url, String path, boolean resume, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.file = new File(path);
        this.resume = resume;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (resume && file.length() > 0) {
            headers.put("Range", "bytes=" + file.length() + "-");
        }
        return headers;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        boolean append = resume && response.statusCode == 206;
        long start = append ? file.length() : 0;
        long total = start + response.data.length;
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            for (int off = 0; off < response.data.length; off += CHUNK) {
                int len = Math.min(CHUNK, response.data.length - off);
                out.write(response.data, off, len);
                progress(total, start + off + len);
            }
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(file, null);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void progress(long total, long current) {
        ProgressListener l = progressListener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isCanceled()) {
                    l.onProgress(current == total, total, current);
                }
            });
        }
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
