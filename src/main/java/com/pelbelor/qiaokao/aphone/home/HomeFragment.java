/*
 * Home screen showing a vertical pager of videos, loaded page by page through HomeVideoViewModel.
 * Once the view exists, initPage wires the observers, the refresh layout and the pager. It then
 * opens the selection dialog, or, if the user has already chosen, loads the first page after a 500
 * ms delay; a HomeUserInfoEvent also triggers a load. Pull-to-refresh resets paging to the first
 * page, and reaching the second-to-last page asks for the next one, guarded by loading and
 * hasMore. Results come back through LiveData and replace or append adapter data depending on
 * loadMode, and an activity-scoped VideoLifeViewModel gets flags saying whether this screen is
 * shown.
 */
package com.pelbelor.qiaokao.aphone.home;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoPlayEvent;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoLifeViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.home.adapter.HomeVideoPagerAdapter;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.home.event.HomeUserInfoEvent;
import com.pelbelor.qiaokao.aphone.home.event.UserProtocolEvent;
import com.pelbelor.qiaokao.aphone.home.dialog.HomeSelectDialog;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.HomeVideoViewModel;
import com.pelbelor.yhqk.aphone.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends QKBaseFragment {
    @BindView(R.id.viewPager)
    VerticalViewPager viewPager;

    /**
     * Scoped to the host activity, so any fragment there gets the same instance; its visible flag
     * follows this fragment's resume, pause, hide and show.
     */
    private VideoLifeViewModel videoLifeViewModel;
    private HomeVideoViewModel homeVideoViewModel;

    private HomeVideoPagerAdapter videoAdapter;
    Unbinder unbinder;
    private RxPermissions permission;
    /**
     * True while a next-page request is pending; a result or an error clears it so paging can
     * resume.
     */
    private boolean loading;
    /**
     * Set from the size of the last page received; false until the first page arrives.
     */
    private boolean hasMore;

    /**
     * Stores the subject and difficulty lists in the arguments, which outlive fragment recreation;
     * showSelectDialog reads them back.
     */
    public static HomeFragment newInstance(ArrayList<HomeCommonSelect> subjects, ArrayList<TagSelectEntity> difficulties) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FIRST, subjects);
        bundle.putParcelableArrayList(KEY_SECOND, difficulties);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    static final String KEY_FIRST = "KEY_FIRST";
    static final String KEY_SECOND = "KEY_SECOND";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageSize drives both the request size and the hasMore check in renderVideos.
        pageSize = 10;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeVideoViewModel = ViewModelProviders.of(this).get(HomeVideoViewModel.class);
        // Uses the activity, not this fragment, as scope; active and visible are set before the
        // first page loads.
        videoLifeViewModel = ViewModelProviders.of(getActivity()).get(VideoLifeViewModel.class);
        videoLifeViewModel.active = true;
        videoLifeViewModel.visible = true;
        initPage();
    }

    @Override
    protected void onFragmentHidden() {
        // The null check guards calls that arrive before onActivityCreated assigns the field.
        if (null != videoLifeViewModel) videoLifeViewModel.visible = false;
    }

    @Override
    protected void onFragmentVisible() {
        if (null != videoLifeViewModel) videoLifeViewModel.visible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != videoLifeViewModel) videoLifeViewModel.visible = true;

    }

    @Override
    public void onPause() {
        if (null != videoLifeViewModel) videoLifeViewModel.visible = false;
        super.onPause();

    }

    /**
     * The observers, refresh layout and pager must exist before loading starts, because the result
     * callbacks use videoAdapter and refreshLayout.
     */
    private void initPage() {
        initLoadingLayout();
        showLoadingView();
        observeViewModel();
        initRefreshLayout();
        setupViewPager();

        long user_id = App.getUserInfo().user_id;
        boolean contains = SpUtils.isUserInfoSelected(getContext(), user_id);
        // Without a saved choice the pager stays empty until loadData runs, which
        // handleSelectedUserInfoEvent does on a HomeUserInfoEvent.
        if (!contains) showSelectDialog();
        if (contains) handler.sendEmptyMessageDelayed(1, 500);
    }

    public void postCurrentVideo() {
        if (videoAdapter == null || videoAdapter.getData() == null || videoAdapter.getData().size() == 0) return;
        // Uses the pager's current position as an index into the adapter data; the early return
        // above keeps an empty list from being indexed.
        VideoPlayEvent event = new VideoPlayEvent(videoAdapter.getData().get(viewPager.getCurrentItem()).task_video_id);
        EventBus.getDefault().post(event);
    }

    private void showSelectDialog() {
        HomeSelectDialog dialog = HomeSelectDialog.newInstance(getArguments().getParcelableArrayList(KEY_FIRST), getArguments().getParcelableArrayList(KEY_SECOND));
        // Not cancelable, so back or an outside tap won't dismiss it.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager());
    }

    /**
     * Message 1 loads the first page (also for a recreated view, whose pager starts empty);
     * onDestroy removes pending message 1 so it does not run after the fragment is gone.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                refreshFirstPage();
            }
        }
    };


    private void setupViewPager() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(final int position) {
                EyeShieldManager.getInstance().refreshFloatView();
                if (position == 0) {
                    // Pull-to-refresh is enabled only on the first video, so a downward swipe on
                    // later pages moves the pager instead.
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // Prefetch: with 10 videos loaded, selecting index 8 asks for the next page;
                // loading blocks a second request before the first returns.
                if (hasMore && !loading && position == videoAdapter.getCount() - 2) {
                    loadNextPage();
                }
            }
        });
        VideoPreInfo videoPreInfo = new VideoPreInfo();
        videoPreInfo.showDownload = false;
        videoPreInfo.videoType = VideoPreInfo.TYPE_HOME;
        // Starts with no data; renderVideos fills it.
        videoAdapter = new HomeVideoPagerAdapter(getChildFragmentManager(), null, videoPreInfo);
        viewPager.setAdapter(videoAdapter);
    }


    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
    }


    private void onPullRefresh() {
        refreshFirstPage();
    }

    private void refreshFirstPage() {
        // Mode 1 makes renderVideos replace the adapter data, and resetting pageCount makes
        // buildRequest ask for page_no 0.
        loadMode = 1;
        pageCount = 0;
        loadData();
    }

    private void loadNextPage() {
        // Mode 2 appends; pageCount is left as is, so after one received page the request asks for
        // page_no 1.
        loadMode = 2;
        loading = true;
        loadData();
    }

    @Override
    protected void loadData() {
        // Uses whatever loadMode and pageCount are current, so a retry or an event repeats the
        // last kind of load.
        homeVideoViewModel.loadVideos(buildRequest());
    }

    private BaseReqEntity buildRequest() {
        BaseReqEntity reqEntity = new BaseReqEntity();
        // pageCount counts the pages received since the first page was asked for.
        reqEntity.page_no = pageCount;
        reqEntity.page_size = pageSize;
        return reqEntity;
    }

    private void observeViewModel() {
        // Observed once for the fragment's life: a recreated view adds no second observer, so
        // each page is handled once.
        if (homeVideoViewModel.videos.hasObservers()) return;
        // Errors and lists arrive on separate LiveData, and both are bound to this fragment's
        // lifecycle.
        homeVideoViewModel.getResourceData().observe(this, this::handleResource);
        homeVideoViewModel.videos.observe(this, this::handleVideoList);

    }

    private void handleResource(Resource resource) {
        showError(resource);
        // Resets loading so a later scroll to the second-to-last page can request the next page
        // again.
        loading = false;
        showErrorView();
    }

    private void handleVideoList(List list) {
        renderVideos(list);
    }

    private void renderVideos(List<RspVideoPlay> videoList) {
        finishRefresh();
        hideStateView();
        // A page shorter than pageSize (10) means the server has no more items, so further paging
        // stops; the next page asked for follows the pages received.
        hasMore = videoList.size() == pageSize;
        pageCount++;
        loading = false;
        if (loadMode == 1) {
            // hideStateView has already run, so an empty first page ends on the empty view.
            if (videoList == null || videoList.size() == 0) showEmptyView();
            videoAdapter.setData(videoList);
        } else {
            // An empty next page sets hasMore false above, which ends prefetching.
            videoAdapter.addData(videoList);
        }
    }


    @Override
    protected void onRetry() {
        super.onRetry();
        // Repeats the failed request with the current loadMode and pageCount, because pageCount
        // only advances when a page arrives.
        loadData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelectedUserInfoEvent(HomeUserInfoEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserProtocolEvent(UserProtocolEvent event) {
        showSelectDialog();
    }

    @Override
    public void onDestroyView() {
        // Clears viewPager and the click listeners bound in onCreateView.
        unbinder.unbind();
        // Pairs with the registration in onCreateView, so a recreated view gets the events again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @OnClick({R.id.view_home_photo, R.id.view_home_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_home_photo:
                takePhotoWithPermission();
                break;
            case R.id.view_home_live:
                SquareActivity.start(getContext());
                break;
        }
    }

    private void takePhotoWithPermission() {
        // Created once on first tap and reused for later taps.
        if (permission == null) permission = new RxPermissions(this);
        permission.request(Manifest.permission.CAMERA)
                .subscribe(granted -> onCameraPermission(granted));
    }

    private void onCameraPermission(Boolean granted) throws Exception {
        // A denied camera permission does nothing; the photo screen starts only when the
        // permission is granted.
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    protected void logLifecycle(String str) {
        // The log tag plus hashCode tells several HomeFragment instances apart in the log.
        Log.e("home_fragment", str + ",hashCode:" + hashCode());
    }
}
