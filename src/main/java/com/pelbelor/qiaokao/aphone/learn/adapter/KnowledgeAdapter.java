/*
 * Displays a knowledge tree flattened into four row types, each registered with its own layout in
 * the constructor. convert chooses the binding by view type. Level-one rows show an arrow and a
 * divider according to whether they are expanded. Levels two and three show text that may be
 * grayed out. Level-four rows show a learnable resource with an access label, a learner count and
 * a current-resource marker. The playing flag and currentResourceId are set from outside and read
 * on every level-four bind.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.common.helper.NumberFormatUtil;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class KnowledgeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * When true, every level-four row shows the play label instead of its VIP or free label.
     */
    private boolean playing;
    /**
     * Matched against each resource_id to choose which image to show; it starts at 0.
     */
    private int currentResourceId;

    public KnowledgeAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each view type needs a registered layout, because convert switches on the same
        // constants.
        addItemType(KnowledgeEntity.TYPE_FIRST, R.layout.learn_knowledge_item_first);
        addItemType(KnowledgeEntity.TYPE_SECOND, R.layout.learn_knowledge_item_second);
        addItemType(KnowledgeEntity.TYPE_THIRD, R.layout.learn_knowledge_item_third);
        addItemType(KnowledgeEntity.TYPE_FOURTH, R.layout.learn_knowledge_item_fouth);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case KnowledgeEntity.TYPE_FIRST:
                // Every branch casts to KnowledgeEntity, so each item in the list must be one, not
                // just any MultiItemEntity.
                KnowledgeEntity entity1 = (KnowledgeEntity) item;
                if (entity1.isExpanded()) {
                    // An expanded header hides its divider, so the line shows only under collapsed
                    // headers.
                    helper.setVisible(R.id.view_divider, false);
                } else {
                    helper.setVisible(R.id.view_divider, true);
                }
                helper.setImageResource(R.id.img_learn_knowledge_fist_arrow, entity1.isExpanded() ? R.drawable.learn_knowledge_arrow_up : R.drawable.learn_knowledge_arrow_right);
                helper.setText(R.id.tv_learn_knowledge_fist_desc, entity1.content);
                break;
            case KnowledgeEntity.TYPE_SECOND:
                KnowledgeEntity entity2 = (KnowledgeEntity) item;
                TextView view2 = helper.getView(R.id.tv_learn_knowledge_second_desc);
                view2.setText(entity2.content);
                // Both branches set a color because rows are recycled; if one branch set none, the
                // previous row's color would remain.
                if (entity2.showGray) {
                    view2.setTextColor(Color.parseColor("#AAAAAA"));
                } else {
                    view2.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case KnowledgeEntity.TYPE_THIRD:
                KnowledgeEntity entity3 = (KnowledgeEntity) item;
                TextView view3 = helper.getView(R.id.tv_learn_knowledge_third_desc);
                view3.setText(entity3.content);
                if (entity3.showGray) {
                    view3.setTextColor(Color.parseColor("#AAAAAA"));
                } else {
                    // Third-level text that is not grayed uses #666666, lighter than the #333333
                    // used at level two.
                    view3.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case KnowledgeEntity.TYPE_FOURTH:
                // Registers a child click on the to-learn button, which is reported through the
                // adapter's child-click listener rather than the row click.
                helper.addOnClickListener(R.id.tv_knowledge_item_to_learn);
                KnowledgeEntity entity = (KnowledgeEntity) item;
                helper.setText(R.id.tv_learn_knowledge_fourth_desc, entity.content);
                if (entity.showTopLine) {
                    helper.setVisible(R.id.view_line_top, true);
                } else {
                    helper.setVisible(R.id.view_line_top, false);
                }
                if (entity.showBottomLine) {
                    helper.setVisible(R.id.view_line_bottom, true);
                } else {
                    helper.setVisible(R.id.view_line_bottom, false);
                }
                View view = helper.getView(R.id.tv_knowledge_item_to_learn);
                TextView tip = helper.getView(R.id.tv_knowledge_item_info);
                // Playing takes precedence over purview and reuses the VIP background.
                if (playing) {
                    tip.setText("播放");
                    view.setBackgroundResource(R.drawable.learn_knowledge_item_vip);
                } else {
                    if (entity.purview == KnowledgeEntity.PURVIEW_VIP) {
                        tip.setText("VIP ");
                        view.setBackgroundResource(R.drawable.learn_knowledge_item_vip);
                    } else if (entity.purview == KnowledgeEntity.PURVIEW_FREE) {
                        tip.setText("免费");
                        view.setBackgroundResource(R.drawable.learn_knowledge_item_free);
                    }

                }

                // The learner count is passed through NumberFormatUtil before the suffix is
                // appended.
                helper.setText(R.id.tv_knowledge_item_persons, NumberFormatUtil.format(entity.study_count) + "同学已学过");
                ImageView defaultView = helper.getView(R.id.learn_knowledge_item_default);
                ImageView imageView = helper.getView(R.id.learn_knowledge_item_current);

                // Exactly one of the two images is visible: the current image for the matching
                // resource, the default image otherwise.
                if (currentResourceId == entity.resource_id) {
                    defaultView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    defaultView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The value is only stored; rows change when they are next bound, so the caller must refresh
     * the adapter to see the change.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Like setPlaying, this does not notify the adapter.
     */
    public void setCurrentResourceId(int currentResourceId) {
        this.currentResourceId = currentResourceId;
    }
}
