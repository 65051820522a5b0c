/*
 * Shows one tab page for each subject that has a page class, built from the subject list
 * LearnViewModel loads. onActivityCreated registers observers on four LiveData streams and then
 * starts the subject and centre-info loads. The first subject result builds the pages; each later
 * result updates every page's subjectInfo and posts a MaterialChangeEvent when a page's book
 * changed. A RefreshLearnEvent sets checkSelection, so the next result can open
 * MaterialSelectDialog. Submitting a choice there reloads the subjects. The pages list,
 * checkSelection and materialDialog are shared by these callbacks, and all of them run on the main
 * thread.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.learn.dialog.MaterialSelectDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetReward;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.event.MaterialChangeEvent;
import com.pelbelor.qiaokao.aphone.learn.event.RefreshLearnEvent;
import com.pelbelor.qiaokao.aphone.learn.event.VipChangeEvent;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习: one page a subject of the student (语文, 英语), each showing the catalogue of the
 * student's book in it. A refresh re-reads the subjects: a page whose book changed reloads, and
 * the 语文 textbook is asked for while the student has not chosen one.
 */
public class LearnFragment extends QKBaseFragment {
    /**
     * These are the subject ids the server sends for the two page types; a subject with any other
     * id gets no tab.
     */
    private static final int SUBJECT_CHINESE = 1;
    private static final int SUBJECT_ENGLISH = 3;

    private LearnViewModel learnViewModel;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * An empty list marks the first load: it decides whether a subjects result builds the tabs or
     * refreshes them, and whether an error replaces the whole screen.
     */
    private final List<LearnBaseFragment> pages = new ArrayList<>();
    /**
     * Set only by refreshLearn and cleared at the end of a refresh-path result, so the textbook
     * dialog is offered at most once per refresh.
     */
    private boolean checkSelection;
    /**
     * Kept so that a second dialog is not stacked on one already shown, and so that
     * onMaterialSubmitted can dismiss it.
     */
    private MaterialSelectDialog materialDialog;

    public static LearnFragment newInstance() {
        LearnFragment fragment = new LearnFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so events are received for the fragment's
        // whole life, including while its view is being recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_fragment, container, false);
        tabLayout = view.findViewById(R.id.learn_tab_layout);
        viewPager = view.findViewById(R.id.learn_view_pager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadingLayout();
        // Scoped to this fragment, so the same view model instance is reused for as long as the
        // fragment lives.
        learnViewModel = ViewModelProviders.of(this).get(LearnViewModel.class);
        setViewModel(learnViewModel);
        learnViewModel.subjects.observe(this, this::onSubjectsLoaded);
        learnViewModel.centerInfo.observe(this, this::onCenterLoaded);
        learnViewModel.submitResult.observe(this, this::onMaterialSubmitted);
        learnViewModel.getResourceData().observe(this, this::onLoadError);
        // The loading view stays up until the first subjects result calls hideStateView, or until
        // an error arrives.
        showLoadingView();
        learnViewModel.loadSubjects();
        learnViewModel.loadCenterInfo(new ReqGetReward());
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        learnViewModel.loadSubjects();
        learnViewModel.loadCenterInfo(new ReqGetReward());
    }

    private void onLoadError(Resource<String> resource) {
        showError(resource);
        // With pages already built, an error is only reported and the tabs stay visible; only an
        // empty screen switches to the error view.
        if (pages.isEmpty()) {
            showErrorView();
        }
    }

    private void onSubjectsLoaded(List<RspLearnSubjectEntity> subjects) {
        hideStateView();
        if (pages.isEmpty()) {
            List<String> titles = new ArrayList<>();
            List<Fragment> fragments = new ArrayList<>();
            for (RspLearnSubjectEntity subject : subjects) {
                // Id 1 maps to the Chinese page and id 3 to the English page; any other id yields
                // null and is skipped, so titles and fragments stay aligned index by index. For
                // example, subjects 1, 2 and 3 produce two tabs titled 语文 and 英语.
                LearnBaseFragment page = subject.subject_id == SUBJECT_CHINESE ? LearnChineseFragment.newInstance()
                        : subject.subject_id == SUBJECT_ENGLISH ? LearnEnglishFragment.newInstance() : null;
                if (page != null) {
                    page.subjectInfo = subject;
                    pages.add(page);
                    fragments.add(page);
                    titles.add(subject.subject_id == SUBJECT_CHINESE ? "语文" : "英语");
                }
            }
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
            tabLayout.setViewPager(viewPager);
            // Returning here means the first result neither posts MaterialChangeEvent, nor offers
            // the dialog, nor clears checkSelection.
            return;
        }
        // Pages are matched by subject_id. A returned subject without a page is ignored, and a
        // page whose subject is missing from the result keeps its old info.
        for (RspLearnSubjectEntity subject : subjects) {
            for (LearnBaseFragment page : pages) {
                if (page.subjectInfo.subject_id == subject.subject_id) {
                    // The comparison has to happen before the overwrite below. For example, an old
                    // book_id of 12 and a new one of 15 give true, and a MaterialChangeEvent is
                    // posted for that subject.
                    boolean bookChanged = page.subjectInfo.book_id != subject.book_id;
                    page.subjectInfo = subject;
                    if (bookChanged) {
                        EventBus.getDefault().post(new MaterialChangeEvent(subject.subject_id));
                    }
                    // The dialog is shown only after a refresh, only for Chinese, only while the
                    // user has not chosen a textbook, and only once the page holds the materials
                    // the dialog is built from.
                    if (checkSelection && subject.subject_id == SUBJECT_CHINESE && subject.if_user_selection != 1
                            && page.getMaterials() != null) {
                        showMaterialDialog(page);
                    }
                }
            }
        }
        checkSelection = false;
    }

    private void showMaterialDialog(LearnBaseFragment page) {
        // If a dialog is already attached, it is left as it is instead of a second one being
        // opened.
        if (materialDialog != null && materialDialog.isAdded()) {
            return;
        }
        materialDialog = MaterialSelectDialog.newInstance(page.getMaterials());
        // The dialog's fragment argument goes unused; the choice is sent through the view model,
        // and its outcome arrives via submitResult.
        materialDialog.setListener((req, fragment) -> onMaterialSelected(req, fragment));
        materialDialog.show(getChildFragmentManager());
    }

    private void onMaterialSelected(ReqSubmitMaterial req, DialogFragment fragment) {
        learnViewModel.submitMaterial(req);
    }

    private void onMaterialSubmitted(Boolean success) {
        // On success the subjects are reloaded. checkSelection was already cleared after the
        // result that opened the dialog, so this reload updates the page's book without offering
        // the dialog again.
        if (success) {
            materialDialog.dismiss();
            learnViewModel.loadSubjects();
        } else {
            ToastUtils.showToast("教材提交失败");
        }
    }

    // the memberships mark the VIP points of the pages
    private void onCenterLoaded(RspCenterEntity center) {
        // The centre info is stored before the event is posted, so subscribers that read the user
        // info see the new memberships.
        App.getUserInfo().rspCenterEntity = center;
        EventBus.getDefault().post(new VipChangeEvent());
    }

    /**
     * Delivered on the main thread, because the handler changes fragment state and starts view
     * model loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLearn(RefreshLearnEvent event) {
        checkSelection = true;
        learnViewModel.loadSubjects();
    }
}
