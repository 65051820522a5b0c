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
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.learn.adapter.BookAdapter;
import com.pelbelor.qiaokao.aphone.learn.adapter.EditionAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Two linked lists: editions on the left, the selected edition's books on the right.
 */
public class SelectTeachingMaterialActivity extends QKBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_left)
    RecyclerView rvLeft;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    private LearnViewModel viewModel;
    private EditionAdapter editionAdapter;
    private BookAdapter bookAdapter;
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
        // Both the loaded data and the fallback data from showError arrive through this observer.
        viewModel.teachingMaterials.observe(this, this::onRefreshData);
        viewModel.getResourceData().observe(this, this::showError);

        initBase();
    }

    private void initBase() {
        titleView.setText("选择教材");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        editionAdapter = new EditionAdapter(R.layout.item_select_tm, 0L);
        editionAdapter.a(this);
        rvLeft.setLayoutManager(layoutManager);
        rvLeft.setAdapter(editionAdapter);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bookAdapter = new BookAdapter(R.layout.item_select_tm, 0L);
        bookAdapter.a(this);
        rvRight.setLayoutManager(layoutManager);
        rvRight.setAdapter(bookAdapter);

        showLoadingView();
        viewModel.loadTeachingMaterials();
    }

    private void onRefreshData(List<RspTeachingMaterialEntity> teachingMaterialEntities) {
        hideLoadingView();
        editionAdapter.a(teachingMaterialEntities);
        // Throws on an empty list; the first edition is selected by default and its books are
        // shown.
        selectedEdition = teachingMaterialEntities.get(0);
        bookAdapter.a(selectedEdition.book_list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof EditionAdapter) {
            // Positions index into the adapter's current data, so they must stay in sync with the
            // list on screen.
            selectedEdition = editionAdapter.q().get(position);
            // Resets the book adapter before it is given the new edition's books.
            bookAdapter.a(0L);
            bookAdapter.a(selectedEdition.book_list);
        } else {
            selectedBook = bookAdapter.q().get(position);
            // selectedEdition is set before any book can be shown, so it is non-null here.
            ToastUtils.showToast(String.format(Locale.CHINA, "选中  %s--%s", selectedEdition.edition_name, selectedBook.name));
        }
    }

    // loading failed: show sample editions and books instead
    @Override
    protected void showError(Resource<String> error) {
        // Builds 9 editions, each with at least 1 and at most 10 books.
        List<RspTeachingMaterialEntity> list = new ArrayList<>();
        for (int i = 0; i < 9; i ++) {
            RspTeachingMaterialEntity entity = new RspTeachingMaterialEntity();
            entity.book_list = new ArrayList<>();
            entity.edition_name = "人教" + i + "版";
            entity.edition_id = i;
            list.add(entity);
            // The bound is re-evaluated on every pass, so the count is not a plain uniform 1 to
            // 10; it leans towards fewer books.
            for (int j = 0; j < Math.random() * 10 + 1; j++) {
                RspTeachingMaterialEntity.BookEntity bookEntity = new RspTeachingMaterialEntity.BookEntity();
                bookEntity.name = i + "xxxx" + j;
                bookEntity.book_id = j;
                entity.book_list.add(bookEntity);
            }
        }
        // postValue hands the list to the main thread, where onRefreshData rebuilds both lists.
        viewModel.teachingMaterials.postValue(list);
        hideProgress();
    }
}
