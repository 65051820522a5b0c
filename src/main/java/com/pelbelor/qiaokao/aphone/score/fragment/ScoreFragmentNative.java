/*
 * Shows one tab per subject, each tab holding a ScoreCommonFragment, plus a photo button. Once the
 * view exists, the fragment observes AssistantViewModel and requests the subject list, either at
 * once when visible or later from onFragmentVisible. When the subjects arrive, setupTabs builds
 * the pager and the tab strip and styles the first tab, and page changes restyle the tab titles
 * through onPageSelected. A click on the photo view asks for the camera permission and opens
 * TakePhotoActivity only when it is granted.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.AssistantViewModel;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreFragmentNative extends QKBaseFragment implements ViewPager.OnPageChangeListener {

    public static ScoreFragmentNative newInstance() {
        return new ScoreFragmentNative();
    }

    @BindView(R.id.tabLayout) SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_home_photo) ImageView ivHomePhoto;

    /**
     * Created on first use in requestCameraPermission and kept for later clicks.
     */
    private RxPermissions permissions;
    private AssistantViewModel assistantViewModel;
    Unbinder binder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    private void setupTabs(List<RspSubject> subjects) {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Titles and fragments are added in the same order, so index i in each list belongs to the
        // same subject.
        for (RspSubject subject : subjects) {
            titles.add(subject.subject_name);
            fragments.add(ScoreCommonFragment.newInstance(subject));
        }
        // The child fragment manager ties the tab fragments to this fragment instead of to the
        // activity.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Styles the first tab at once, because the listener is not called for the page shown when
        // the adapter is set.
        onPageSelected(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assistantViewModel = ViewModelProviders.of(this).get(AssistantViewModel.class);
        observeViewModel();
        initLoadingLayout();
        showLoadingView();
        // A hidden fragment waits here, and onFragmentVisible requests the subjects once it
        // becomes visible.
        if (getUserVisibleHint()) {
            requestSubjects();
        }
    }

    @Override
    protected void onFragmentVisible() {
        // The base-class flag dataLoaded stops a second request after the subjects have arrived,
        // and resumed keeps the request from firing before the fragment is resumed.
        if (!dataLoaded && resumed) {
            requestSubjects();
        }
    }

    private void observeViewModel() {
        observeSubjects();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The selected title becomes size 17 and bold, and other titles are reset only if they are
     * bold. For example, moving from tab 0 to tab 2 resets tab 0 to 15 and normal, leaves tab 1
     * alone because it is not bold, and makes tab 2 bold.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The cast assumes the tab layout's first child is the LinearLayout that holds one
            // view per tab, in tab order.
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            boolean selected = (i == position);
            TextView title = tabView.findViewById(R.id.tv_tab_title);
            // Tab views without a tv_tab_title view are skipped.
            if (title != null) {
                if (selected) {
                    title.setTextSize(17);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else if(title.getTypeface().getStyle() == Typeface.defaultFromStyle(Typeface.BOLD).getStyle()){
                    title.setTextSize(15);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    private void onSubjectsLoaded(List<RspSubject> subjects) {
        handleSubjects(subjects);
    }

    private void observeSubjects() {
        // Tied to the view, so a view made again (back stack, pager) does not add a second set.
        assistantViewModel.getSubjectList().observe(getViewLifecycleOwner(), this::onSubjectsLoaded);
        assistantViewModel.getResourceState().observe(getViewLifecycleOwner(), this::onStateChanged);
    }

    @SuppressWarnings("unused")
    private void onStateChanged(Resource state) {
        handleError(state);
    }

    private void handleSubjects(List<RspSubject> subjects) {
        dataLoaded = true;
        setupTabs(subjects);
        hideStateView();
    }

    private void handleError(Resource<String> resource) {
        // Shows the resource's message, then switches to the error view. onRetry requests the
        // subjects again.
        showMessage(resource.message);
        showErrorView();
    }

    private void requestSubjects() {
        ReqSubject request = new ReqSubject();
        // Fixed request values: type 2, agency 1 and the operation path below.
        request.type = 2;
        request.agency_id = 1;
        request.op_path = "learningres.learningresinfo.getsubjectlistbytype";
        assistantViewModel.loadSubjects(request);
    }

    @OnClick(R.id.iv_home_photo)
    public void onViewClicked() {
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // The result arrives asynchronously through the subscription, and a denial does nothing.
        permissions.request(Manifest.permission.CAMERA).subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestSubjects();
    }
}
