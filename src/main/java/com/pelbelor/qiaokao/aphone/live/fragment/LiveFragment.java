/*
 * Hosts two tabs on a ViewPager, each an AllLiveFragment: type 1 for all lives and type 2 for the
 * user's lives, with labels shown by SlidingTabLayout. Two header icons are bound with
 * ButterKnife: one opens the member centre web page, the other asks for camera permission and then
 * opens the photo-taking screen. Views are bound in onCreateView and released in onDestroyView,
 * and the tabs are built in onActivityCreated once the view exists.
 */
package com.pelbelor.qiaokao.aphone.live.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含所有直播与我的直播两个标签页。
 */
public class LiveFragment extends QKBaseFragment {
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Set by bind in onCreateView; unbind in onDestroyView drops the bound view references.
     */
    Unbinder unbinder;
    private RxPermissions cameraPermission;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_qk_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
    }


    @OnClick({R.id.img_member_search, R.id.img_search_by_take_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_member_search:
                CommonWebViewActivity.start(getContext(), AppConfig.resolvePath("views/pages/memberCenter.html"), true);
                break;
            case R.id.img_search_by_take_photo:
                requestCameraPermission();
                break;

        }
    }

    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        // Created lazily on the first photo tap and reused for later taps.
        if (cameraPermission == null) {
            cameraPermission = new RxPermissions(this);
        }
        // The request emits a Boolean that onCameraPermissionResult acts on.
        cameraPermission.request(Manifest.permission.CAMERA)
                .subscribe(this::onCameraPermissionResult);
    }

    /**
     * 获得相机权限后打开拍照页面
     */
    private void onCameraPermissionResult(Boolean granted) throws Exception {
        // A denial does nothing.
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }

    private void initTabs() {
        List<String> strings = new ArrayList<>(2);
        List<Fragment> fragments = new ArrayList<>(2);
        strings.add("所有直播");
        fragments.add(AllLiveFragment.newInstance(1));
        strings.add("我的直播");
        fragments.add(AllLiveFragment.newInstance(2));
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), strings, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // A limit equal to the tab count keeps both tab fragments alive while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size());
    }


}
