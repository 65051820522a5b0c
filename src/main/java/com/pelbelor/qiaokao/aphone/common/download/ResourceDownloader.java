/*
 * Downloads resource files into the app cache on a background thread and lets other code look up
 * the cached copy by URL. Each download id maps to one instance held in a static SparseArray.
 * prepare() must run before download(), because download() uses the executor that prepare()
 * creates. Each URL maps to a cache file under cache/resource, named by the MD5 of its UTF-8
 * bytes. fetch writes into a ".tmp" sibling and renames it at the end, so a file under the final
 * name is a finished download. The listener is told on the main thread whether every file
 * succeeded.
 */
package com.pelbelor.qiaokao.aphone.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.Logger;

/**
 * 资源文件（题目音频等）的预下载，每个下载id一个实例；已下载的文件存于缓存目录，按地址取用。
 */
public class ResourceDownloader {

    public interface DownloadListener {
        /** 全部文件处理完毕；success 为 false 表示有文件未下载成功 */
        void onFinished(int downloadId, boolean success);
    }

    /**
     * Instances stay here once created, so every call with the same id returns the same object and
     * the same executor.
     */
    private static final SparseArray<ResourceDownloader> instances = new SparseArray<>();

    private final int downloadId;
    /**
     * Set by prepare(); download() relies on it being set first.
     */
    private ExecutorService executor;

    private ResourceDownloader(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Synchronized so two threads asking for the same new id get one shared instance.
     */
    public static synchronized ResourceDownloader getInstance(int downloadId) {
        ResourceDownloader downloader = instances.get(downloadId);
        if (downloader == null) {
            downloader = new ResourceDownloader(downloadId);
            instances.put(downloadId, downloader);
        }
        return downloader;
    }

    /**
     * Returns this for chaining, as in getInstance(id).prepare().download(...); a second call
     * keeps the existing executor.
     */
    public ResourceDownloader prepare() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return this;
    }

    /** 在后台逐个下载，已下载过的跳过 */
    public void download(final List<ResourceFileEn> files, final DownloadListener listener) {
        // A single-thread executor runs queued tasks one after another, so two download() calls on
        // one id never run at once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                for (ResourceFileEn file : files) {
                    // &= does not short-circuit, so every file is still tried after a failure:
                    // results true, false, true give false.
                    success &= fetch(file.url);
                }
                if (listener != null) {
                    final boolean result = success;
                    // The loop runs on the executor thread, so the result is posted to the main
                    // looper before the listener sees it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(downloadId, result);
                        }
                    });
                }
            }
        });
    }

    /** 已下载的本地路径；没有下载过时返回原地址 */
    public static String getLocalPath(String url) {
        // Falls back to the remote URL so a caller can still stream a file that is not cached.
        File file = cacheFile(url);
        return file != null && file.exists() ? file.getAbsolutePath() : url;
    }

    private static File cacheFile(String url) {
        Context context = OauthApplicationLike.getOauthApplicationContext();
        if (context == null || url == null) {
            return null;
        }
        try {
            // "%032x" pads with leading zeros, so names are always 32 hex digits even when the
            // digest starts with a zero byte.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(new File(context.getCacheDir(), "resource"), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean fetch(String url) {
        File file = cacheFile(url);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        // Writing under a temporary name keeps a partial download from looking finished to
        // getLocalPath.
        File temp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            URLConnection connection = new URL(url).openConnection();
            // Only HTTP connections get a status check; any other response code than 200 counts as
            // a failure.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            Logger.debug("下载", "下载失败 " + url + " " + e);
            // Removes any partly written temp file so the next try starts fresh.
            temp.delete();
            return false;
        }
    }
}
