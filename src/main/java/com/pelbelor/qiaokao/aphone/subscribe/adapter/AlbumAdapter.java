/*
 * Binds album entries into a list: each row shows the album name and loads the album cover into
 * the header image view through the shared Glide helper.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.subscribe.entity.AlbumEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<AlbumEntity, BaseViewHolder> {
    public AlbumAdapter(int layoutResId, @Nullable List<AlbumEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEntity item) {
        helper.setText(R.id.org_album_tv_name, item.name);
        ImageView headerView = helper.getView(R.id.org_album_img_header);
        // The cover URL is passed through as is, so an empty or null value is handled by the
        // loader.
        GlideImageLoader.loadCoverImage(headerView, item.cover_img_url);
    }

}
