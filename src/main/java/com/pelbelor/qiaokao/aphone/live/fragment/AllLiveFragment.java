/*
 * Shows one paged list of live sessions: type 1 is all lives and type 2 is the user's own, chosen
 * by the int given to newInstance. Requests go out through three view models, and their LiveData
 * results come back to observers registered once in initViewModels. List pages go to the base
 * class's onDataLoaded, a live-info result opens the live, and a follow result flips the clicked
 * item's follow state. Type 1 also gets a header with an ad banner and a search box whose number
 * filters the list. The two types keep each other in step through EventBus events after a follow
 * change, and either type reloads when a live closes.
 */
package com.pelbelor.qiaokao.aphone.live.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.CourseAdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ReqCourseAd;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.common.helper.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.helper.UrlConstants;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.common.viewmodel.CourseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;
import com.pelbelor.qiaokao.aphone.live.adapter.LiveListAdapter;
import com.pelbelor.qiaokao.aphone.live.event.RefreshMyFollowEvent;
import com.pelbelor.qiaokao.aphone.live.event.FollowChangedEvent;
import com.pelbelor.qiaokao.aphone.live.event.LiveCloseEvent;
import com.pelbelor.qiaokao.aphone.live.util.LiveHelper;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;
import com.pelbelor.qiaokao.aphone.live.view.ClearEditText;
import com.pelbelor.qiaokao.aphone.live.viewmodel.LiveListViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.JsonHp;

/**
 * 处理一些加载数据逻辑， 根据不同类型显示不同数据
 */
public class AllLiveFragment extends QKBaseFragment {

    /**
     * Created in initViewModels; requests are sent through these and their results arrive only
     * through the LiveData observers registered there.
     */
    private LiveListViewModel liveListViewModel;
    private CourseViewModel courseViewModel;
    private TeacherFollowViewModel teacherFollowViewModel;
    /**
     * Exists only for type 1, inside the header; null otherwise, which loadData checks before
     * reading a search number.
     */
    private ClearEditText searchEditText;

    /**
     * Also only created for type 1; the ad observer skips showing ads while it is null.
     */
    private Banner banner;
    /**
     * The ads last handed to the banner, kept so a click position can be mapped back to its ad.
     */
    private List<CourseAdEntity> bannerAds;

    /**
     * Stores the type in the arguments so onCreate can read it back, including after the system
     * recreates the fragment; 1 builds the all-lives list with its header, 2 the user's list.
     */
    public static AllLiveFragment newInstance(int type) {
        AllLiveFragment allLiveFragment = new AllLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FIRST, type);
        allLiveFragment.setArguments(bundle);
        return allLiveFragment;
    }

    private static final String KEY_FIRST = "KEY_FIRST";
    /**
     * Read once in onCreate; decides the header, the request type and which follow events are
     * posted or handled.
     */
    private int fragmentType;

    private LinearLayoutManager layoutManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three @Subscribe handlers below
        // receive events for the fragment's whole life.
        EventBus.getDefault().register(this);
        // Throws if the fragment was built without newInstance, since getArguments is then null.
        fragmentType = getArguments().getInt(KEY_FIRST);
        // Each request asks for 20 items; pageCount, kept by the base class, picks the page.
        pageSize = 20;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plat_common_refresh_layout, container, false);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry reissues the list request through loadData, which reads the current page and
        // search box again.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View models and the list must exist before requestBannerAds and requestRefresh use them;
        // loadData returns early while liveListViewModel is null.
        initPage();
        // Only the all-lives list asks for ads, since only it has a banner to show them in.
        if (fragmentType == 1) {
            requestBannerAds();
        }
        requestRefresh();
    }

    private void initPage() {
        initViewModels();
        initList();
    }


    private View createHeaderView() {
        View headerView;
        headerView = View.inflate(getContext(), R.layout.all_live_header, null);
        initBanner(headerView);
        searchEditText = headerView.findViewById(R.id.et_search);
        // Every text change, including clearing the box, refreshes the list; loadData then reads
        // the box again to pick the live number.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    requestRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return headerView;
    }


    protected void initBanner(View headerView) {

        banner = headerView.findViewById(R.id.banner);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The cast holds because showBanners hands the banner the CourseAdEntity list
                // itself as its image sources.
                CourseAdEntity ad = (CourseAdEntity) path;
                GlideImageLoader.loadImage(context, imageView, ad.image_url);
            }

            @Override
            public ImageView createImageView(Context context) {
                // Each page is a rounded image view holding a placeholder until displayImage loads
                // the ad image into it.
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setCornerRadiusDimen(R.dimen.banner_radius);
                imageView.setImageResource(R.drawable.assistant_list_item_img_holder);
                return imageView;
            }
        });

        banner.setOnBannerListener(this::onBannerClick);
        banner.setBannerStyle(0);

    }

    private void onBannerClick(int position) {
        if (bannerAds != null) {
            CourseAdEntity courseAdEntity;
            // Banner positions index the same list given to setImages, so position 0 is the first
            // ad in bannerAds.
            courseAdEntity = bannerAds.get(position);
            if (courseAdEntity != null) {
                try {
                    // jump_op holds JSON describing where to go; an empty value means the ad has
                    // no target, and a parse failure is caught below, so the click then does
                    // nothing.
                    if (!TextUtils.isEmpty(courseAdEntity.jump_op)) {
                        JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(courseAdEntity.jump_op, JumpOpEntity.class);
                        if (jumpOpEntity != null) {
                            MessageJumper.dispatchJump(getContext(), jumpOpEntity, false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void requestBannerAds() {
        // The result arrives through the courseAdData observer, which passes only a non-empty list
        // on to showBanners.
        courseViewModel.requestCourseAd(new ReqCourseAd(31));
    }

    private void showBanners(List<CourseAdEntity> courseAds) {
        // bannerAds is replaced before setImages so a click always maps to the list the banner is
        // showing; the banner is made visible only once ads exist.
        bannerAds = courseAds;
        banner.setVisibility(View.VISIBLE);
        banner.setImages(courseAds);
        banner.start();
    }

    private void initList() {
        initRefreshViews();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; pages arrive through onDataLoaded from the list
        // observer.
        adapter = new LiveListAdapter(R.layout.live_list_item_layout, null);
        initAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            AllLiveFragment.this.onItemChildClick(adapter, view, position);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AllLiveFragment.this.onItemClick(adapter, view, position);
        });
        // Only type 1 gets the header; setHeaderAndEmpty keeps the banner and search box on screen
        // when no lives match, so a search can still be changed.
        if (fragmentType == 1) {
            View header = createHeaderView();
            adapter.addHeaderView(header);
            adapter.setHeaderAndEmpty(true);
        }
    }


    private int pendingPosition;//记录用户点击关注所在的position

    /**
     * 处理列表项中关注按钮、老师头像及老师名字的点击
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LiveListItemEntity item = (LiveListItemEntity) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.tv_live_follow:
                ReqTeacherAttention reqTeacherAttention = new ReqTeacherAttention();
                // The request carries the item's current state, and the follow observer later
                // reads the same field to tell a follow from an unfollow.
                reqTeacherAttention.teacher_uid = item.teacher_uid;
                reqTeacherAttention.status = item.if_attention;
                requestFollow(reqTeacherAttention);
                // Read back by the followResult observer to find which item the result belongs to.
                pendingPosition = position;
                break;
            case R.id.tv_teacher_name:
            case R.id.iv_teacher_head:
                if (item != null) {
                    LiveInfoEntity liveInfoEntity = new LiveInfoEntity();
                    liveInfoEntity.id = item.id;
                    liveInfoEntity.teacher_uid = item.teacher_uid;
                    liveInfoEntity.subject_id = item.subject_id;
                    // Opens the teacher's page; the URL is built without the from parameter that
                    // buildLiveUrl adds.
                    CommonWebViewActivity.start(getContext(), UrlUtils.formatUrl(LiveHelper.buildLiveUrlWithoutSource(UrlConstants.TEACHER_PAGE_URL, liveInfoEntity)), true);
                }
                break;
        }
    }

    /**
     * 点击列表项时请求直播间信息
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveListItemEntity item = (LiveListItemEntity) adapter.getData().get(position);
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = item.id;
        // The dialog stays up until onLiveInfoResult dismisses it.
        showProgressDialog();
        liveListViewModel.requestLiveInfo(reqLive);
    }

    private void requestFollow(ReqTeacherAttention reqTeacherAttention) {
        showProgressDialog();
        // Either the followResult observer or the follow resource observer dismisses the dialog
        // opened here.
        teacherFollowViewModel.follow(reqTeacherAttention);
    }


    /**
     * 创建ViewModel并监听数据变化
     */
    private void initViewModels() {
        // ViewModelProviders scopes these to the fragment, so the same instances are returned when
        // the view is rebuilt or the configuration changes.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        liveListViewModel = ViewModelProviders.of(this).get(LiveListViewModel.class);
        teacherFollowViewModel = ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
        // Observed once for the fragment's life: a recreated view, which reloads its list, adds no
        // second observer and is not handed the last follow or live result again.
        if (liveListViewModel.liveListData.hasObservers()) {
            return;
        }
        liveListViewModel.getResourceData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                showError(resource);
            }
        });
        liveListViewModel.liveListData.observe(this, liveListItemEntities -> {
            AllLiveFragment.this.onLiveListChanged(liveListItemEntities);
        });
        liveListViewModel.liveInfoData.observe(this, liveInfoEntityResource -> {
            AllLiveFragment.this.onLiveInfoResult(liveInfoEntityResource);
        });
        teacherFollowViewModel.followResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                dismissProgress();
                // pendingPosition selects the clicked item; its if_attention still holds the state
                // from before the request.
                LiveListItemEntity data = (LiveListItemEntity) adapter.getItem(pendingPosition);
                // 0 means the user just followed, so the adapter is told state 1 for that
                // teacher's uid; type 1 then asks the type 2 list to reload, while type 2 tells
                // type 1 which teacher changed and to what.
                if (data.if_attention == 0) {
                    ToastUtils.showToastCenter("关注成功");
                    ((LiveListAdapter) adapter).updateAttention(1, data.teacher_uid);
                    if (fragmentType == 1) {
                        EventBus.getDefault().post(new RefreshMyFollowEvent());
                    } else if (fragmentType == 2) {
                        EventBus.getDefault().post(new FollowChangedEvent(1, data.teacher_uid));
                    }
                } else {
                    ToastUtils.showToastCenter("取消关注");
                    ((LiveListAdapter) adapter).updateAttention(0, data.teacher_uid);
                    if (fragmentType == 1) {
                        EventBus.getDefault().post(new RefreshMyFollowEvent());
                    } else if (fragmentType == 2) {
                        EventBus.getDefault().post(new FollowChangedEvent(0, data.teacher_uid));
                    }
                }
            }
        });
        teacherFollowViewModel.getResourceData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                // A failed follow ends the wait and shows the message carried by the resource.
                dismissProgress();
                ToastUtils.showToastCenter(resource.message);
            }
        });
        courseViewModel.courseAdData.observe(this, new Observer<List<CourseAdEntity>>() {
            @Override
            public void onChanged(@Nullable List<CourseAdEntity> courseAdEntities) {
                // banner is null in type 2, which has no header.
                if (courseAdEntities != null && courseAdEntities.size() > 0 && banner != null) {
                    showBanners(courseAdEntities);
                }
            }
        });
    }

    private void onLiveListChanged(List<LiveListItemEntity> data) {
        onDataLoaded(data);
    }

    private void onLiveInfoResult(Resource<LiveInfoEntity> liveInfoEntityResource) {
        dismissProgress();
        // Only SUCCESS opens the live; any other status shows the resource message instead.
        if (liveInfoEntityResource.status == Resource.Status.SUCCESS) {
            LiveHelper.openLive(liveInfoEntityResource.data,getContext());
        } else {
            ToastUtils.showToastCenter(liveInfoEntityResource.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyFollow(RefreshMyFollowEvent event) {
        // Only the user's list reloads; type 1 posts this event, and its own rows were already
        // updated by the follow observer.
        if (fragmentType == 2) {
            requestRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAllLive(FollowChangedEvent event) {
        // Type 2 posts this; type 1 applies the new state to that teacher's rows without a network
        // reload.
        if (fragmentType == 1) {
            ((LiveListAdapter) adapter).updateAttention(event.status, event.teacherUid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWhenReturn(LiveCloseEvent event) {
        // Either list reloads when a live closes, so statuses and follow states are fetched again
        // on return.
        requestRefresh();
    }


    @Override
    protected void loadData() {
        if (liveListViewModel == null) {
            return;
        }
        ReqLiveList reqLiveList = new ReqLiveList();
        // page_no comes from the base class's pageCount.
        reqLiveList.page_no = pageCount;
        reqLiveList.page_size = pageSize;
        reqLiveList.type = fragmentType;
        try {
            // A search number is sent only when the box exists and is not empty: "123" sends
            // live_no 123, while "12a" throws inside Integer.valueOf, the catch leaves live_no
            // unset, and the unfiltered list is requested.
            if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText())) {
                reqLiveList.live_no = Integer.valueOf(searchEditText.getText().toString());
            }
        } catch (Exception e) {
        }
        // The page comes back through the liveListData observer registered in initViewModels.
        liveListViewModel.requestLiveList(reqLiveList);
    }

}
