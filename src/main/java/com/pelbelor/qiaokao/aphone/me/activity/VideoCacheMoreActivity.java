/*
 * Opens with a DataEntity and the guids of questions already kept, and asks AssistantViewModel for
 * both the resource's pages and its question tree. Each non-empty reply installs its own adapter
 * on the single RecyclerView, so a later one replaces an earlier one. Both adapters report their
 * selection count to showCount, which labels the download button. download sends the selected
 * guids for the video list. onSuccess posts one VideoDownloadEvent per returned video, titled from
 * its book question where there is one, and then closes.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.AssistantViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.me.adapter.AssistantSubjectAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.ResourceModuleAdapter;
import com.pelbelor.qiaokao.aphone.me.event.VideoDownloadEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * More videos of a resource to keep offline: its book pages (ResourceModuleAdapter) or its paper's
 * question tree (AssistantSubjectAdapter), the kept ones marked. Download queues the picked
 * questions' videos on the downloads screen (VideoDownloadEvent) and goes back to it.
 */
public class VideoCacheMoreActivity extends QKBaseActivity implements RequestCallback {
    private DataEntity dataEntity;
    /**
     * Guids already kept; both adapters receive this list so those entries show as marked.
     */
    private ArrayList<String> cachedGuids;
    private RecyclerView recyclerView;
    private TextView downloadView;
    /**
     * selected and titleOf check this adapter first whenever it is non-null.
     */
    private ResourceModuleAdapter moduleAdapter;
    private AssistantSubjectAdapter subjectAdapter;

    public static void start(Context context, DataEntity dataEntity, ArrayList<String> cachedGuids) {
        Intent intent = new Intent(context, VideoCacheMoreActivity.class);
        // KEY_FIRST carries the parcelable resource and KEY_SECOND the kept guids.
        intent.putExtra("KEY_FIRST", dataEntity);
        intent.putStringArrayListExtra("KEY_SECOND", cachedGuids);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_video_cache_more_activity);
        dataEntity = getIntent().getParcelableExtra("KEY_FIRST");
        cachedGuids = getIntent().getStringArrayListExtra("KEY_SECOND");
        setTitleText(dataEntity.name);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        downloadView = findViewById(R.id.tv_download);
        downloadView.setOnClickListener(v -> download());
        AssistantViewModel viewModel = ViewModelProviders.of(this).get(AssistantViewModel.class);
        viewModel.pages.observe(this, this::showPages);
        // An empty tree installs nothing, so the adapter already shown, if any, stays.
        viewModel.questionTree.observe(this, tree -> {
            if (!tree.isEmpty()) {
                subjectAdapter = new AssistantSubjectAdapter(new ArrayList<>(tree), cachedGuids);
                subjectAdapter.setCheckListener(this::showCount);
                recyclerView.setAdapter(subjectAdapter);
                // Called after setAdapter so that every node is opened and all questions are
                // listed at once.
                subjectAdapter.expandAll();
            }
        });
        viewModel.getResourceState().observe(this, this::showError);
        viewModel.loadPages(dataEntity.learning_res_id, 0);
        viewModel.loadQuestionTree(dataEntity.learning_res_id);
    }

    private void showPages(List<RspExamContent.ResourceModule> pages) {
        if (!pages.isEmpty()) {
            moduleAdapter = new ResourceModuleAdapter(this, R.layout.assistant_exam_page_item, cachedGuids);
            moduleAdapter.setPrefix("");
            moduleAdapter.setSelectionListener(this::showCount);
            moduleAdapter.setNewData(pages);
            recyclerView.setAdapter(moduleAdapter);
        }
    }

    private void showCount(int count) {
        // For example, 3 selected gives 下载(3), and 0 gives plain 下载.
        downloadView.setText(count > 0 ? "下载(" + count + ")" : "下载");
    }

    private ArrayList<String> selected() {
        // If neither adapter is installed yet, this returns an empty list, so download shows the
        // pick-a-question toast.
        return moduleAdapter != null ? moduleAdapter.getSelectedIds() : subjectAdapter != null ? subjectAdapter.getSelectedGuids() : new ArrayList<>();
    }

    private void download() {
        if (selected().isEmpty()) {
            showToast("请选择要下载的题目");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "taskvideo.taskvideoinfo.getvideodownloadlist");
        params.put("learning_res_id", dataEntity.learning_res_id);
        // The guids are joined with commas; for example, ["g1", "g2"] becomes "g1,g2".
        params.put("ques_guids", TextUtils.join(",", selected()));
        // The TypeToken subclass lets the reply parse into RspVideoDownEntity objects, the list
        // that onSuccess casts to.
        execute(new TypedRequest<List<RspVideoDownEntity>>(new TypeToken<List<RspVideoDownEntity>>() {
        }).withParams(params), this);
    }

    /**
     * The page and number of a book question, e.g. "第1页第2题"; none for a paper's.
     */
    private String titleOf(String guid) {
        // Scans every page's questions and returns the title of the first matching guid. Paper
        // questions (only subjectAdapter set) and guids with no match give null.
        if (moduleAdapter != null) {
            for (RspExamContent.ResourceModule module : moduleAdapter.getData()) {
                for (RspExamContent.ResourceModuleQues ques : module.res_module_ques) {
                    if (guid.equals(ques.ques_guid)) {
                        return ques.title;
                    }
                }
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Request request, GsonProvider response) {
        if (!response.isSuccess()) {
            showToast(response.getMessage());
            return;
        }
        // Each video is posted on its own with its own size, and module_name is filled in before
        // posting so the receiver sees the title.
        for (RspVideoDownEntity video : (List<RspVideoDownEntity>) response.getData()) {
            video.module_name = titleOf(video.ques_guid);
            EventBus.getDefault().post(new VideoDownloadEvent(video, video.video_size));
        }
        // Reached only on success; a refused reply returned above and leaves the selection in
        // place.
        showToast("已加入下载");
        finish();
    }

    @Override
    public void onFailure(Request request, String message) {
        showToast(message);
    }
}
