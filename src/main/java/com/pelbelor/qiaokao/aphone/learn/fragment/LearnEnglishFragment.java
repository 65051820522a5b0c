/*
 * English learn page: it inflates learn_english_fragment and binds the shared views through
 * initViews. After the base class has started loading, it builds the knowledge list and the
 * banner. The banner gets one local drawable, given as a resource id because the base image loader
 * casts each item to Integer.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 *   英语
 */
public class LearnEnglishFragment extends LearnBaseFragment {

    public static LearnEnglishFragment newInstance() {
        LearnEnglishFragment fragment = new LearnEnglishFragment();
        // An empty Bundle is set so getArguments never returns null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_english_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        // The image loader set by setupBanner must exist before loadBannerImages calls
        // banner.start(), hence this order.
        setupBanner();
        loadBannerImages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadBannerImages() {
        List<Object> data = new ArrayList<>();
        data.add( R.drawable.learn_english_banner);
        banner.setImages(data);
        banner.start();
    }
}
