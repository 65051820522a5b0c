package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded videos, kept as rows of the local database (keyed by task_video_id) beside their
 * files in VideoCache. After a load, downloadFlag tells the screen to go on with pending
 * downloads; a deletion answers the bytes it freed.
 */
public class TsdVideoViewModel extends BaseViewModel {
    public final MutableLiveData<List<VideoEntity>> videoListData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> downloadFlag = new MutableLiveData<>();
    public final MutableLiveData<Long> deleteResult = new MutableLiveData<>();
    /**
     * Rows live in the "tsd_video" table.
     */
    private final DAOImpl<VideoEntity> dao = new DAOImpl<>(BaseApplication.get(), VideoEntity.class, "tsd_video");

    public void loadDownloadedVideos(int learningResId) {
        try {
            // Only the videos of this resource are returned.
            videoListData.setValue(dao.findAll(Selector.from(VideoEntity.class).where("learning_res_id", "=", learningResId)));
            // The flag is set only after the read succeeds.
            downloadFlag.setValue(true);
        } catch (DbException e) {
            setError(e.getMessage());
        }
    }

    public void saveVideo(VideoEntity video) {
        // Using task_video_id as the id makes saveOrUpdate replace the same row for a video
        // instead of adding one.
        video.id = video.task_video_id;
        try {
            dao.saveOrUpdate(video);
            // a saved video may still be to download: the screen goes on with its queue
            downloadFlag.postValue(true);
        } catch (DbException e) {
            setError(e.getMessage());
        }
    }

    public void deleteVideos(List<VideoEntity> videos) {
        // Sizes are summed before deletion; a missing file counts as 0. For example, a
        // 3,000,000-byte sound file plus a 200,000-byte db file gives 3,200,000.
        long size = 0;
        for (VideoEntity video : videos) {
            for (String path : paths(video)) {
                size += new File(path).length();
            }
            // The files are gone even if the database delete below fails.
            VideoCache.deleteEntityFiles(video);
        }
        try {
            // The id must equal task_video_id to match the rows saveVideo wrote.
            for (VideoEntity video : videos) {
                video.id = video.task_video_id;
            }
            dao.deleteAll(videos);
            deleteResult.setValue(size);
        } catch (DbException e) {
            setError(e.getMessage());
        }
    }

    /**
     * After the cache was cleared: forgets the downloaded videos whose sound file is gone (a queued
     * one has none yet).
     */
    public void refreshVideo() {
        try {
            List<VideoEntity> gone = new ArrayList<>();
            List<VideoEntity> all = dao.findAll(Selector.from(VideoEntity.class));
            for (VideoEntity video : all) {
                // Only rows with state 2 are checked; rows in any other state stay, even without a
                // file.
                if (video.state == 2 && !new File(VideoCache.getAudioPath(video.task_video_id)).exists()) {
                    gone.add(video);
                }
            }
            dao.deleteAll(gone);
        } catch (DbException e) {
            setError(e.getMessage());
        }
    }

    /**
     * The sound and db paths are always listed; each image path only when its URL is non-null.
     */
    private static List<String> paths(VideoEntity video) {
        List<String> paths = new ArrayList<>();
        paths.add(VideoCache.getAudioPath(video.task_video_id));
        paths.add(VideoCache.getDbPath(video.task_video_id));
        if (video.content_combine_image_url != null) {
            paths.add(VideoCache.getImagePath(video.content_combine_image_url));
        }
        if (video.answer_combine_image_url != null) {
            paths.add(VideoCache.getImagePath(video.answer_combine_image_url));
        }
        return paths;
    }
}
