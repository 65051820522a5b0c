/*
 * Pages the home feed's videos, each page a VideoPlayFragment made from one video and the shared
 * preInfo. The adapter keeps its own list, which setData replaces and addData extends, and every
 * change rebuilds the pages.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One video page (VideoPlayFragment) per video of the home feed.
 */
public class HomeVideoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * A copy of the lists passed in; getData returns this live list, so changes made through it
     * show only after a notify.
     */
    private final List<RspVideoPlay> data = new ArrayList<>();
    private final VideoPreInfo preInfo;

    public HomeVideoPagerAdapter(FragmentManager fm, List<RspVideoPlay> list, VideoPreInfo preInfo) {
        super(fm);
        this.preInfo = preInfo;
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<RspVideoPlay> getData() {
        return data;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when a page must be made; off-screen pages are destroyed with saved state
        // and rebuilt here.
        return VideoPlayFragment.newInstance(data.get(position), preInfo);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Pages are rebuilt after setData, since a page may now hold another video.
     */
    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged recreates all fragments, also
        // after addData, where the old pages keep their videos.
        return POSITION_NONE;
    }

    public void setData(List<RspVideoPlay> list) {
        data.clear();
        // A null list just empties the pager.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RspVideoPlay> list) {
        // The list must not be null here.
        data.addAll(list);
        notifyDataSetChanged();
    }
}
