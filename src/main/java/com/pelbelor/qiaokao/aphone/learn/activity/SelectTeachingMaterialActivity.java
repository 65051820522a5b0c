/*
 * Lets the user pick a textbook from two lists: editions on the left and the selected edition's
 * books on the right, both supplied by LearnViewModel. onCreate subscribes to three LiveData
 * streams (the material list, load errors and the submit result), and then initBase builds the
 * lists and starts loading. Tapping an edition swaps the book list; tapping a book opens a
 * confirmation dialog whose right button submits the edition and book. A successful submit posts
 * RefreshLearnEvent and closes the screen.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.learn.adapter.BookAdapter;
import com.pelbelor.qiaokao.aphone.learn.adapter.EditionAdapter;
import com.pelbelor.qiaokao.aphone.learn.dialog.TeachingMaterialDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;
import com.pelbelor.qiaokao.aphone.learn.event.RefreshLearnEvent;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectTeachingMaterialActivity extends QKBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_left)
    RecyclerView rvLeft;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    private LearnViewModel viewModel;
    private EditionAdapter editionAdapter;
    private BookAdapter bookAdapter;
    /**
     * selectedEdition is set by the first loaded result or by an edition tap. selectedBook is set
     * by a book tap. onConfirmBook reads both.
     */
    private RspTeachingMaterialEntity selectedEdition;
    private RspTeachingMaterialEntity.BookEntity selectedBook;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectTeachingMaterialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teaching_material);
        ButterKnife.bind(this);

        viewModel = ViewModelProviders.of(SelectTeachingMaterialActivity.this).get(LearnViewModel.class);
        // The observers are registered before initBase starts the load.
        viewModel.teachingMaterials.observe(this, this::onRefreshData);
        viewModel.getResourceData().observe(this, this::showError);
        viewModel.submitResult.observe(this, this::onSubmitResult);

        initBase();
    }

    private void initBase() {
        titleView.setText("选择教材");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        editionAdapter = new EditionAdapter(R.layout.item_select_tm, 0L);
        editionAdapter.setOnItemClickListener(this);
        rvLeft.setLayoutManager(layoutManager);
        rvLeft.setAdapter(editionAdapter);

        // Each RecyclerView gets its own LayoutManager, because attaching one instance to two
        // RecyclerViews throws.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bookAdapter = new BookAdapter(R.layout.item_select_tm, 0L);
        bookAdapter.setOnItemClickListener(this);
        rvRight.setLayoutManager(layoutManager);
        rvRight.setAdapter(bookAdapter);

        // onRefreshData hides this loading view when the list arrives.
        showLoadingView();
        viewModel.loadTeachingMaterials();
    }

    private void onRefreshData(List<RspTeachingMaterialEntity> teachingMaterialEntities) {
        hideLoadingView();
        editionAdapter.setNewData(teachingMaterialEntities);
        // The first edition is selected by default and its books are shown.
        if (!teachingMaterialEntities.isEmpty()) {
            selectedEdition = teachingMaterialEntities.get(0);
            bookAdapter.setNewData(selectedEdition.book_list);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // One listener serves both adapters, and the adapter's type decides which list was tapped.
        if (adapter instanceof EditionAdapter) {
            selectedEdition = editionAdapter.getData().get(position);
            // The selected book id is reset to 0L before the new edition's books are shown.
            bookAdapter.setSelectedBookId(0L);
            bookAdapter.setNewData(selectedEdition.book_list);
        } else {
            selectedBook = bookAdapter.getData().get(position);
            ComDialog texts = new ComDialog();
            texts.title = "切换教材";
            // The dialog text is the edition name and the book name joined by a space.
            texts.content = selectedEdition.edition_name + " " + selectedBook.name;
            texts.left = "取消";
            texts.right = "确定";
            TeachingMaterialDialog dialog = TeachingMaterialDialog.newInstance(texts);
            dialog.setListener((v, fragment) -> onConfirmBook(v, fragment));
            dialog.show(getSupportFragmentManager());
        }
    }

    private void onConfirmBook(View v, android.support.v4.app.DialogFragment fragment) {
        // The dialog closes on either button, but only the tv_right button builds and submits the
        // request.
        fragment.dismiss();
        if (v.getId() == R.id.tv_right) {
            ReqSubmitMaterial req = new ReqSubmitMaterial();
            req.version_id = selectedEdition.edition_id;
            req.version_name = selectedEdition.edition_name;
            req.book_id = selectedBook.book_id;
            req.book_name = selectedBook.name;
            // onSubmitResult calls hideProgress when the result arrives.
            showLoading();
            viewModel.submitMaterial(req);
        }
    }

    // the learn pages take the new book from the server
    private void onSubmitResult(Boolean success) {
        hideProgress();
        // On success the screen posts RefreshLearnEvent and finishes. On failure it shows a toast
        // and stays open so the user can pick again.
        if (success) {
            EventBus.getDefault().post(new RefreshLearnEvent());
            finish();
        } else {
            ToastUtils.showToast("教材切换失败");
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry repeats the same load that initBase started.
        viewModel.loadTeachingMaterials();
    }
}
