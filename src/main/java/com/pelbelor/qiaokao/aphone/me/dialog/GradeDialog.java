/*
 * Dialog listing grades from which the user picks one; the pick and this dialog go to a listener,
 * which decides whether to close it. initView builds the recycler view and adapter, and
 * onActivityCreated loads the list from the arguments into that adapter. Picking an item while no
 * listener is set does nothing.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.me.adapter.GradeAdapter;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;

/**
 * 年级对话框
 */

public class GradeDialog extends ButtomDialog implements View.OnClickListener {

    private GradeSelectedListener listener;
    private GradeAdapter adapter;
    private RecyclerView recyclerView;

    public static GradeDialog newInstance(ArrayList<GradeInfo> list) {
        GradeDialog fragment = new GradeDialog();
        Bundle args = new Bundle();
        // Stored under KEY_FIRST and read back in onActivityCreated.
        args.putParcelableArrayList("KEY_FIRST", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycleView);
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<GradeInfo> gradeInfos = getArguments().getParcelableArrayList("KEY_FIRST");
        // Requires initView to have created the adapter already; the list replaces any earlier
        // data.
        adapter.setNewData(gradeInfos);
    }

    private void initRecyclerView() {
        // Divider color and height both come from resources.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(ContextCompat.getColor(getContext(), R.color.color_divider_white_dialog)).sizeResId(R.dimen.list_item_divider_height).build());
        adapter = new GradeAdapter(R.layout.me_person_volume_dialog_item);
        // Item clicks go through onGradeClick to notifyGradeSelected.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) ->
                onGradeClick(baseQuickAdapter, view, position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onGradeClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Looks up the item at the clicked position in the adapter's current data.
        notifyGradeSelected(adapter.getItem(position));
    }

    @Override
    public void onClick(View v) {

    }


    private void notifyGradeSelected(GradeInfo info) {
        if (listener != null) {
            // The dialog itself is passed along and is not dismissed here.
            listener.onItemClick(info, this);
        }
    }

    public void setGradeSelectedListener(GradeSelectedListener listener) {
        this.listener = listener;
    }

    public interface GradeSelectedListener {
        void onItemClick(GradeInfo info, DialogFragment dialogFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_person_grade_dialog;
    }
}
