/*
 * Shows the summary screen for one finished live session. It reads the session id from its
 * arguments, asks LiveOverViewModel for the summary, and fills in the host's name, avatar, follow
 * icon and formatted duration, plus a two-column grid of recommended sessions. Tapping the follow
 * icon sends the current follow flag to TeacherFollowViewModel, and a successful result flips the
 * flag held in liveCount and swaps the icon. A load failure shows the base class error view, and
 * its retry repeats the request. Tapping a recommended item opens a live room, another summary
 * screen or a toast, depending on the item's status.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.home.adapter.LiveSquareAdapter;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveOverActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveOver;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveOverViewModel;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveOverFragment extends QKBaseFragment
{

    @BindView(R.id.img_close)
    ImageView           imgClose;
    @BindView(R.id.img_teacher_header)
    CircleImageView     imgTeacherHeader;
    @BindView(R.id.img_teacher_follow)
    ImageView           imgTeacherFollow;
    @BindView(R.id.tv_teacher_name)
    TextView            tvTeacherName;
    @BindView(R.id.tv_live_time)
    TextView            tvLiveTime;
    @BindView(R.id.rv_content)
    RecyclerView        recyclerView;
    private LiveOverViewModel  liveViewModel;
    private TeacherFollowViewModel  followViewModel;
    Unbinder unbinder;
    /**
     * Holds the last summary bound by bindLiveCount. The follow click reads its flag and teacher
     * id, and toggleFollow writes the flipped flag back, so this object carries the current follow
     * state.
     */
    private RspLiveCount liveCount;
    /**
     * Number of columns in the recommended grid.
     */
    private static final int SPAN_COUNT = 2;

    /**
     * Stores the session under "KEY_FIRST", where requestLiveCount reads it, so the fragment must
     * be built through this factory.
     */
    public static LiveOverFragment newInstance(LiveSkipEntity live)
    {
        LiveOverFragment fragment=new LiveOverFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("KEY_FIRST",live);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the fragment rather than to its view, so they survive a
        // recreated view and keep their last values.
        liveViewModel = ViewModelProviders.of(this).get(LiveOverViewModel.class);
        followViewModel=ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.live_end_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.img_close, R.id.img_teacher_follow})
    public void onViewClicked(View view)
    {
        switch (view.getId()) {
            case R.id.img_close:
                //关闭 结束页面
                getActivity().finish();
                break;
            case R.id.img_teacher_follow:
                //关注  取消关注
                ReqTeacherAttention request=new ReqTeacherAttention();
                // Sends the flag as it is now, not the desired one; the icon and flag change only
                // later, in toggleFollow, once the result arrives.
                request.status=liveCount.if_attention;
                request.teacher_uid=liveCount.teacher_uid;
                followViewModel.follow(request);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initPage();
    }

    private void initPage()
    {
        // Inflated against the recycler view's parent to get layout params but not attached; it
        // goes into the inherited emptyView field.
        emptyView = getLayoutInflater().inflate(R.layout.live_over_recommend_empty, (ViewGroup) recyclerView.getParent(), false);
        // Observers are attached before the loading view is shown and the request is sent, so the
        // response goes to showLiveOver or handleLoadState.
        observeViewModels();
        initLoadingLayout();
        showLoadingView();
        initRecommendList();
        requestLiveCount();
    }

    //显示直播人信息的时候 绑定数据
    private void bindLiveCount(RspLiveCount count) {
        liveCount=count;
        tvTeacherName.setText(count.teacher_name);
        // Only a flag of exactly 1 shows the followed icon; 0 or any other value shows the follow
        // icon.
        if(count.if_attention==1){
            imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_followed);
        }
        else
        {
            imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_follow);
        }
        GlideImageLoader.loadImage(this,imgTeacherHeader,count.teacher_avatar_url);
        // The duration in seconds goes through formatLiveTime, so 3725 is shown as "1:02:05".
        tvLiveTime.setText("直播时长 "+formatLiveTime(count.live_time));
    }


    //处理直播的时间
    private String formatLiveTime(int time){
       StringBuilder builder=new StringBuilder();
       int second=time%60;//秒
        int hours=time/3600;
        int minute;//分钟
        if(hours>0){
            builder.append(hours);
            builder.append(":");
            minute=(time-hours*3600)/60;
        }else {
           minute=time/60;
        }
        if(minute>=10){
            builder.append(minute);
            builder.append(":");
        }
        else{
            builder.append("0");
            builder.append(minute);
            builder.append(":");
        }
       if(second>=10){
           builder.append(second);
       }else{
         builder.append("0");
           builder.append(second);
       }
       return builder.toString();
    }
    private void showRecommendList(List<RspLiveSquareEntity> squareEntities) {
        onDataLoaded(squareEntities);
    }


    private void observeViewModels() {
        // Observed once for the fragment's life: a recreated view, which reloads the summary, is
        // not handed the last follow result again.
        if (liveViewModel.liveOver.hasObservers()) {
            return;
        }
        // The owner is the fragment, not its view, so these observers last until onDestroy; the
        // guard above blocks a second registration when initPage runs again for a new view.
        liveViewModel.liveOver.observe(this, this::showLiveOver);
        liveViewModel.getResourceData().observe(this, this::handleLoadState);
        followViewModel.followResult.observe(this,this::toggleFollow);
    }

    //显示直播的相关信息
    private void showLiveOver(RspLiveOver liveOver) {
        hideStateView();
        bindLiveCount(liveOver.rspLiveCount);
        showRecommendList(liveOver.rspRecommend);
    }

    /**
     * Any update from the resource data, whatever it holds, replaces the current state view with
     * the error view.
     */
    private void handleLoadState(Resource resource) {
        hideStateView();
        showErrorView();
    }

    //关注和 取消 关注
    private void toggleFollow(Boolean success) {
        if(success){
            if(liveCount.if_attention==1){
                liveCount.if_attention=0;
                ToastUtils.showToastCenter("取消关注成功");
                imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_follow);
            }else {
                liveCount.if_attention=1;
                ToastUtils.showToastCenter("关注成功");
                imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_followed);
            }
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // After the base class's retry handling, sends the summary request again.
        requestLiveCount();
    }

    private void initRecommendList() {
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with a null list; items arrive later through showRecommendList.
        adapter = new LiveSquareAdapter(R.layout.live_square_fragment_item, null);
        initAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> openLiveRoom(adapter, view, position));
    }

    /**
     * Picks the target by the item's live_status. Status 1 opens LiveActivity with the item's
     * template, and 3 opens LiveOverActivity without one. Status 2 opens LiveActivity only near
     * start_time and otherwise shows a toast. Any other value does nothing.
     */
    private void openLiveRoom(BaseQuickAdapter adapter, View view, int position) {
        RspLiveSquareEntity entity = (RspLiveSquareEntity) adapter.getItem(position);
        if (entity.live_status == 2) {
            //直播开始前十分钟内可以观看直播
            long nowTime = System.currentTimeMillis() / 1000;
            // Both times are in seconds, so the check passes when under 600 seconds remain or the
            // start has already passed. With start_time 300 seconds ahead it opens; with 900
            // seconds ahead it shows the toast.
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

    private void requestLiveCount() {
        ReqLiveCount count=new ReqLiveCount();
        // The session id comes from the "KEY_FIRST" argument set by newInstance, so getArguments()
        // must not be null here.
        count.live_id=((LiveSkipEntity)getArguments().getParcelable("KEY_FIRST")).live_id;
        liveViewModel.loadLiveOver(count);
    }

}
