/*
 * Adds a tab title per page, taken from a titles list paired by index with the fragments.
 */
package com.pelbelor.qiaokao.aphone.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages with tab titles; titles and fragments are paired by index.
 */
public class TabPagerAdapter extends MainPagerAdapter {
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as the fragment list; a position past its end throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
