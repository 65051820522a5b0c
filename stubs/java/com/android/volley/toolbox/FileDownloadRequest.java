/*
 * Stand-in for the file-download request of the Volley fork the app was built with (real Volley,
 * served, has none): a GET whose body is written to a file, with a progress listener and, when
 * asked, resuming a partial file with a Range request.
 */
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
import java.util.Collections;
import java.util.Map;

public class FileDownloadRequest extends Request<File> {
    /** Told on the main thread how far a download is: done, the whole length, the bytes so far. */
    public interface ProgressListener {
        void onProgress(boolean done, long total, long current);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final File file;
    private final boolean resume;
    private final Response.Listener<File> listener;
    private ProgressListener progressListener;

    public FileDownloadRequest(String url, String path, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, path, false, listener, errorListener);
    }

    /** With resume, a file already at path is continued from its length. */
    public FileDownloadRequest(int method, String url, String path, boolean resume, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.file = new File(path);
        this.resume = resume;
        this.listener = listener;
        setShouldCache(false);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return resume && file.length() > 0 ? Collections.singletonMap("Range", "bytes=" + file.length() + "-") : Collections.emptyMap();
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        boolean append = response.statusCode == 206;
        long total = (append ? file.length() : 0) + response.data.length;
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(response.data);
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        final ProgressListener progress = progressListener;
        if (progress != null) {
            MAIN.post(() -> {
                if (!isCanceled()) {
                    progress.onProgress(true, total, total);
                }
            });
        }
        return Response.success(file, null);
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
