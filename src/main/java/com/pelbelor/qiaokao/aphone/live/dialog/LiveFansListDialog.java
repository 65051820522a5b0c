/*
 * A bottom dialog that lists the viewers of a live. initView sets up the list with an empty
 * adapter and starts a LiveViewerListRequest for the live id and subject id taken from the
 * arguments, tagged with this dialog's hashCode. onDestroyView cancels by that same tag. The
 * callback either fills the title with the viewer count and the list with the students, or puts
 * the server or network message in the title.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.live.adapter.FansListAdapter;
import com.pelbelor.qiaokao.aphone.live.entity.StudentInfoListBean;
import com.pelbelor.qiaokao.aphone.live.request.LiveViewerListRequest;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;

/**
 * The students watching a live, listed from the bottom of the screen.
 */
public class LiveFansListDialog extends ButtomDialog implements RequestCallback {
    private TextView tvTitle;
    private FansListAdapter adapter;

    /**
     * The ids are stored in the arguments Bundle, and initView reads them back in the order the
     * request takes them: live id first, then subject id.
     */
    public static LiveFansListDialog newInstance(int liveId, int subjectId) {
        LiveFansListDialog dialog = new LiveFansListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FIRST", liveId);
        bundle.putInt("KEY_SECOND", subjectId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_fans_list_dialog;
    }

    @Override
    public void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        RecyclerView recyclerView = view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; the list stays empty until a successful reply arrives.
        adapter = new FansListAdapter(null);
        recyclerView.setAdapter(adapter);
        Request request = new LiveViewerListRequest().createRequest(getArguments().getInt("KEY_FIRST"), getArguments().getInt("KEY_SECOND"));
        // The tag ties the request to this dialog instance, so onDestroyView can cancel exactly
        // this request.
        request.setTag(hashCode());
        RequestManager.execute(request, this);
    }

    @Override
    public void onDestroyView() {
        // Cancelled when the view goes away, because the callbacks write into tvTitle and the
        // adapter.
        RequestManager.cancelByTag(hashCode());
        super.onDestroyView();
    }

    @Override
    public void onSuccess(Request request, GsonProvider response) {
        // A reply can arrive and still be unsuccessful; in that case its message replaces the
        // title and the list stays as it was.
        if (response.isSuccess()) {
            List<StudentInfoListBean> students = (List<StudentInfoListBean>) response.getData();
            // The count fills the title's format string; for example, 12 students give
            // live_fans_title formatted with 12.
            tvTitle.setText(getString(R.string.live_fans_title, students.size()));
            adapter.setNewData(students);
        } else {
            tvTitle.setText(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        // On a transport failure the message takes the place of the title, and the list is left
        // empty.
        tvTitle.setText(message);
    }
}
