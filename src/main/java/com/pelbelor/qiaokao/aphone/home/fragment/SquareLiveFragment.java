/*
 * Shows one subject's live sessions as a paged two-column grid, loaded from either the square list
 * or the followed list, according to the type passed to newInstance. Data loads lazily on first
 * visibility, sets dataLoaded and posts a LoadingEvent so the parent can hide its loading view.
 * Tapping an item's follow area sends the current follow flag and records the position. On success
 * the item is toggled and an event is posted, which the page of the other type for the same
 * subject uses to update its own copy. The EventBus registration spans onCreate to onDestroy, so
 * pages kept off screen still receive these events.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveOverActivity;
import com.pelbelor.qiaokao.aphone.home.adapter.LiveSquareAdapter;
import com.pelbelor.qiaokao.aphone.home.event.LiveFollowEvent;
import com.pelbelor.qiaokao.aphone.home.event.LiveSubscribeEvent;
import com.pelbelor.qiaokao.aphone.home.event.LoadingEvent;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveSquare;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqUpdateLiveFollowState;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveSquareViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class SquareLiveFragment extends QKBaseFragment {
    /**
     * TYPE_SQUARE selects loadLiveSquare and LiveSubscribeEvent, and TYPE_COLLECT selects
     * loadLiveAttention and LiveFollowEvent; any other value loads nothing and posts no follow
     * event.
     */
    public static final int TYPE_SQUARE = 1;
    public static final int TYPE_COLLECT = 2;
    private RspSubject         subject;
    private int                type;
    /**
     * Kept so getFollowTextView can find the on-screen item view for a position.
     */
    private GridLayoutManager  layoutManager;
    private LiveSquareViewModel squareViewModel;
    /**
     * Position of the last follow click; onFollowResult reads the item there.
     */
    private int selectedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plat_common_refresh_layout, container, false);
    }

    /**
     * The "KEY_FIRST" and "KEY_SECOND" arguments are read back in onCreate, so the fragment must
     * be built here.
     */
    public static SquareLiveFragment newInstance(RspSubject subject, int type) {
        SquareLiveFragment fragment = new SquareLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", subject);
        bundle.putInt("KEY_SECOND", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not per view, to match the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        subject = getArguments().getParcelable("KEY_FIRST");
        type = getArguments().getInt("KEY_SECOND");
        // Inherited page size used by loadData, so each request asks for 10 items.
        pageSize = 10;
        squareViewModel = ViewModelProviders.of(this).get(LiveSquareViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadMoreEnabled(true);
        initPage();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFragmentVisible() {
        if (!dataLoaded) {
            loadData();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        loadData();
    }

    private void initPage() {
        observeViewModel();
        initList();
        // Loads now only if the page is already visible; otherwise onFragmentVisible starts the
        // load.
        if (getUserVisibleHint() && !dataLoaded) {
            loadData();
        }
    }


    private void observeViewModel() {
        // The list and errors go to the current view, once each; a follow result is handled once
        // by the fragment, so a recreated view does not toggle the item again.
        squareViewModel.liveSquares.observe(getViewLifecycleOwner(), this::onLivesLoaded);
        squareViewModel.getResourceData().observe(getViewLifecycleOwner(), this::onLoadingState);
        if (!squareViewModel.followState.hasObservers()) {
            squareViewModel.followState.observe(this, this::onFollowResult);
        }
    }

    //当数据加载完毕的时候 隐藏page  的loadingView
    private void onLivesLoaded(List list) {
        // Marks the page as loaded and notifies the parent before handing the list to the base
        // class.
        dataLoaded=true;
        EventBus.getDefault().post(new LoadingEvent(type));
        onDataLoaded(list);
    }

    private void onLoadingState(Resource resource) {
        showError(resource);
    }

    private void onFollowResult(Resource resource) {
        dismissProgress();
       // Reads the item at the last clicked position. The toast below uses the item's flag before
       // toggleFollow flips it, so a flag of 1 means the item has just been unfollowed.
       RspLiveSquareEntity entity=(RspLiveSquareEntity)adapter.getItem(selectedPosition);
        // The cast requires resource.data to be a Boolean.
        boolean result = (boolean) resource.data;
        if (result) {
            if(entity.if_attention==1){
                ToastUtils.showToastCenter("取消关注直播");
            }else{
                ToastUtils.showToastCenter("已经关注直播");
            }
            // The event type follows this page's type so that only pages of the other type react:
            // a square page posts LiveSubscribeEvent, which collect pages handle, and a collect
            // page posts LiveFollowEvent, which square pages handle.
            if (type == TYPE_SQUARE) {
                EventBus.getDefault().post(new LiveSubscribeEvent(subject.subject, entity.id));
            } else if(type == TYPE_COLLECT){
                EventBus.getDefault().post(new LiveFollowEvent(subject.subject, entity.id));
            }
            ((LiveSquareAdapter) adapter).toggleFollow(selectedPosition,getFollowTextView(selectedPosition));
        } else {
            // On failure the item is left unchanged, and the resource's message is shown.
            ToastUtils.showToast(resource.message);
        }
    }

    /**
     * Returns the follow label of the item's current view, or null when that position is not laid
     * out on screen.
     */
    private TextView getFollowTextView(int position){
        View view=layoutManager.findViewByPosition(position);
        if(view!=null){
            return view.findViewById(R.id.tv_live_follow);
        }
        return null;
    }

    /**
     * Number of columns in the grid.
     */
    private static final int SPAN_COUNT = 2;

    private void initList() {
        initRefreshViews();
        layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveSquareAdapter(R.layout.live_square_fragment_item, null);
        initAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> openLiveRoom(adapter, view, position));
        // Child clicks go to onFollowClick, which acts only on the follow area's id.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onFollowClick(adapter, view, position));
    }

    /**
     * Status 1 opens LiveActivity, and 3 opens LiveOverActivity. Status 2 opens LiveActivity only
     * when start_time is under 600 seconds away or already past, and otherwise shows a toast. Any
     * other value does nothing.
     */
    private void openLiveRoom(BaseQuickAdapter adapter, View view, int position) {
        RspLiveSquareEntity entity = (RspLiveSquareEntity) adapter.getItem(position);
        if (entity.live_status == 2) {
            //直播开始前十分钟内可以观看直播
            long nowTime = System.currentTimeMillis() / 1000;
            if ((entity.start_time - nowTime) < 600) {
                LiveActivity.start(getContext(), new LiveSkipEntity(entity.id,entity.title,entity.template));
            } else {
                ToastUtils.showToastCenter("直播暂未开始");
            }
        } else if (entity.live_status == 3) {
            LiveOverActivity.start(getContext(), new LiveSkipEntity(entity.id,entity.title));
        } else if (entity.live_status == 1) {
            LiveActivity.start(getContext(),new LiveSkipEntity(entity.id,entity.title,entity.template));
        }
    }

    private void onFollowClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ll_live_follow_click) {
            //关注/取消关注
            RspLiveSquareEntity entity = (RspLiveSquareEntity) adapter.getItem(position);
            ReqUpdateLiveFollowState request = new ReqUpdateLiveFollowState();
            request.live_id = entity.id;
            // Sends the flag as it is now; the item changes only when onFollowResult sees success.
            request.status = entity.if_attention;
            // The progress dialog stays up until onFollowResult dismisses it.
            showProgressDialog();
            squareViewModel.updateFollowState(request);
            //点击后的位置
            selectedPosition=position;
        }
    }

    @Override
    protected void loadData() {
        // Returns when called before onCreate has created the view model.
        if (squareViewModel == null)
            return;
        ReqLiveSquare request = new ReqLiveSquare();
        // The page number comes from the inherited pageCount, and the size from pageSize, set to
        // 10 in onCreate.
        request.page_no = pageCount;
        request.page_size = pageSize;
        request.subject = subject.subject;
        if (type == TYPE_SQUARE) {
            squareViewModel.loadLiveSquare(request);
        } else if (type == TYPE_COLLECT) {
            squareViewModel.loadLiveAttention(request);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowList(LiveSubscribeEvent event) {
        if (type == TYPE_COLLECT && event.subject == this.subject.subject) {
            LiveSquareAdapter liveSquareAdapter = (LiveSquareAdapter) adapter;
            int position = liveSquareAdapter.findPositionById(event.liveId);
            // findPositionById returns -1 when no item has the id.
            if (position != -1) {
                liveSquareAdapter.toggleFollow(position, getFollowTextView(position));
            } else {
                requestRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSquareList(LiveFollowEvent event) {
        if (type == TYPE_SQUARE && event.subject == this.subject.subject) {
            LiveSquareAdapter liveSquareAdapter = (LiveSquareAdapter) adapter;
            int position = liveSquareAdapter.findPositionById(event.liveId);
            if (position != -1) {
                liveSquareAdapter.toggleFollow(position, getFollowTextView(position));
            }
        }
    }
}
