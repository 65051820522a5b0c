/*
 * Switches two tabs over three lists: errorList, the key notebook panel keyView, and noteList,
 * which takes keyView's place when a notebook is opened. Two view models feed them through
 * LiveData: ErrorNotebookViewModel loads the error notebook for the user's grade, and
 * KeyNotebookInputViewModel loads, renames through its editing field and KeyNotebookInputDialog,
 * deletes, and loads notes. Check state lives in three places, the editMode flag, the adapter's
 * checked map and each entity's checked flag, and setEditMode clears all three. Back from the
 * notes view returns to the notebook list instead of leaving the screen.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.me.adapter.ErrorNotebookAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.KeyNotebookAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.NotebookTagAdapter;
import com.pelbelor.qiaokao.aphone.me.dialog.ActionDialog;
import com.pelbelor.qiaokao.aphone.me.dialog.KeyNotebookInputDialog;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import com.pelbelor.qiaokao.aphone.me.viewmodel.ErrorNotebookViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNotebookInputViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notebooks: the error notebook (wrong questions per subject of the student's grade) and the
 * key notebooks (open one to see its notes; in edit mode rename one or delete the checked ones;
 * the last row makes a new one).
 */
public class MyNotebookActivity extends QKBaseActivity {
    private ErrorNotebookViewModel errorViewModel;
    private KeyNotebookInputViewModel keyViewModel;
    private ErrorNotebookAdapter errorAdapter;
    private KeyNotebookAdapter keyAdapter;
    /**
     * Shows the notes of one opened key notebook in noteList.
     */
    private NotebookTagAdapter noteAdapter;
    private TextView tabError;
    private TextView tabKey;
    private TextView editView;
    private RecyclerView errorList;
    private RecyclerView noteList;
    /**
     * The key notebook panel; hidden while noteList shows a notebook's notes.
     */
    private View keyView;
    private View editBar;
    /**
     * Decides whether tapping a key notebook toggles its check or opens it; the add row ignores
     * it.
     */
    private boolean editMode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyNotebookActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_my_notebook_activity);
        setTitleText("我的笔记本");
        tabError = findViewById(R.id.tv_tab_error);
        tabKey = findViewById(R.id.tv_tab_key);
        editView = findViewById(R.id.plat_tv_edit);
        keyView = findViewById(R.id.view_key);
        editBar = findViewById(R.id.view_fun);
        // errorList and noteList are kept for later visibility switches; the key list needs no
        // field because keyView's visibility covers it.
        errorList = list(R.id.rv_error, errorAdapter = new ErrorNotebookAdapter(R.layout.me_error_notebook_item, null));
        keyAdapter = new KeyNotebookAdapter(new ArrayList<>());
        list(R.id.rv_key, keyAdapter);
        noteList = list(R.id.rv_notes, noteAdapter = new NotebookTagAdapter(R.layout.me_notebook_tag_item, null));
        keyAdapter.setOnItemClickListener((adapter, view, position) -> onKeyNotebookClick(position));
        // A child-view click toggles the row's check whether or not edit mode is on.
        keyAdapter.setOnItemChildClickListener((adapter, view, position) -> keyAdapter.toggleItem(position));
        tabError.setOnClickListener(v -> showTab(false));
        tabKey.setOnClickListener(v -> showTab(true));
        editView.setOnClickListener(v -> setEditMode(!editMode));
        findViewById(R.id.tv_rename).setOnClickListener(v -> rename());
        findViewById(R.id.tv_delete).setOnClickListener(v -> confirmDelete());

        errorViewModel = ViewModelProviders.of(this).get(ErrorNotebookViewModel.class);
        keyViewModel = ViewModelProviders.of(this).get(KeyNotebookInputViewModel.class);
        errorViewModel.notebookList.observe(this, list -> errorAdapter.setNewData(list));
        errorViewModel.getResourceData().observe(this, this::showError);
        keyViewModel.notebooks.observe(this, this::showKeyNotebooks);
        // Arriving notes swap keyView for noteList; showTab, also reached through onBackPressed,
        // swaps them back.
        keyViewModel.notes.observe(this, list -> {
            noteAdapter.setNewData(list);
            noteList.setVisibility(View.VISIBLE);
            keyView.setVisibility(View.GONE);
        });
        // Rows are removed locally instead of reloading, and before setEditMode, since setEditMode
        // clears the checks removeCheckedItems needs.
        keyViewModel.deleted.observe(this, result -> {
            keyAdapter.removeCheckedItems();
            setEditMode(false);
        });
        keyViewModel.getResourceData().observe(this, this::showError);

        // The error notebook is fetched once, for the grade App.getUserInfo() holds when the
        // screen is created.
        ReqNotebook req = new ReqNotebook();
        req.grade = App.getUserInfo().grade;
        errorViewModel.loadNotebook(req);
        keyViewModel.loadNotebooks();
        // Starting on the error tab also sets edit mode off and hides the edit button.
        showTab(false);
    }

    /**
     * Gives the RecyclerView a vertical LinearLayoutManager and the adapter, and returns the view
     * for callers that keep it.
     */
    private RecyclerView list(int id, BaseQuickAdapter adapter) {
        RecyclerView view = findViewById(id);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
        return view;
    }

    /**
     * Every tab switch hides noteList and leaves edit mode, so no checks carry over from one tab
     * to the other.
     */
    private void showTab(boolean key) {
        tabError.setSelected(!key);
        tabKey.setSelected(key);
        errorList.setVisibility(key ? View.GONE : View.VISIBLE);
        keyView.setVisibility(key ? View.VISIBLE : View.GONE);
        noteList.setVisibility(View.GONE);
        // Editing is offered only on the key tab.
        editView.setVisibility(key ? View.VISIBLE : View.GONE);
        setEditMode(false);
    }

    /**
     * Copies the list so the view model's own list doesn't get the extra row.
     */
    private void showKeyNotebooks(List<KeyNotebookEntity> list) {
        List<KeyNotebookEntity> rows = new ArrayList<>(list);
        KeyNotebookEntity add = new KeyNotebookEntity();
        // itemType 1 marks the add row, always appended last: 3 notebooks give 4 rows.
        add.itemType = 1;
        rows.add(add);
        // Old checks refer to rows about to be replaced, so they are dropped before the new data
        // arrives.
        keyAdapter.getCheckedItems().clear();
        keyAdapter.setNewData(rows);
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editView.setText(editMode ? "完成" : "编辑");
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Both the entities' flags and the adapter's map hold check state, so both are cleared.
        for (KeyNotebookEntity entity : keyAdapter.getData()) {
            entity.checked = false;
        }
        keyAdapter.getCheckedItems().clear();
        keyAdapter.setEditMode(editMode);
    }

    private void onKeyNotebookClick(int position) {
        KeyNotebookEntity item = keyAdapter.getItem(position);
        // The add row is handled before edit mode, so it opens the dialog even while editing;
        // editing is nulled so no earlier rename target stays set.
        if (item.itemType == 1) {
            keyViewModel.editing = null;
            KeyNotebookInputDialog.newEmptyInstance().show(getSupportFragmentManager());
        } else if (editMode) {
            keyAdapter.toggleItem(position);
        } else {
            // The notebook's name replaces the screen title; onBackPressed restores it.
            setTitleText(item.name);
            keyViewModel.loadNotes(item.id);
        }
    }

    private void rename() {
        // Exactly one must be checked: 0 or 2 checked both get the toast.
        if (keyAdapter.getCheckedItems().size() != 1) {
            showToast("请选择一个笔记本");
            return;
        }
        // getCheckedItems is a map, and its single value is the notebook to rename, stored on the
        // view model.
        keyViewModel.editing = keyAdapter.getCheckedItems().values().iterator().next();
        ComDialog comDialog = new ComDialog();
        comDialog.title = "重命名";
        // The dialog opens prefilled with the current name.
        comDialog.content = keyViewModel.editing.name;
        KeyNotebookInputDialog.newInstance(comDialog).show(getSupportFragmentManager());
    }

    private void confirmDelete() {
        if (keyAdapter.getCheckedItems().isEmpty()) {
            showToast("请选择笔记本");
            return;
        }
        ActionDialog.newInstance("确定删除选中的笔记本吗？").setActionListener(new ActionDialog.ActionListener() {
            @Override
            public void onConfirm() {
                // Ids are gathered only when the user confirms, from whatever is checked at that
                // moment.
                List<Integer> ids = new ArrayList<>();
                for (KeyNotebookEntity entity : keyAdapter.getCheckedItems().values()) {
                    ids.add(entity.id);
                }
                keyViewModel.delete(ids);
            }

            @Override
            public void onCancel() {
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // A visible noteList means a notebook is open; back returns to the key tab and the screen
        // title instead of leaving.
        if (noteList.getVisibility() == View.VISIBLE) {
            setTitleText("我的笔记本");
            showTab(true);
        } else {
            super.onBackPressed();
        }
    }
}
