/*
 * Hosts a CommonWebView that shows a fixed HTML page. The view is bound in onCreateView. In
 * onActivityCreated the web view is given the host activity and loads the page at the app's base
 * URL plus a fixed relative path, and onDestroyView releases the binding.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;

import zhl.common.base.BaseActivity;
import zhl.common.utils.AppUrls;

public class ScoreFragment extends QKBaseFragment {

    public static ScoreFragment newInstance() {
        return new ScoreFragment();
    }

    @BindView(R.id.webView) CommonWebView webView;

    Unbinder binder;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity; otherwise a ClassCastException
        // is thrown.
        webView.setBaseActivity((BaseActivity) getActivity());
        webView.load(AppUrls.getBaseUrl() + "views/pages/improveScore.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

}
