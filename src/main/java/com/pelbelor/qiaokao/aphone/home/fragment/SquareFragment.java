/*
 * Loads the list of subjects once, lazily, and builds one tab per subject, each page a
 * SquareLiveFragment of TYPE_SQUARE for that subject. The load starts in initPage if the fragment
 * is already visible, or later from onFragmentVisible, and dataLoaded stops it from repeating. The
 * loading view shown in initPage stays until a child page posts a LoadingEvent of TYPE_SQUARE over
 * EventBus. Failures go to the base class's showError.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.home.event.LoadingEvent;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveSquareViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SquareFragment extends QKBaseFragment
{

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager        viewPager;
    /**
     * Holds the binding made in onCreateView; it is released in onDestroyView.
     */
    Unbinder unbinder;
    private LiveSquareViewModel liveSquareViewModel;

    public static SquareFragment newInstance()
    {
        return new SquareFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.live_square_fragment,container,false);
        unbinder= ButterKnife.bind(this,view);
        // Registered with each view and removed in onDestroyView, so a recreated view hears
        // LoadingEvent again.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onFragmentVisible() {
        // Visibility callback from the base class; it loads only while setupTabs has not yet run.
        if(!dataLoaded){
            loadSubjects();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initPage();
    }


    private void initPage() {
        // Scoped to the fragment, so the view model and its last subject list outlive a recreated
        // view, and the new view's observers receive that list again.
        liveSquareViewModel=ViewModelProviders.of(this).get(LiveSquareViewModel.class);
        observeViewModels();
        initLoadingLayout();
        showLoadingView();
        if(getUserVisibleHint()){
            if(!dataLoaded){
                loadSubjects();
            }
        }
    }

    private void loadSubjects() {
        // Returns when called before initPage has created the view model.
        if(liveSquareViewModel==null)
            return;
        ReqSubject subject=new ReqSubject();
        subject.type=1;
        liveSquareViewModel.loadSubjects(subject);
    }

    //当数据加载好的时候 更新视图
    private void onSubjectsLoaded(List list) {
         setupTabs(list);
    }

    private void observeViewModels() {
        // Bound to the view's lifecycle, so each new view registers fresh observers, and the old
        // ones stop with their view.
        liveSquareViewModel.subjects.observe(getViewLifecycleOwner(),this::onSubjectsLoaded);
        liveSquareViewModel.getResourceData().observe(getViewLifecycleOwner(),this::handleLoadState);
    }

    private void handleLoadState(Resource resource) {

        showError(resource);
    }

    private void setupTabs(List<RspSubject> subjects)
    {
        // Set before the empty check, so a null or empty list also counts as loaded and is not
        // requested again on later visibility.
        dataLoaded=true;
        if (subjects == null || subjects.size() == 0)
        {
            showEmptyView();
            return;
        }
        List<String> titles = new ArrayList<>(subjects.size());
        List<Fragment> fragments = new ArrayList<>(subjects.size());
        for (RspSubject subject : subjects)
        {
            titles.add(subject.subject_name);
           Fragment fragment= SquareLiveFragment.newInstance(subject, SquareLiveFragment.TYPE_SQUARE);
            fragments.add(fragment);
        }
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(tabPagerAdapter);
        // Keeps every subject page alive off screen so switching tabs does not destroy pages or
        // their loaded lists; with 5 subjects the limit is 5.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);

    }
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent){
        if(loadingEvent.type== SquareLiveFragment.TYPE_SQUARE){
            hideStateView();
        }
    }
}
