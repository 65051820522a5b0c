/*
 * Binds a flat list of catalog rows for a RecyclerView. The view type (1 to 4) is the nesting
 * depth of a CatalogEntity and sets how far the row is indented. All four types inflate the same
 * row layout, so depth shows only through the left margin, the arrow and the text. Each convert
 * call writes the title, the page number and the arrow icon from the entity's fields. The entity's
 * isExpanded flag only chooses which arrow icon is drawn here.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import zhl.common.utils.DensityUtils;

public class CatalogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private CatalogClickListener listener;

    /**
     * The list goes to the base class as it is. Every item must be a CatalogEntity whose item type
     * is 1 to 4, because convert casts without checking and has no binding for other types.
     */
    public CatalogAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.assistant_catalog_first);
        addItemType(2, R.layout.assistant_catalog_first);
        addItemType(3, R.layout.assistant_catalog_first);
        addItemType(4, R.layout.assistant_catalog_first);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The holder was created for this item's type, so this value matches the item's own type
        // and picks the matching cast and indent below.
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 1:
                // Depth 1 sets no margin. This holds because RecyclerView only reuses a view for a
                // holder of the same type, so a type-1 view never carries an indent set by types 2
                // to 4.
                CatalogEntity catalogEntity = (CatalogEntity) item;
                helper.setImageResource(R.id.img_catalog_state, catalogEntity.isExpanded() ? R.drawable.assinstant_catalog_down : R.drawable.assinstant_catalog_right);
                helper.setText(R.id.tv_catalog_desc, catalogEntity.name);
                // A page code of 0 or less means no page, and setting null text clears a number
                // left over from a recycled row. For example, page_code 12 shows "12" and
                // page_code 0 shows nothing.
                if (catalogEntity.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(catalogEntity.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page, (CharSequence) null);
                }
                break;

            case 2:
                CatalogEntity catalogEntity2 = (CatalogEntity) item;
                // The cast expects view_content to sit inside a LinearLayout. Changing the layout's
                // nesting breaks this with a ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.getView(R.id.view_content).getLayoutParams();
                // Depth 2 is indented 10 dp, depth 3 20 dp and depth 4 30 dp, each turned into
                // pixels with the adapter's context. The params are then written back with
                // setLayoutParams so the view lays out again.
                params.leftMargin = DensityUtils.dip2px(mContext, 10.0f);
                helper.getView(R.id.view_content).setLayoutParams(params);
                // Unlike depth 1, deeper rows show the arrow only when there are children to
                // expand. A null or empty sub-item list hides it.
                if (catalogEntity2.getSubItems() != null && catalogEntity2.getSubItems().size() > 0) {
                    helper.setVisible(R.id.img_catalog_state, true);
                } else {
                    helper.setVisible(R.id.img_catalog_state, false);
                }

                if (catalogEntity2.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(catalogEntity2.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page, (CharSequence) null);
                }
                helper.setText(R.id.tv_catalog_desc, catalogEntity2.name);
                // The icon follows the expanded flag: the down arrow when expanded, the right
                // arrow when collapsed.
                helper.setImageResource(R.id.img_catalog_state, catalogEntity2.isExpanded() ? R.drawable.assinstant_catalog_down : R.drawable.assinstant_catalog_right);
                break;

            case 3:
                CatalogEntity catalogEntity3 = (CatalogEntity) item;
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) helper.getView(R.id.view_content).getLayoutParams();
                params3.leftMargin = DensityUtils.dip2px(mContext, 20.0f);
                helper.getView(R.id.view_content).setLayoutParams(params3);
                if (catalogEntity3.getSubItems() != null && catalogEntity3.getSubItems().size() > 0) {
                    helper.setVisible(R.id.img_catalog_state, true);
                } else {
                    helper.setVisible(R.id.img_catalog_state, false);
                }

                if (catalogEntity3.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(catalogEntity3.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page, (CharSequence) null);
                }
                helper.setText(R.id.tv_catalog_desc, catalogEntity3.name);
                helper.setImageResource(R.id.img_catalog_state, catalogEntity3.isExpanded() ? R.drawable.assinstant_catalog_down : R.drawable.assinstant_catalog_right);
                break;

            case 4:
                CatalogEntity catalogEntity4 = (CatalogEntity) item;
                LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) helper.getView(R.id.view_content).getLayoutParams();
                params4.leftMargin = DensityUtils.dip2px(mContext, 30.0f);
                helper.getView(R.id.view_content).setLayoutParams(params4);
                if (catalogEntity4.getSubItems() != null && catalogEntity4.getSubItems().size() > 0) {
                    helper.setVisible(R.id.img_catalog_state, true);
                } else {
                    helper.setVisible(R.id.img_catalog_state, false);
                }

                if (catalogEntity4.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(catalogEntity4.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page, (CharSequence) null);
                }
                helper.setText(R.id.tv_catalog_desc, catalogEntity4.name);
                break;

            default:
                break;
        }
    }

    /**
     * Stores one click callback; a later call replaces the earlier listener.
     */
    public void setListener(CatalogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a tap on a GuidItem in the catalog.
     */
    public interface CatalogClickListener {

        void onGuidItemClick(GuidItem guidItem);
    }
}
