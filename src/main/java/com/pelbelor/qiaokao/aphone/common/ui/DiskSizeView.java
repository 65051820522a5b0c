package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.os.StatFs;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelbelor.qiaokao.aphone.common.helper.FileCleaner;

import zhl.common.utils.DensityUtils;

/**
 * A line telling how much the video cache takes and how much room the storage has left.
 */
public class DiskSizeView extends AppCompatTextView {
    public DiskSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateSize(long cacheSize) {
        // Free bytes on the storage under DensityUtils.getRootPath(), read again on every call.
        long free = new StatFs(DensityUtils.getRootPath()).getAvailableBytes();
        // Reads as "已缓存" plus the cache size and "，剩余可用" plus the free space.
        setText("已缓存" + FileCleaner.formatFileSize(cacheSize) + "，剩余可用" + FileCleaner.formatFileSize(free));
    }
}
