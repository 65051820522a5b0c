/*
 * Runs a subject's learn page: it asks the view model for the textbook list, then for the home
 * info, and shows the returned catalog in an expandable list. Tapping a row's learn button starts
 * its video, or opens a membership dialog when the row is VIP-only and the user has no matching
 * membership. Subclasses must call initViews from onCreateView, and call setupRecyclerView and
 * setupBanner after super.onActivityCreated, because onStart uses the banner and the home-info
 * callback uses the adapter. subjectInfo supplies the ids for every request and check. EventBus
 * events from onCreate to onDestroy trigger reloads, membership refreshes and next-video jumps.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;
import com.pelbelor.qiaokao.aphone.common.helper.KnowledgeCatalogUtils;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.learn.adapter.KnowledgeAdapter;
import com.pelbelor.qiaokao.aphone.learn.activity.SelectTeachingMaterialActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.VideoActivity;
import com.pelbelor.qiaokao.aphone.learn.event.KnowledgeJumpEvent;
import com.pelbelor.qiaokao.aphone.learn.event.MaterialChangeEvent;
import com.pelbelor.qiaokao.aphone.learn.event.RefreshLearnEvent;
import com.pelbelor.qiaokao.aphone.learn.event.VipChangeEvent;
import com.pelbelor.qiaokao.aphone.learn.dialog.LearnVipDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearn;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearnLog;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnHomeInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnToolEntity;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnHomeViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnBaseFragment extends QKBaseFragment {

    /**
     * Scoped to this fragment, so its LiveData values outlive a recreated view and are delivered
     * again to the new view's observers.
     */
    private LearnHomeViewModel viewModel;

    protected Banner banner;
    protected KnowledgeAdapter knowledgeAdapter;
    protected RspLearnSubjectEntity subjectInfo;
    protected ArrayList<CommonMaterialEntity> materials;
    /**
     * False until the first textbook list arrives; it limits the forced-selection event in
     * onMaterialsLoaded to one post per fragment instance.
     */
    protected boolean materialsLoaded;
    protected TextView teachingMaterialView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading layout and observers are set up before requestMaterials starts the
        // textbooks-then-home-info chain. A subclass's setupRecyclerView runs right after this
        // returns, and LiveData only delivers once the view is started, so refreshKnowledge finds
        // the adapter in place.
        initLoadingLayout();
        initViewModel();
        showLoadingView();
        requestMaterials();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; events posted after this point no longer reach
        // the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play follows the visible lifetime: it starts here and stops in onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so event handlers can run while
        // knowledgeAdapter is still null; refreshLearnVip checks for that.
        EventBus.getDefault().register(this);
    }

    /**
     * Subclasses call this from onCreateView with their own layout, which must contain all three
     * ids; recyclerView is an inherited field.
     */
    protected void initViews(View view) {
        banner = view.findViewById(R.id.banner);
        recyclerView = view.findViewById(R.id.baseRecycleView);
        teachingMaterialView = view.findViewById(R.id.learn_tv_teaching_material);
        teachingMaterialView.setOnClickListener(v -> onTeachingMaterialClick(v));
    }

    private void onTeachingMaterialClick(View v) {
        SelectTeachingMaterialActivity.start(getActivity());
    }

    /**
     * The adapter starts with no data. Row taps toggle expansion, and taps on a row's child views
     * go to onItemChildClick. The empty view is inflated against the list's parent without being
     * attached, and refreshKnowledge shows it when the catalog is empty.
     */
    protected void setupRecyclerView() {
        knowledgeAdapter = new KnowledgeAdapter(null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(knowledgeAdapter);
        knowledgeAdapter.setOnItemClickListener((adapter, view, position) -> onExpandToggle(adapter, view, position));
        knowledgeAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));

        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_learn_knowledge, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * Rows with null or empty sub items are leaves and are left unchanged. The click position
     * leaves out header views, while expand and collapse count them, so the header count is added
     * back. With one header and a tap on position 3, position 4 is expanded or collapsed.
     */
    private static void onExpandToggle(BaseQuickAdapter adapter, View view, int position) {
        KnowledgeEntity entity = (KnowledgeEntity) adapter.getItem(position);
        if (entity.getSubItems() == null || entity.getSubItems().size() == 0) {
            return;
        }
        if (entity.isExpanded()) {
            adapter.collapse(position + adapter.getHeaderLayoutCount());
        } else {
            adapter.expand(position + adapter.getHeaderLayoutCount());
        }
    }

    /**
     * Only the learn button is acted on; any other child id falls through the switch and nothing
     * happens.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        KnowledgeEntity knowledgeEntity = (KnowledgeEntity) knowledgeAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.tv_knowledge_item_to_learn://去学习
                // A non-member who taps a VIP knowledge point gets the upsell dialog instead of the
                // video.
                if (knowledgeEntity.purview == KnowledgeEntity.PURVIEW_VIP && !hasMemberPermission(subjectInfo.subject_id)) {
                    showVipDialog();
                } else {
                    playKnowledgeVideo(knowledgeEntity);
                }
                break;
        }
    }

    /**
     * A row without a video url only shows a toast; it is neither marked as current nor logged.
     * Otherwise the video screen receives the knowledge, subject and book ids, the row becomes the
     * adapter's current resource, and a study record is submitted.
     */
    private void playKnowledgeVideo(KnowledgeEntity knowledgeEntity) {

        String path = knowledgeEntity.video_url;
        if (!TextUtils.isEmpty(path)) {
            VideoLeanSkipEntity entity = new VideoLeanSkipEntity();
            entity.knowledge_id = knowledgeEntity.resource_id;
            entity.video_url = path;
            entity.title = knowledgeEntity.content;
            entity.if_has_question = knowledgeEntity.if_has_question;
            entity.subject_id = subjectInfo.subject_id;
            entity.book_id = subjectInfo.book_id;
            entity.if_has_question = KnowledgeEntity.HAS_QUESTION;//全部默认有视频
            VideoActivity.start(getActivity(), entity);

            knowledgeAdapter.setCurrentResourceId(knowledgeEntity.resource_id); //记录当前知识点  目录 + 列表
            // Rebinds every row so all of them are redrawn against the new current resource id,
            // not only the tapped one.
            knowledgeAdapter.notifyDataSetChanged();

            ReqLearnLog reqLearnLog = new ReqLearnLog(subjectInfo.subject_id, subjectInfo.book_id, knowledgeEntity.resource_id);
            viewModel.submitLearnLog(reqLearnLog); //上传学习记录

        } else {
            ToastUtils.showToastCenter("资源出错");
        }
    }

    //根据科目id判断会员权限
    private boolean hasMemberPermission(int subjectId) {
        // The list from rspCenterEntity is preferred, and memberInfo is read only when that list
        // is missing; with neither list the user counts as having no membership. For subject 3,
        // the entries {member_type 3, status 1} and {member_type 20, status 0} give true through
        // the second entry.
        List<UserMemberEntity.MemberInfo> member_info_list = null;
        UserEntity userInfo = App.getUserInfo();
        if (userInfo.rspCenterEntity != null) {
            member_info_list = userInfo.rspCenterEntity.member_info_list;
        }
        //未获取到时从memberInfo中获取
        if (member_info_list == null && userInfo.memberInfo != null) {
            member_info_list = App.getUserInfo().memberInfo.member_info_list;
        }
        if (member_info_list == null) {
            return false;
        }
        for (UserMemberEntity.MemberInfo memberInfo : member_info_list) {
            //  member_type 与科目id相同或为20，且status为0
            if ((memberInfo.member_type == subjectId || memberInfo.member_type == 20) && memberInfo.status == 0) {
                return true;
            }
        }
        return false;
    }

    private void showVipDialog() {
        // The dialog lives in this fragment's child fragment manager, and its listener both closes
        // it and opens the member-center web page.
        LearnVipDialog dialog = LearnVipDialog.newInstance();
        dialog.setListener((v, fragment) -> onVipDialogAction(v, fragment));
        dialog.show(getChildFragmentManager());
    }

    private void onVipDialogAction(View v, DialogFragment fragment) {
        // Dismissed before the page opens, so the dialog is not still showing when the user comes
        // back.
        fragment.dismiss();
        CommonWebViewActivity.start(getContext(), AppConfig.resolvePath("views/pages/memberCenter.html"), true);
    }

    protected void setupBanner() {
        // Each banner item is passed to Glide as an Integer drawable id, so callers must supply
        // resource ids, as the subclasses do; any other type fails the cast. Images are
        // center-cropped into RoundedImageView instances whose corner radius comes from
        // banner_radius.
        banner.setImageLoader(new ImageLoader() {

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                loadBannerImage(context, path, imageView);
            }

            public void loadBannerImage(Context context, Object path, ImageView img) {
                Glide.with(context).load((Integer) path).centerCrop().into(img);
            }

            @Override
            public ImageView createImageView(Context context) {
                RoundedImageView img = new RoundedImageView(context);
                img.setCornerRadiusDimen(R.dimen.banner_radius);
                return img;
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        banner.setBannerStyle(0);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LearnHomeViewModel.class);
        // Tied to the view, so a view made again by the pager does not add a second set.
        viewModel.getResourceData().observe(getViewLifecycleOwner(), (resource) -> onResourceLoaded(resource));
        viewModel.homeInfo.observe(getViewLifecycleOwner(), data -> onLearnHomeLoaded(data));
        viewModel.materials.observe(getViewLifecycleOwner(), data -> onMaterialsLoaded(data));
    }

    private void onResourceLoaded(Resource response) {
        // Every value from getResourceData is treated as a failure: its message is shown and the
        // error view replaces the content.
        showError(response);
        showErrorView();
    }

    private void onLearnHomeLoaded(RspLearnHomeInfo response) {
        dismissProgress();
        hideStateView();
        refreshKnowledge(response);
    }

    private void onMaterialsLoaded(ArrayList<CommonMaterialEntity> response) {
        // This runs on each delivery, including the cached list a recreated view receives again,
        // and each run re-requests the home info.
        this.materials = response;
        requestLearnInfo(); // 教材选择刷新首页

        //若用户已经选择过教材，已选择 但是不是重新选择，不需要强制重新选择
        boolean needSelectTeachingMaterial = subjectInfo.if_user_selection != 1 && subjectInfo.subject_id == 1 && !materialsLoaded;
        // Example: subject 1 with if_user_selection 0 on the first load posts one
        // RefreshLearnEvent; any later delivery finds materialsLoaded true and posts nothing.
        if (needSelectTeachingMaterial) {
            EventBus.getDefault().post(new RefreshLearnEvent());
        }
        materialsLoaded = true;
    }

    private void refreshKnowledge(RspLearnHomeInfo homeInfo) {
        hideStateView();
        // Member status is set before the new data, so the rows bound by setNewData already see
        // it.
        knowledgeAdapter.setPlaying(hasMemberPermission(subjectInfo.subject_id));
        // A null knowledge_info, null catalog or empty catalog all show the empty layout.
        if (homeInfo.knowledge_info == null || homeInfo.knowledge_info.changedCatalog == null || homeInfo.knowledge_info.changedCatalog.size() == 0) {
            knowledgeAdapter.setNewData(null);
            knowledgeAdapter.setEmptyView(emptyView);
        } else {
            knowledgeAdapter.setCurrentResourceId(homeInfo.knowledge_info.last_study_resource_id); //记录当前知识点  目录 + 列表
            knowledgeAdapter.setNewData(homeInfo.knowledge_info.changedCatalog);
            // Opens the row at position 0 without animation, so the first chapter shows expanded
            // after each load.
            knowledgeAdapter.expand(0, false);
        }
        // Called on both branches, so the tool list is passed on even when the catalog is empty.
        onStudyToolsLoaded(homeInfo.study_tool_list);
    }

    /**
     * A hook for subclasses; it does nothing here.
     */
    protected void onStudyToolsLoaded(List<RspLearnToolEntity> tools) {

    }

    /**
     * Null until the first textbook list is delivered.
     */
    public ArrayList<CommonMaterialEntity> getMaterials() {
        return materials;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry re-requests only the home info; the textbook list is not fetched again.
        requestLearnInfo();
    }

    protected void requestLearnInfo() {
        ReqLearn reqLearn = new ReqLearn();
        reqLearn.book_id = subjectInfo.book_id;
        reqLearn.subject_id = subjectInfo.subject_id;
        viewModel.loadHomeInfo(reqLearn);
    }

    /**
     * Both this and requestLearnInfo read subjectInfo, so it must already be set when
     * onActivityCreated calls this.
     */
    protected void requestMaterials() {
        ReqGetMaterial req = new ReqGetMaterial();
        req.subject_id = subjectInfo.subject_id;
        viewModel.loadMaterials(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMaterialInfo(MaterialChangeEvent materialEvent) {
        // Every subject fragment receives this event, so events for other subjects are ignored;
        // the loading state stays until the new home info arrives.
        if (materialEvent.subjectId == subjectInfo.subject_id) {
            showLoading();
            requestLearnInfo();
        }
    }

    //开通会员后刷新学习页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLearnVip(VipChangeEvent vipChangeEvent) {
        // This handler does not filter by subject, so every registered fragment re-checks
        // membership. The null check covers events that arrive between onCreate and
        // setupRecyclerView.
        if (knowledgeAdapter != null) {
            knowledgeAdapter.setPlaying(hasMemberPermission(subjectInfo.subject_id));
            knowledgeAdapter.notifyDataSetChanged();
        }
        if (subjectInfo.subject_id == 1) {
            EventBus.getDefault().post(new RefreshLearnEvent());

        }
    }

    //跳转到下一个知识点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToNextKnowledge(KnowledgeJumpEvent jumpEvent) {
        if (jumpEvent.subjectId == subjectInfo.subject_id) {
            // The next knowledge point comes from the flat knowledgeList of the last home info,
            // not from the expandable catalog shown in the list.
            KnowledgeEntity nextKnowledge = findNextKnowledge(jumpEvent.resourceId);
            if (nextKnowledge == null) {//已经是学习页面的最后一个知识点
                ToastUtils.showToastCenter("没有更多课程");
            } else {
                VideoLeanSkipEntity entity = new VideoLeanSkipEntity();
                entity.knowledge_id = nextKnowledge.resource_id;
                entity.video_url = nextKnowledge.video_url;
                entity.title = nextKnowledge.content;
                entity.if_has_question = nextKnowledge.if_has_question;
                entity.subject_id = subjectInfo.subject_id;
                entity.book_id = subjectInfo.book_id;
                entity.if_has_question = KnowledgeEntity.HAS_QUESTION;//全部默认有视频

                // The video details are posted on EventBus instead of starting VideoActivity; the
                // current-resource update and the study log then follow as in playKnowledgeVideo.
                EventBus.getDefault().post(entity);

                knowledgeAdapter.setCurrentResourceId(nextKnowledge.resource_id); //记录当前知识点  目录 + 列表
                knowledgeAdapter.notifyDataSetChanged();

                ReqLearnLog reqLearnLog = new ReqLearnLog(subjectInfo.subject_id, subjectInfo.book_id, nextKnowledge.resource_id);
                viewModel.submitLearnLog(reqLearnLog); //上传学习记录
            }
        }
    }

    /**
     * Scans in order for the first entry with resourceId and returns the entry after it. With ids
     * [5, 8, 9], 8 gives 9, while 9 (the last) and 7 (absent) give null. A missing home info,
     * knowledge_info or list also gives null.
     */
    private KnowledgeEntity findNextKnowledge(int resourceId) {
        if (viewModel.homeInfo.getValue() != null) {
            RspLearnEntity knowledgeInfo = viewModel.homeInfo.getValue().knowledge_info;
            if (knowledgeInfo != null && knowledgeInfo.knowledgeList != null) {
                int knowledgeCount = knowledgeInfo.knowledgeList.size();
                for (int i = 0; i < knowledgeCount; i++) {
                    if (knowledgeInfo.knowledgeList.get(i).resource_id == resourceId && i < knowledgeCount - 1) {
                        return knowledgeInfo.knowledgeList.get(i + 1);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Builds a three-level tree linked through children_list: chapter and section entries have
     * type 1, and leaves have type 2, three of which have purview 2. The tree is flattened by
     * KnowledgeCatalogUtils.flattenCatalog, which is passed 111, the resource_id of entity3.
     */
    private List<MultiItemEntity> buildSampleCatalog() {
        List<KnowledgeEntity> listEntities = new ArrayList<>();

        KnowledgeEntity entity1 = new KnowledgeEntity("第1章 集合与函数概念", 1, 1);
        listEntities.add(entity1);

        //第一级目录所包含的第二级目录列表
        List<KnowledgeEntity> sunEntities = new ArrayList<>();
        entity1.children_list = sunEntities;

        KnowledgeEntity entity2 = new KnowledgeEntity("1.1 集合", 1, 11);
        sunEntities.add(entity2);

        List<KnowledgeEntity> sunEntities2 = new ArrayList<>();
        entity2.children_list = sunEntities2;

        KnowledgeEntity entity3 = new KnowledgeEntity("集合的含义", 2, 111);
        KnowledgeEntity entity4 = new KnowledgeEntity("元素与集合关系的判断", 2, 112);
        entity4.purview = 2;
        sunEntities2.add(entity3);
        sunEntities2.add(entity4);

        KnowledgeEntity entity5 = new KnowledgeEntity("1.2 有理数", 1, 12);
        sunEntities.add(entity5);

        List<KnowledgeEntity> sunEntities3 = new ArrayList<>();
        entity5.children_list = sunEntities3;

        KnowledgeEntity entity6 = new KnowledgeEntity("1.2.1 有理数及分类", 1, 121);
        sunEntities3.add(entity6);

        List<KnowledgeEntity> sunEntities4 = new ArrayList<>();
        entity6.children_list = sunEntities4;

        KnowledgeEntity entity7 = new KnowledgeEntity("有理数的含义", 2, 1211);
        entity7.purview = 2;
        KnowledgeEntity entity8 = new KnowledgeEntity("元素与集合关系的判断", 2, 1212);
        entity8.purview = 2;
        sunEntities4.add(entity7);
        sunEntities4.add(entity8);

        KnowledgeEntity entity10 = new KnowledgeEntity("1.2.2 有理数概念", 1, 122);
        sunEntities3.add(entity10);

        List<KnowledgeEntity> sunEntities5 = new ArrayList<>();
        entity10.children_list = sunEntities5;

        KnowledgeEntity entity11 = new KnowledgeEntity("有理数的分类", 2, 1221);
        sunEntities5.add(entity11);

        return KnowledgeCatalogUtils.flattenCatalog(listEntities, 111);
    }

    /**
     * Builds ten identical TYPE_FIRST rows through setSubItems, each with two TYPE_SECOND rows.
     * Each second-level row holds four TYPE_FOURTH rows (ii = 0) and then one TYPE_THIRD row (ii =
     * 1) with four more TYPE_FOURTH rows, giving five direct sub items.
     */
    private List<MultiItemEntity> buildSampleTree() {
        List<MultiItemEntity> sampleDataList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            KnowledgeEntity oneModule = new KnowledgeEntity();
            oneModule.setMyItemType(KnowledgeEntity.TYPE_FIRST);
            oneModule.content = "第一章 有理数";

            List<KnowledgeEntity> twoModuleList = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                KnowledgeEntity twoModule = new KnowledgeEntity();
                twoModule.setMyItemType(KnowledgeEntity.TYPE_SECOND);
                twoModule.content = "1.1 正数和负数" + j;

                List<KnowledgeEntity> threeModuleList = new ArrayList<>();
                for (int ii = 0; ii < 2; ii++) {
                    if (ii % 2 == 0) {
                        for (int ss = 0; ss < 4; ss++) {
                            KnowledgeEntity knowledgeEntity = new KnowledgeEntity();
                            // In every run of four leaves, the first hides its top line and the
                            // last hides its bottom line, so only the inner edges of the group
                            // keep lines.
                            if (ss == 0) {
                                knowledgeEntity.showTopLine = false;
                            }
                            if (ss == 3) {
                                knowledgeEntity.showBottomLine = false;
                            }
                            knowledgeEntity.setMyItemType(KnowledgeEntity.TYPE_FOURTH);
                            knowledgeEntity.content = "1.1.1.4 有理数的加法" + ss;
                            threeModuleList.add(knowledgeEntity);
                        }
                    } else {
                        KnowledgeEntity threeModule = new KnowledgeEntity();
                        threeModule.setMyItemType(KnowledgeEntity.TYPE_THIRD);
                        threeModule.content = "1.1.1 有理数的加法" + ii;

                        List<KnowledgeEntity> fourModuleList = new ArrayList<>();
                        for (int ss = 0; ss < 4; ss++) {
                            KnowledgeEntity knowledgeEntity = new KnowledgeEntity();
                            if (ss == 0) {
                                knowledgeEntity.showTopLine = false;
                            }
                            if (ss == 3) {
                                knowledgeEntity.showBottomLine = false;
                            }
                            knowledgeEntity.setMyItemType(KnowledgeEntity.TYPE_FOURTH);
                            knowledgeEntity.content = "1.1.1.4 有理数的加法" + ss;
                            fourModuleList.add(knowledgeEntity);
                        }
                        threeModule.setSubItems(fourModuleList);

                        threeModuleList.add(threeModule);
                    }
                }
                twoModule.setSubItems(threeModuleList);

                twoModuleList.add(twoModule);
            }
            oneModule.setSubItems(twoModuleList);

            sampleDataList.add(oneModule);
        }
        return sampleDataList;
    }
}
