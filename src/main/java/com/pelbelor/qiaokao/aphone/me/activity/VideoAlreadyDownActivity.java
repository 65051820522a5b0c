package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileDownloadRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.activity.OfflineVideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.DownLoadEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoUpdateEvent;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.helper.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.helper.FileCleaner;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.common.helper.VideoEntityConverter;
import com.pelbelor.qiaokao.aphone.common.ui.DiskSizeView;
import com.pelbelor.qiaokao.aphone.me.adapter.VideoDownAdapter;
import com.pelbelor.qiaokao.aphone.me.event.VideoDownloadEvent;
import com.pelbelor.yhqk.aphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the downloaded videos of one resource, lets the user select and delete them, and downloads
 * pending items one at a time, each as a queue of image, trace and audio files.
 */
public class VideoAlreadyDownActivity extends QKBaseActivity {
    
    /**
     * The edit button's text doubles as the edit-mode flag: toggleEditMode and onItemClicked
     * compare against these labels, so the shown text and these strings must stay identical.
     */
    private static String editLabel = "编辑"; // Edit button label
    private static String cancelLabel = "取消"; // Cancel button label
    private TsdVideoViewModel viewModel;
    private VideoDownAdapter videoAdapter; // Adapter for video list
    private LinearLayoutManager layoutManager;
    private View emptyView; // Empty view for when there are no videos
    
    // Data entity for the current context
    private DataEntity dataEntity;
    
    // Download queue management
    private boolean isDownloading;
    /**
     * Adapter position of the video being downloaded; prepareDownload sets it to -1 when nothing
     * is pending.
     */
    private int currentPosition;
    /**
     * Files still to fetch for the current video; processNextRequest removes the head as it sends
     * it, so an empty queue on a completion means the last file just finished.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();
    private DownloadListener downloadListener = new DownloadListener();
    /**
     * Kept so onDestroy can cancel the request still in flight.
     */
    private FileDownloadRequest currentRequest;
    
    // View bindings
    @BindView(R.id.plat_tv_edit)
    TextView platTvEdit;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.view_video_more)
    LinearLayout viewVideoMore;
    @BindView(R.id.diskSizeView)
    DiskSizeView diskSizeView;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.view_fun)
    LinearLayout viewFun;
    
    /**
     * Launch this activity
     *
     * @param context Context to launch from
     * @param firstData Initial data entity
     */
    public static void launch(Context context, DataEntity firstData) {
        Intent intent = new Intent(context, VideoAlreadyDownActivity.class);
        intent.putExtra("KEY_FIRST", firstData);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_video_already_down_activity);
        ButterKnife.bind(this);
        
        // Must run before initTitle and loadVideos, which read dataEntity; loadVideos dereferences
        // it without a null check, so the extra is required.
        loadDataEntity(savedInstanceState);
        initRecyclerView();
        initTitle();
        
        // Create ViewModel
        viewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        observeViewModel();
        loadVideos();
        
        // Register for event bus
        EventBus.getDefault().register(this);
        
        // Update disk size view
        diskSizeView.updateSize(VideoCache.getCacheSize());
    }
    
    /**
     * Load data entity from savedInstanceState or intent
     */
    private void loadDataEntity(Bundle savedInstanceState) {
        // The intent is kept across recreation, so it holds the entity in both cases.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            dataEntity = args.getParcelable("KEY_FIRST");
        }
    }
    
    /**
     * Toggle between edit and cancel modes
     */
    private void toggleEditMode() {
        // With an empty list the button does nothing, so edit mode cannot be entered.
        if (hasSelection()) {
            if (platTvEdit.getText().toString().equals(editLabel)) {
                platTvEdit.setText(cancelLabel);
                enterEditMode();
            } else if (platTvEdit.getText().toString().equals(cancelLabel)) {
                platTvEdit.setText(editLabel);
                exitEditMode();
            }
        }
    }
    
    /**
     * Enter edit mode (show delete controls)
     */
    private void enterEditMode() {
        viewFun.setVisibility(View.VISIBLE);
        diskSizeView.setVisibility(View.GONE);
        videoAdapter.setEditMode(true);
    }
    
    /**
     * Exit edit mode (hide delete controls)
     */
    private void exitEditMode() {
        viewFun.setVisibility(View.GONE);
        diskSizeView.setVisibility(View.VISIBLE);
        videoAdapter.setEditMode(false);
    }
    
    @OnClick({R.id.plat_tv_edit, R.id.tv_select_all, R.id.tv_delete, R.id.view_video_more})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.plat_tv_edit) {
            toggleEditMode();
        } else if (id == R.id.tv_select_all) {
            toggleSelectAll();
        } else if (id == R.id.tv_delete) {
            deleteSelected();
        } else if (id == R.id.view_video_more) {
            VideoCacheMoreActivity.start(this, dataEntity, videoAdapter.getAllGuids());
        }
    }
    
    /**
     * Initialize the RecyclerView and its adapter
     */
    protected void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        
        videoAdapter = new VideoDownAdapter(R.layout.me_video_down_list_item);
        
        // Set up item selection listener
        videoAdapter.setCheckListener(count -> onItemSelectionChanged(count));
        
        // Set up item click listener
        videoAdapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
        
        // Initialize empty view
        initEmptyView();
        
        recycleView.setAdapter(videoAdapter);
    }
    
    /**
     * Handle when item selection changes
     */
    private void onItemSelectionChanged(int selectedCount) {
        updateDeleteButton(selectedCount);
    }
    
    /**
     * Handle when an item is clicked
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        RspVideoDownEntity video = videoAdapter.getItem(position);
        // Only finished videos (state 2) open the player, and only outside edit mode, where a tap
        // selects instead.
        if (video.state == 2 && platTvEdit.getText().equals(editLabel)) {
            // Video is downloaded, open player
            OfflineVideoPlayActivity.start(this, VideoEntityConverter.fromDownEntity(video));
        }
    }
    
    /**
     * Initialize empty view for no videos state
     */
    private void initEmptyView() {
        emptyView = getLayoutInflater().inflate(
                R.layout.layout_empty_qk_video, 
                (ViewGroup) recycleView.getParent(),
                false);
        TextView emptyText = emptyView.findViewById(R.id.empty_text);
        emptyText.setText("暂无已下载内容！");
    }
    
    /**
     * Initialize the title
     */
    private void initTitle() {
        if (dataEntity != null) {
            setTitleText(dataEntity.name);
        }
    }
    
    /**
     * Observe ViewModel data
     */
    private void observeViewModel() {
        viewModel.videoListData.observe(this, this::onVideosLoaded);
        viewModel.downloadFlag.observe(this, this::onDownloadFlagChanged);
        // The handler is static and touches only global cache state, so this observer holds no
        // reference to the activity.
        viewModel.deleteResult.observe(this, VideoAlreadyDownActivity::onDeleteSuccess);
    }
    
    /**
     * Handle loaded videos
     */
    private void onVideosLoaded(List<VideoEntity> videos) {
        showVideos(videos);
    }
    
    /**
     * Handle download flag changed
     */
    private void onDownloadFlagChanged(Boolean flag) {
        // Each flag change restarts the queue scan unless a download is already running, so two
        // chains never run together.
        if (!isDownloading) {
            prepareDownload();
        }
    }
    
    /**
     * Handle successful deletion
     */
    private static void onDeleteSuccess(Long size) {
        VideoCache.reduceCacheSize(size);
        EventBus.getDefault().post(new VideoUpdateEvent());
        ToastUtils.showToast("删除成功");
    }
    
    /**
     * Show videos in RecyclerView
     */
    private void showVideos(List<VideoEntity> videos) {
        if (videos == null || videos.size() == 0) {
            videoAdapter.setEmptyView(emptyView);
        } else {
            List<RspVideoDownEntity> downVideos = new ArrayList<>();
            for (VideoEntity video : videos) {
                downVideos.add(VideoEntityConverter.toDownEntity(video));
            }
            videoAdapter.setNewData(downVideos);
            // Starts downloading the first pending item as soon as the list is shown.
            prepareDownload();
        }
    }
    
    /**
     * Request the downloaded videos of the current resource
     */
    private void loadVideos() {
        viewModel.loadDownloadedVideos(dataEntity.learning_res_id);
    }
    
    /**
     * Update delete button text and select all button based on selection
     */
    private void updateDeleteButton(int selectedCount) {
        StringBuilder deleteText = new StringBuilder();
        deleteText.append("删除");
        if (selectedCount > 0) {
            deleteText.append("(").append(selectedCount).append(")");
        }
        tvDelete.setText(deleteText.toString());
        
        // Update select all button text
        if (selectedCount == 0 || selectedCount != videoAdapter.getData().size()) {
            tvSelectAll.setText("全选");
        } else {
            tvSelectAll.setText("取消全选");
        }
        
        // If no items, exit edit mode
        if (videoAdapter.getData().size() == 0) {
            exitEditMode();
            videoAdapter.setEmptyView(emptyView);
            platTvEdit.setText(editLabel);
        }
    }
    
    /**
     * Toggle select all videos
     */
    private void toggleSelectAll() {
        if (tvSelectAll.getText().equals("全选")) {
            videoAdapter.selectAll();
            tvSelectAll.setText("取消全选");
        } else {
            videoAdapter.clearSelection();
            tvSelectAll.setText("全选");
        }
    }
    
    /**
     * Delete selected videos
     */
    private void deleteSelected() {
        if (videoAdapter.getSelectedItems().size() > 0) {
            viewModel.deleteVideos(VideoEntityConverter.fromDownEntities(videoAdapter.getSelectedItems()));
            RspVideoDownEntity downloading = isDownloading ? videoAdapter.getItem(currentPosition) : null;
            // Rows leave the list right away, without waiting for the deletion result.
            videoAdapter.deleteSelected();
            if (downloading != null) {
                // The download follows its row; if the row went, its files stop and the next
                // pending video starts.
                currentPosition = videoAdapter.getData().indexOf(downloading);
                if (currentPosition == -1) {
                    currentRequest.cancel();
                    downloadListener.downloadedBytes = 0;
                    prepareDownload();
                }
            }
        }
    }
    
    /**
     * Check whether the list has any items
     */
    public boolean hasSelection() {
        return videoAdapter.getData().size() > 0;
    }
    
    /**
     * Handle video download event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownload(VideoDownloadEvent event) {
        viewModel.saveVideo(VideoEntityConverter.fromDownEntity(event.entity));
        // Inserts the new video at the top; a download running at that moment moves one row down.
        videoAdapter.addData(0, event.entity);
        if (isDownloading) {
            currentPosition++;
        }
        VideoCache.addCacheSize(event.size);
        EventBus.getDefault().post(new VideoUpdateEvent());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }
    
    /**
     * Get the view of the current item being downloaded
     */
    private View getCurrentItemView() {
        // Null when that row is scrolled off screen; updateProgress then skips the update.
        return layoutManager.findViewByPosition(currentPosition);
    }
    
    /**
     * Update progress of current download
     */
    private void updateProgress(long fileLength, long downloaded) {
        View currentView = getCurrentItemView();
        if (currentView != null) {
            ProgressBar progressBar = currentView.findViewById(R.id.video_progressBar);
            TextView progressText = currentView.findViewById(R.id.video_tv_progress);
            if (progressBar != null && progressText != null) {
                // Percent of the whole video: e.g. 30 MB done of a 60 MB video_size gives 50. The
                // file sizes can add up to more than video_size, so the value is capped at 100. A
                // video_size of 0 (not known) keeps the bar at 0 until the video is done.
                long size = videoAdapter.getData().get(currentPosition).video_size;
                int progress = size > 0 ? (int) ((downloaded * 100L) / size) : 0;
                if (progress >= 100) {
                    progress = 100;
                }
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }
        }
    }
    
    /**
     * Prepare the download queue
     */
    private void prepareDownload() {
        currentPosition = videoAdapter.findFirstUnfinishedPosition();
        // No pending item: the chain stops and isDownloading is cleared so a later flag change can
        // start a new one.
        if (currentPosition == -1) {
            isDownloading = false;
            return;
        }
        
        // Clear existing queue
        downloadQueue.clear();
        
        RspVideoDownEntity video = videoAdapter.getItem(currentPosition);
        
        // Add question mappings to download queue
        for (SubjectAndAnswerImage mapping : video.question_mapping) {
            String savePath = VideoCache.getImagePath(mapping.combine_image_url);
            downloadQueue.add(new DownLoadEntity(mapping.combine_image_url, savePath));
        }
        
        // Add trace
        downloadQueue.add(new DownLoadEntity(
                video.trace_url, 
                VideoCache.getDbPath(video.task_video_id)));
        
        // Add audio
        downloadQueue.add(new DownLoadEntity(
                video.audio_url, 
                VideoCache.getAudioPath(video.task_video_id)));
        
        // Set before the first request so onDownloadFlagChanged does not start a second chain.
        isDownloading = true;
        processNextRequest();
    }
    
    /**
     * Process next download request in queue
     */
    private void processNextRequest() {
        if (downloadQueue != null && downloadQueue.size() > 0) {
            // Only one request is sent at a time; the next one goes out from the completion
            // callback.
            currentRequest = createRequest(downloadQueue.get(0));
            DownloadManager.getInstance().addTask(currentRequest);
            downloadQueue.remove(0);
        }
    }
    
    /**
     * Create a download request
     */
    private FileDownloadRequest createRequest(DownLoadEntity entity) {
        FileDownloadRequest request = new FileDownloadRequest(
                entity.url, 
                entity.savePath, 
                downloadListener, 
                downloadListener);
        // The same listener also receives progress, so one object sees result, error and progress
        // for every file.
        request.setProgressListener(downloadListener);
        return request;
    }
    
    /**
     * Handle video update event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpdateEvent(VideoUpdateEvent event) {
        diskSizeView.updateSize(VideoCache.getCacheSize());
    }
    
    /**
     * Listener for the callbacks of the download requests
     */
    private class DownloadListener implements Response.ErrorListener, Response.Listener, FileDownloadRequest.ProgressListener {
        /**
         * Bytes of the files of this video already finished, added to the live progress so the bar
         * grows across files. Reset when the video is done or a file fails.
         */
        private long downloadedBytes;
        
        @Override
        public void onResponse(Object response) {
            onFileDownloaded((File) response);
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed file does not send the next request; the chain stops here and the next
            // flag change starts the queue again.
            downloadedBytes = 0;
            isDownloading = false;
        }
        
        /**
         * Handle file download completion
         */
        public void onFileDownloaded(File file) {
            if (downloadQueue.size() == 0) {
                // All files for this video have been downloaded
                RspVideoDownEntity video = videoAdapter.getData().get(currentPosition);
                // Changing the state to 2 makes the row playable and takes it out of the pending
                // set, so the next prepareDownload moves on.
                video.state = 2; // Mark as downloaded
                videoAdapter.notifyItemChanged(currentPosition);
                viewModel.saveVideo(VideoEntityConverter.fromDownEntity(video));
                downloadedBytes = 0;
                
                // Check if there are more videos to download
                prepareDownload();
            } else {
                // More files to download for this video
                downloadedBytes = file.length() + downloadedBytes;
                processNextRequest();
            }
        }
        
        @Override
        public void onProgress(boolean flag, long fileLength, long downloaded) {
            // Progress of the file in flight plus the files already finished for this video.
            updateProgress(fileLength, downloaded + downloadedBytes);
        }
    }
}
