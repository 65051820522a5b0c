/*
 * Shows the server's list of cached learning resources and adds to each the count and size of its
 * videos found in the local tsd_video table. onResume fetches the list each time the screen comes
 * back, and onSuccess sums the local rows before handing the list to the adapter. Deleting gathers
 * the local VideoEntity rows of the checked resources, passes them to TsdVideoViewModel and drops
 * the rows from the adapter right away; the view model's deleteResult later shrinks the VideoCache
 * total and posts VideoUpdateEvent.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoUpdateEvent;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.me.adapter.DataSelectAdapter;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * My downloads: the resources whose videos can be kept offline, each with the number and size of
 * the videos this device keeps (from the local database). A tap opens its videos; in edit mode
 * the checked resources lose their kept videos.
 */
public class AlreadyDownActivity extends QKBaseActivity implements RequestCallback {
    private DataSelectAdapter adapter;
    private TsdVideoViewModel viewModel;
    /**
     * DAO over the tsd_video table; rows are looked up per resource by learning_res_id.
     */
    private DAOImpl<VideoEntity> dao;
    private TextView editView;
    private TextView deleteView;
    private View editBar;
    /**
     * Also read by the item click listener: while true, a row tap opens nothing.
     */
    private boolean editMode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlreadyDownActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_already_down_activity);
        setTitleText("我的下载");
        dao = new DAOImpl<>(this, VideoEntity.class, "tsd_video");
        viewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        // size is the amount deleteVideos freed; it comes off the cache total before
        // VideoUpdateEvent goes out.
        viewModel.deleteResult.observe(this, size -> {
            VideoCache.reduceCacheSize(size);
            EventBus.getDefault().post(new VideoUpdateEvent());
        });
        editView = findViewById(R.id.plat_tv_edit);
        deleteView = findViewById(R.id.tv_delete);
        editBar = findViewById(R.id.view_fun);
        adapter = new DataSelectAdapter(R.layout.me_data_select_item);
        // The delete label shows the checked count in parentheses, e.g. 3 checked gives 删除(3); 0
        // shows the bare label.
        adapter.setCheckChangeListener(count -> deleteView.setText(count > 0 ? "删除(" + count + ")" : "删除"));
        // Outside edit mode a tap opens the resource's videos; in edit mode this listener does
        // nothing.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (!editMode) {
                VideoAlreadyDownActivity.launch(this, adapter.getItem(position));
            }
        });
        RecyclerView list = findViewById(R.id.recycleView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        editView.setOnClickListener(v -> setEditMode(!editMode));
        findViewById(R.id.tv_select_all).setOnClickListener(v -> adapter.selectAll());
        deleteView.setOnClickListener(v -> deleteSelected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "learningres.learningrescache.getcachereslist");
        execute(new TypedRequest<List<DataEntity>>(new TypeToken<List<DataEntity>>() {
        }).withParams(params), this);
    }

    /**
     * A database error yields an empty list, so that resource shows no kept videos rather than
     * failing the screen.
     */
    private List<VideoEntity> videosOf(DataEntity data) {
        try {
            return dao.findAll(Selector.from(VideoEntity.class).where("learning_res_id", "=", data.learning_res_id));
        } catch (DbException e) {
            return new ArrayList<>();
        }
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editView.setText(editMode ? "取消" : "编辑");
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Resets any count shown from the previous selection whenever the mode flips.
        deleteView.setText("删除");
        adapter.setEditMode(editMode);
    }

    private void deleteSelected() {
        // The videos are collected first, while the checked entities are still in the adapter;
        // adapter.deleteSelected below removes them.
        List<VideoEntity> videos = new ArrayList<>();
        for (DataEntity data : adapter.getSelectedEntities()) {
            videos.addAll(videosOf(data));
        }
        viewModel.deleteVideos(videos);
        adapter.deleteSelected();
        // Leaving edit mode also hides the edit bar and resets the delete label.
        setEditMode(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Request request, GsonProvider response) {
        if (!response.isSuccess()) {
            showToast(response.getMessage());
            return;
        }
        List<DataEntity> list = (List<DataEntity>) response.getData();
        // The local totals are added onto whatever count and size the server sent: two local
        // videos of sizes 10 and 15 add 2 to video_count and 25 to video_size.
        for (DataEntity data : list) {
            for (VideoEntity video : videosOf(data)) {
                data.video_count++;
                data.video_size += video.video_size;
            }
        }
        adapter.setNewData(list);
    }

    @Override
    public void onFailure(Request request, String message) {
        showToast(message);
    }
}
