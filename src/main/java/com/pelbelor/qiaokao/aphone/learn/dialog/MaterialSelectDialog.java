/*
 * Bottom dialog that walks a three-level choice: picking an entity of type 1 (grade) shows its
 * type 2 children (versions), and picking one of those shows its type 3 children (books). One
 * RecyclerView adapter shows a single level at a time. Each pick in selectEntity records that
 * level's list and choice, then loads the children, and the three tabs at the top reopen a level
 * that already has a choice. The confirm button checks that all three levels are chosen and hands
 * a ReqSubmitMaterial to the listener, which has to close the dialog.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.learn.adapter.MaterialAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialSelectDialog extends ButtomDialog implements View.OnClickListener
{

    private MaterialAdapter adapter;
    private TextView gradeText, versionText, bookText;

    /**
     * Each list holds the adapter data the user picked from at that level, so a tab can show it
     * again. Each is set together with the matching selected entity.
     */
    private List<CommonMaterialEntity> gradeList, versionList, bookList;
    /**
     * Holds the current choice per level; changing a higher level clears the ones below it.
     */
    private CommonMaterialEntity selectedGrade, selectedVersion, selectedBook;
    private MaterialSelectListener listener;

    private RecyclerView recyclerView;

    public static MaterialSelectDialog newInstance(ArrayList<CommonMaterialEntity> list)
    {
        MaterialSelectDialog dialog = new MaterialSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_FIRST", list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(View view)
    {
        recyclerView = view.findViewById(R.id.recycleView);
        gradeText = view.findViewById(R.id.tv_grade);
        versionText = view.findViewById(R.id.tv_version);
        bookText = view.findViewById(R.id.tv_book);
        gradeText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        bookText.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_define).setOnClickListener(this);

        initRecycler();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This is the top-level list from newInstance. The adapter was created by initRecycler
        // inside initView, which must have run first.
        ArrayList<CommonMaterialEntity> list = getArguments().getParcelableArrayList("KEY_FIRST");
        adapter.setNewData(list);
    }

    private void initRecycler()
    {
        adapter = new MaterialAdapter(R.layout.learn_materail_select_dialog_item);
        adapter.setOnItemClickListener((adapter, view, position) -> onAdapterItemClick(adapter, view, position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Uses the adapter field, which is the same object the lambda received.
        CommonMaterialEntity item = this.adapter.getItem(position);
        selectEntity(item);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.learn_material_select_dialog;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_grade:
                // A tab works only after a choice at that level. For example, once the grade
                // changes and the version is cleared, tapping the version tab does nothing until a
                // version is picked again.
                if (gradeList != null && selectedGrade != null)
                {
                    adapter.setSelectedId(selectedGrade.id);
                    adapter.setNewData(gradeList);
                    highlightSelected(gradeText);
                }
                break;
            case R.id.tv_version:
                if (versionList != null && selectedVersion != null)
                {
                    adapter.setSelectedId(selectedVersion.id);
                    adapter.setNewData(versionList);
                    highlightSelected(versionText);
                }
                break;
            case R.id.tv_book:
                if (bookList != null && selectedBook != null)
                {
                    adapter.setSelectedId(selectedBook.id);
                    adapter.setNewData(bookList);
                    highlightSelected(bookText);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_define:
                submit();
                break;
        }
    }

    private void submit()
    {
        // Checks run top-down, so only the first missing level is reported.
        if (selectedGrade == null)
        {
            ToastUtils.showToastCenter("请选择年级信息");
            return;
        }

        if (selectedVersion == null)
        {
            ToastUtils.showToastCenter("请选择教材版本");
            return;
        }

        if (selectedBook == null)
        {
            ToastUtils.showToastCenter("请选择教材系列");
            return;
        }

        ReqSubmitMaterial reqSubmitMaterial = new ReqSubmitMaterial();
        reqSubmitMaterial.grade_id = selectedGrade.id;
        reqSubmitMaterial.grade_name = selectedGrade.desc;
        reqSubmitMaterial.version_id = selectedVersion.id;
        reqSubmitMaterial.version_name = selectedVersion.desc;
        reqSubmitMaterial.book_id = selectedBook.id;
        reqSubmitMaterial.book_name = selectedBook.desc;

        // The dialog stays open here; the listener gets the fragment so it can dismiss it.
        if (listener != null)
        {
            listener.onItemClick(reqSubmitMaterial, this);
        }
    }

    private void highlightSelected(TextView textView)
    {
        // Resets all three tabs to the secondary color, then marks the given one blue.
        int defaultColor = getContext().getResources().getColor(R.color.textColorSecondary);
        gradeText.setTextColor(defaultColor);
        versionText.setTextColor(defaultColor);
        bookText.setTextColor(defaultColor);
        textView.setTextColor(getContext().getResources().getColor(R.color.textColorPrimaryBlue));
    }

    private void selectEntity(CommonMaterialEntity entity)
    {
        if (entity.type == 1)
        {
            // Example: grade 3 is chosen with version 7. Picking grade 3 again keeps version 7 and
            // marks it in the children list, while picking grade 4 clears version and book and
            // resets their labels.
            if (selectedGrade != null && selectedGrade.id != entity.id)
            {
                versionText.setText("教材版本");
                bookText.setText("教材系列");
                selectedVersion = null;
                selectedBook = null;
            }
            gradeText.setText(entity.desc);
            // Captured before setNewData replaces the list with the children.
            gradeList = adapter.getData();
            selectedGrade = entity;

            // The grade tab goes grey and the version tab blue, pointing at the next level.
            gradeText.setTextColor(getContext().getResources().getColor(R.color.textColorSecondary));
            versionText.setTextColor(getContext().getResources().getColor(R.color.textColorPrimaryBlue));
            // Marks the kept version, if any, in the children about to be shown; NO_ID marks none.
            adapter.setSelectedId(selectedVersion != null ? selectedVersion.id : MaterialAdapter.NO_ID);
            adapter.setNewData(entity.children);
        } else if (entity.type == 2)
        {
            versionText.setText(entity.desc);

            // The same rule one level down: choosing a different version drops the chosen book.
            if (selectedVersion != null && selectedVersion.id != entity.id)
            {
                bookText.setText("教材系列");
                selectedBook = null;
            }
            versionList = adapter.getData();
            selectedVersion = entity;

            versionText.setTextColor(getContext().getResources().getColor(R.color.textColorSecondary));
            bookText.setTextColor(getContext().getResources().getColor(R.color.textColorPrimaryBlue));
            adapter.setSelectedId(selectedBook != null ? selectedBook.id : MaterialAdapter.NO_ID);
            adapter.setNewData(entity.children);
        } else if (entity.type == 3)
        {
            bookText.setText(entity.desc);
            // Books are the last level, so the list stays and only the marked row changes;
            // notifyDataSetChanged redraws it.
            bookList = adapter.getData();
            selectedBook = entity;
            adapter.setSelectedId(entity.id);
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(MaterialSelectListener listener)
    {
        this.listener = listener;
    }

    public interface MaterialSelectListener
    {
        void onItemClick(ReqSubmitMaterial reqSubmitMaterial, DialogFragment fragment);
    }

}
