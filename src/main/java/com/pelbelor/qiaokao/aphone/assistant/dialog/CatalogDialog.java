/*
 * Presents a side-panel catalog tree for one examination. The cover image and name come from the
 * Parcelable argument, and the chapter list comes from a CatalogViewModel shared with the hosting
 * activity. Each list update replaces the adapter data and expands every level. Tapping a node
 * that has children toggles it open or shut. Tapping a leaf hands the entry and this dialog to the
 * registered ItemClickListener, which decides what to open and whether to dismiss.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.assistant.adapter.CatalogAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CatalogViewModel;
import com.pelbelor.qiaokao.aphone.common.dialog.LeftDialog;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogDialog extends LeftDialog implements View.OnClickListener{
    private CatalogViewModel viewModel;
    private CatalogAdapter adapter;
    private RecyclerView recyclerView;
    private RoundedImageView coverImage;
    private TextView descView;
    private RspExamination examination;

    /**
     * The examination is stored under "KEY_FIRST" so that initView reads it back from the
     * arguments, which survive fragment recreation.
     */
    public static CatalogDialog newInstance(RspExamination examination) {
        CatalogDialog dialog = new CatalogDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", examination);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the view model to the activity lets this dialog observe catalog data loaded by
        // the activity or other fragments, rather than a private copy. Observation is tied to this
        // dialog's lifecycle.
        viewModel = ViewModelProviders.of(getActivity()).get(CatalogViewModel.class);
        viewModel.catalogData.observe(this, chapterEntities -> submitList(chapterEntities));
    }

    private void showExamination(RspExamination examination){
        // A null examination leaves the header views at their layout defaults.
        if(examination!= null){
            descView.setText(examination.name);
            GlideImageLoader.loadImage(this, coverImage, examination.cover_img_url);
        }
    }

    private void submitList(List list){
        // setNewData replaces the whole tree and expandAll then opens every level, so a reload
        // shows the catalog fully unfolded even after the user collapsed nodes. This needs
        // initList to have created the adapter first.
        adapter.setNewData(list);
        adapter.expandAll();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        descView = view.findViewById(R.id.tv_catalog_desc);
        coverImage = view.findViewById(R.id.img_catalog_type);
        // The arguments are read without a null check, so the dialog must be created through
        // newInstance.
        examination = getArguments().getParcelable("KEY_FIRST");
        initList();
        showExamination(examination);
    }

    private void initList(){
        // The adapter starts empty, and rows arrive only through submitList when the view model
        // publishes a catalog.
        adapter = new CatalogAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> handleItemClick(baseQuickAdapter, view, position));

    }

    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Every row is cast to CatalogEntity, so the adapter may hold only that type.
        CatalogEntity catalogEntity = (CatalogEntity) baseQuickAdapter.getItem(position);
        // A node whose child list is null or empty counts as a leaf, and only leaves are reported
        // to the listener. Nodes with children just expand or collapse.
        if (catalogEntity.getSubItems() == null || catalogEntity.getSubItems().size() == 0) {
            if(itemClickListener != null) {
                // The dialog is passed along so the listener can dismiss it after acting on the
                // chosen entry.
                itemClickListener.onItemClick(catalogEntity, this);
            }
        } else {
            if (catalogEntity.isExpanded()) {
                // The adapter position is offset by the header count before toggling, so header rows
                // ahead of the data are taken into account.
                baseQuickAdapter.collapse(position + baseQuickAdapter.getHeaderLayoutCount());
            } else {
                baseQuickAdapter.expand(position + baseQuickAdapter.getHeaderLayoutCount());
            }
        }
    }

    /**
     * With no listener set, leaf taps do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(CatalogEntity entity, DialogFragment dialog);
    }

    private List<MultiItemEntity> buildCatalog(){
        List<MultiItemEntity> catalogEntities = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CatalogEntity catalogEntity = new CatalogEntity();
            catalogEntity.setMyItemType(1);
            catalogEntity.name = "第一章 有理数";
            catalogEntity.page_code = i + 1;

            List<CatalogEntity> levelItems = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                CatalogEntity catalogEntity2 = new CatalogEntity();
                catalogEntity2.setMyItemType(2);
                catalogEntity2.name = "1.1 正数和负数" + j;
                catalogEntity2.page_code = j + 1;

                List<CatalogEntity> levelItems2 = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    CatalogEntity catalogEntity3 = new CatalogEntity();
                    catalogEntity3.setMyItemType(3);
                    catalogEntity3.name = "1.1.1 有理数的加法" + k;
                    catalogEntity3.page_code = k + 1;
                    if (k == 2) {
                        List<CatalogEntity> levelItems3 = new ArrayList<>();
                        for (int k3 = 0; k3 < 4; k3++) {
                            CatalogEntity catalogEntity4 = new CatalogEntity();
                            catalogEntity4.setMyItemType(4);
                            catalogEntity4.name = "1.1.1.4 有理数的加法" + k3;
                            catalogEntity4.page_code = k3 + 1;
                            levelItems3.add(catalogEntity4);
                        }
                        catalogEntity3.setSubItems(levelItems3);
                    }
                    levelItems2.add(catalogEntity3);
                }
                if (j != 3) {
                    catalogEntity2.setSubItems(levelItems2);
                }
                levelItems.add(catalogEntity2);
            }

            catalogEntity.setSubItems(levelItems);
            catalogEntities.add(catalogEntity);
        }

        return catalogEntities;
    }

    @Override
    public int getDialogWidth() {
        // Fixed panel width that LeftDialog applies, while the height below fills the available
        // space.
        return 300;
    }

    @Override
    public int getLayoutId() {
        return R.layout.assistant_catalog_dialog;
    }

    @Override
    public int getDialogHeight() {
        // The full available height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
    }
}
