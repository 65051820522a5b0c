/*
 * Shows one subject's score categories as a vertical list. newInstance stores the subject in the
 * arguments. onActivityCreated reads it back, gets ScoreViewModel, subscribes to its scores and
 * resource-state LiveData, sets up the list and the loading view, then calls loadData. Loaded
 * scores replace the adapter's data and hide the state view. A state change shows the error view,
 * and onRetry sends the same request again.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.score.adapter.ScoreTypeAdapter;
import com.pelbelor.qiaokao.aphone.score.entity.req.ReqScore;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;
import com.pelbelor.qiaokao.aphone.score.viewmodel.ScoreViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class ScoreCommonFragment extends QKBaseFragment {

    @BindView(R.id.recycleView) RecyclerView recycleView;
    private ScoreTypeAdapter adapter;
    private ScoreViewModel viewModel;

    Unbinder binder;
    private RspSubject subject;

    public static ScoreCommonFragment newInstance(RspSubject subject) {
        Bundle bundle = new Bundle();
        // onActivityCreated reads the subject back under this same key, so the two must match. A
        // fragment built without newInstance has no arguments.
        bundle.putParcelable("KEY_FIRST", subject);
        ScoreCommonFragment fragment = new ScoreCommonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_common_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the model to this fragment, so each subject tab has
        // its own ScoreViewModel.
        viewModel = ViewModelProviders.of(this).get(ScoreViewModel.class);
        // Observers are registered before loadData so the result of the first request is received.
        observeViewModel();
        subject = getArguments().getParcelable("KEY_FIRST");
        // The adapter has to exist before showScores runs, and the observers can trigger
        // showScores.
        setupRecyclerView();
        initLoadingLayout();
        showLoadingView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        adapter = new ScoreTypeAdapter(getContext(), R.layout.score_common_fragment_item);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        ReqScore request = new ReqScore();
        // One request fetches page 0 with up to 200 categories. No later pages are requested.
        request.subject = subject.subject;
        request.page_no = 0;
        request.page_size = 200;
        viewModel.loadScores(request);
    }

    @SuppressWarnings("unused")
    private void onScoresLoaded(List<RspDataType> scores) {
        showScores(scores);
    }

    private void observeViewModel() {
        // Observers are tied to the view, so a view made again by the pager does not add a second
        // set.
        viewModel.scores.observe(getViewLifecycleOwner(), this::onScoresLoaded);
        viewModel.getResourceData().observe(getViewLifecycleOwner(), this::onStateChanged);
    }

    @SuppressWarnings("unused")
    private void onStateChanged(Resource state) {
        showError(state);
    }

    private void showScores(List<RspDataType> scores) {
        hideStateView();
        // setNewData replaces the whole list rather than appending to it.
        adapter.setNewData(scores);
    }

    @Override
    protected void showError(Resource<String> resource) {
        super.showError(resource);
        showErrorView();
    }

    @Override
    protected void onRetry() {
        // Retry repeats the same request for the stored subject.
        super.onRetry();
        loadData();
    }
}
