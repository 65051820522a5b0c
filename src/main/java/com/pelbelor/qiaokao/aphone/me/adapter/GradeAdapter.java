/*
 * Binds each GradeInfo's name to the grade text of its row; data is supplied after construction,
 * because only the layout id is passed in.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.yhqk.aphone.R;

public class GradeAdapter extends BaseQuickAdapter<GradeInfo, BaseViewHolder> {
    public GradeAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, GradeInfo item) {
        helper.setText(R.id.person_dialog_tv_grade, item.name);
    }
}
