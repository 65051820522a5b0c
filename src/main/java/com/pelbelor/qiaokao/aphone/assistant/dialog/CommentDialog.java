/*
 * Shows a bottom sheet of comments for a task video or a teacher dynamic, loading top-level
 * comments ten to a page and expanding their replies on demand. Server results flow from
 * CommentViewModel's live data into builders that flatten each comment, its first reply and an
 * optional "more" row into one adapter list, marked by customType 1, 2 and 3. Writing a comment or
 * reply opens a CommentInputDialog; the finished request returns as a SubmitCommentEvent on the
 * EventBus and is sent through the view model. On success the list reloads from page zero.
 * pageIndex, replyPosition and submitRequest carry state from a request to its result.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.CommentAdapter;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentCountEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmittedEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.SubmitCommentEvent;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspComment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CommentViewModel;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.ui.CommentItemAnimator;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDialog extends BottomSheetDialogFragment {
    Unbinder unbinder;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.video_tv_comment_count)
    TextView videoTvCommentCount;
    @BindView(R.id.video_img_close)
    ImageView videoImgClose;
    /**
     * Read from "KEY_SECOND" and handed to CommentSheetDialog when the dialog is built.
     */
    private boolean embedded;
    /**
     * Page size for both comments and replies; a returned page shorter than this is treated as the
     * last one.
     */
    private int pageSize = 10;
    /**
     * Next comment page to request. It is zero for the first load and after a successful submit,
     * which makes addCommentPage replace the list rather than append to it.
     */
    private int pageIndex = 0;
    private CommentViewModel mViewModel;
    private BottomSheetBehavior<FrameLayout> behavior;
    private CommentAdapter adapter;
    private CommentTem commentTem;
    private View emptyView;
    /**
     * Adapter position of the "more" row whose reply request is in flight. The reply and error
     * handlers read it back, so it must still point at that row when the response arrives.
     */
    private int replyPosition = -1;
    /**
     * Set only for dynamic comments, so that handleSubmitResult can tell a new top-level comment
     * from a reply.
     */
    private ReqSubmitComment submitRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so submit events are received for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        embedded = getArguments().getBoolean("KEY_SECOND");
        Dialog dialog;
        // Without a context the stock dialog is used instead of CommentSheetDialog.
        if (getContext() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new CommentSheetDialog(getContext(), R.style.TransparentBottomSheetStyle, embedded);
        }
        // ADJUST_NOTHING keeps the sheet from resizing when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.assistant_exam_video_play_comment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        // The empty view is inflated against the list's parent to get layout params but is not
        // attached. It is shown only when the passed count is zero.
        emptyView = getLayoutInflater().inflate(R.layout.assistant_video_comment_empty_layout, (ViewGroup) recycleView.getParent(), false);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        observeViewModel();
        // Comments are fetched only when the passed count is positive; otherwise the empty view is
        // shown and no request is made. A missing argument leaves the list blank.
        if ((commentTem = getArguments().getParcelable("KEY_FIRST")) != null) {
            if (commentTem.count > 0) {
                showCommentCount(commentTem.count);
                requestComments();
            } else {
                adapter.setEmptyView(emptyView);
            }
        }
    }

    private void showCommentCount(int count) {
        videoTvCommentCount.setText(count + "条评论");
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the height and the expanded state are reapplied each time
        // the dialog becomes visible.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置弹出层的高度并展开
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // The sheet is fixed at two thirds of the screen and opened fully, so it does not stop
            // at the peek height.
            params.height = computeSheetHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private int computeSheetHeight() {
        int height;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point outPoint = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(outPoint);
                height = outPoint.y;
            } else {
                height = 1920;
            }
        } else {
            height = 1920;
        }
        // Two thirds of the display height, with 1920 as the fallback when the size can't be read.
        // A 1920-pixel display gives 1920 * 2 / 3 = 1280. Multiplying before dividing keeps the
        // integer result from losing precision early.
        return height * 2 / 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.video_img_close, R.id.view_input, R.id.view_emotion,R.id.video_tv_comment_count})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_img_close:
                // Hiding the sheet through its behavior dismisses the BottomSheetDialog. behavior
                // stays null until onStart has found the sheet.
                if (getBehavior() != null) {
                    getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case R.id.view_input:
                openCommentInput();
                break;
            case R.id.view_emotion:
                openEmotionInput();
                break;
            case R.id.video_tv_comment_count:
                break;
        }
    }

    /**
     * 打开表情输入框
     */
    private void openEmotionInput() {
        // Type 2 opens the input in emotion mode; the text-entry paths pass type 1.
        showInputDialog(commentTem, 2);
    }

    // 对评论进行回复
    private void replyToComment(CommentEntity commentEntity) {
        CommentTem tem = new CommentTem();
        tem.comment_id = commentEntity.comment_id;
        // A reply keeps the task ids of the current sheet but points at the tapped comment. Only a
        // tapped reply (customType 2) sets to_uid, so answering a top-level comment names the user
        // without a target uid.
        tem.task_id = this.commentTem.task_id;
        tem.task_video_id = this.commentTem.task_video_id;
        if (commentEntity.customType == 2) {
            tem.to_uid = commentEntity.uid;
        }
        tem.to_user_name = commentEntity.user_name;
        // parent_comment_id ties the new reply to its top-level thread, which buildCommentEntities
        // and appendReplies set on every row.
        tem.parent_comment_id = commentEntity.parent_comment_id;
        showInputDialog(tem, 1);
    }

    /**
     * 打开评论输入框
     */
    private void openCommentInput() {
        showInputDialog(commentTem, 1);
    }

    /**
     * 显示评论输入框
     */
    private void showInputDialog(CommentTem tem, int type) {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle args = new Bundle();
        // Filling the bundle after setArguments works because the fragment holds this same Bundle
        // object. The tag includes the current time, so each input dialog gets a distinct tag.
        dialog.setArguments(args);
        args.putParcelable("KEY_FIRST", tem);
        args.putInt("KEY_SECOND", type);
        dialog.show(getChildFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    private BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(null);
        // Each load-more calls requestComments with the current pageIndex, so pages follow one
        // another in order.
        adapter.setEnableLoadMore(true);
        adapter.openLoadAnimation(new CommentItemAnimator());
        adapter.setOnLoadMoreListener(() -> loadMore(), recycleView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> handleItemClick(baseQuickAdapter, view, position));
        recycleView.setAdapter(adapter);
    }

    private void loadMore() {
        requestComments();
    }

    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CommentEntity commentEntity = adapter.getItem(position);
        // customType 3 is the "more" row. moreType 6 means a tap loads replies, and 5 means a
        // request is running, so taps are ignored. 4 means all replies are shown, and a tap
        // collapses them.
        if (commentEntity.customType == 3) {
            replyPosition = position;
            if (commentEntity.moreType == 6) {// 点击查看更多
                commentEntity.moreType = 5;
                adapter.notifyItemChanged(position);
                requestReplies(position, commentEntity);
            } else if (commentEntity.moreType == 4) {// 点击收起

                List<CommentEntity> datas = new ArrayList<>();
                // The newReplyCount rows directly above the more row are the replies it fetched.
                // For example, with the row at 15 after loading 10 replies, rows 5 to 14 are
                // removed. The row's paging counters are then reset, so the next expand starts
                // again from page 0.
                for (int i = position - commentEntity.newReplyCount; i < position; i++) {
                    datas.add(adapter.getData().get(i));
                }
                for (CommentEntity e : datas) {
                    adapter.getData().remove(e);
                }
                commentEntity.pageNumber = 0;
                commentEntity.newReplyCount = 0;
                commentEntity.moreType = 6;
                adapter.notifyDataSetChanged();
            }
        } else {
            // 回复评论或者回复回复
            replyToComment(commentEntity);

        }
    }

    private void onCommentsLoaded(List<RspComment> rspComments) {
        buildCommentEntities(rspComments);
    }

    private void observeViewModel() {
        mViewModel.commentData.observe(this, list -> onCommentsLoaded(list));
        mViewModel.submitData.observe(this, resource -> onSubmitResult(resource));
        mViewModel.getErrorData().observe(this, resource -> onRequestError(resource));
        mViewModel.replyData.observe(this, list -> onRepliesLoaded(list));
    }

    private void onSubmitResult(Resource resource) {
        handleSubmitResult(resource);
    }

    private void onRequestError(Resource resource) {
        showErrorMessage(resource);
        // The failed request gives its row back: a "more" row left loading can be tapped again,
        // and a page left loading is marked failed, so its footer asks again.
        CommentEntity more = adapter.getItem(replyPosition);
        if (more != null && more.moreType == 5) {
            more.moreType = 6;
            adapter.notifyItemChanged(replyPosition);
        }
        if (adapter.isLoading()) {
            adapter.loadMoreFail();
        }
    }

    private void onRepliesLoaded(List<CommentEntity> datas) {
        appendReplies(datas);
    }

    private void appendReplies(List<CommentEntity> datas) {
        // replyPosition still points at the more row, so its parent id is copied to every fetched
        // reply. Its counters advance: pageNumber goes up by one, and newReplyCount grows by the
        // rows added, which is what the collapse branch later removes.
        CommentEntity parent = adapter.getItem(replyPosition);

        for (CommentEntity commentEntity : datas) {
            commentEntity.customType = 2;
            commentEntity.parent_comment_id = parent.parent_comment_id;
        }
        CommentEntity commentEntity = adapter.getItem(replyPosition);
        commentEntity.pageNumber += 1;
        commentEntity.newReplyCount += datas.size();
        // A full page of 10 keeps the row in "load more" state (6). Any other size, including 0,
        // switches it to collapse (4).
        if (datas.size() != pageSize) {// 没更多了
            commentEntity.moreType = 4;
        } else {
            commentEntity.moreType = 6;
        }
        // Inserting at replyPosition places the replies above the more row and pushes the row down
        // by the number added; for example, a row at 5 moves to 15 after 10 replies.
        adapter.addData(replyPosition, datas);
        adapter.notifyDataSetChanged();
    }

    private void buildCommentEntities(List<RspComment> datas) {
        List<CommentEntity> commentEntities = new ArrayList<>();
        // Only top-level comments are counted, not reply or more rows, so the count can be
        // compared with pageSize as the server page length.
        int listCount = 0;
        for (RspComment rspComment : datas) {
            CommentEntity commentEntity = rspComment.comment_info;
            if (commentEntity != null) {
                commentEntity.parent_comment_id = commentEntity.comment_id;
                commentEntity.customType = 1;
                commentEntities.add(commentEntity);
                listCount++;
            } else {
                // Without its comment an entry shows nothing: its reply rows would have no parent.
                continue;
            }
            CommentEntity replyEntity = rspComment.reply_info;
            if (replyEntity != null) {
                replyEntity.customType = 2;
                // The inline first reply takes the top-level comment's id as its parent, matching
                // the replies fetched later.
                replyEntity.parent_comment_id = commentEntity.comment_id;
                commentEntities.add(replyEntity);
            }
            if (rspComment.reply_count > 0) {// 有更多的回复
                // The more row is added only when an inline reply exists. Its comment_id is that
                // reply's id, which requestReplies sends as reply_default_id.
                if (replyEntity != null) {
                    CommentEntity entity = new CommentEntity();
                    entity.customType = 3;
                    entity.moreType = 6;
                    entity.parent_comment_id = commentEntity.comment_id;
                    entity.comment_id = replyEntity.comment_id;
                    commentEntities.add(entity);// 点击展开列表，请求后面更多回复
                }
            }
        }
        addCommentPage(commentEntities, listCount);
    }

    private void addCommentPage(List<CommentEntity> datas, int listSize) {
        if (pageIndex == 0) {
            if (datas != null && datas.size() > 0) {
                // The total comes from the first row's comment_count; that row is a top-level
                // comment because a comment is always added before its replies. The total is shown
                // and broadcast with the video id.
                showCommentCount(datas.get(0).comment_count);
                EventBus.getDefault().post(new CommentCountEvent(commentTem.task_video_id, datas.get(0).comment_count));
            }
            adapter.setNewData(datas);
        } else {
            adapter.addData(datas);
        }
        // With pageSize 10: a first page of 5 comments ends paging and hides the footer. A first
        // page of 9, or any later short page, ends paging but leaves the footer. Exactly 10 keeps
        // paging open.
        if (listSize != pageSize) {// 不足一页，没有更多数据
            if (pageIndex == 0 && listSize < 8) {// 小于8条，第一页禁用多页，隐藏加载更多；空列表也走这里
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreComplete();
        }
        // Advanced after every page, including an empty or short one.
        pageIndex++;
    }

    private void showErrorMessage(Resource<String> data) {
        ToastUtils.showToast(data.message);
    }

    private void handleSubmitResult(Resource resource) {
        if (resource.status == Resource.Status.SUCCESS) {
            Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
            pageIndex = 0;
            // The local count rises by one without waiting for the reload. Resetting pageIndex
            // makes requestComments fetch page 0, which replaces the whole list.
            showCommentCount(++commentTem.count);
            if (commentTem.type == CommentTem.TYPE_DYNAMIC) {// 老师动态评论
                // submitRequest is set only for dynamic comments in submitConnentEvent, and this
                // branch is reached only for that type.
                if (submitRequest.parent_comment_id == 0) {// 评论动态，而不是回复某条评论
                    EventBus.getDefault().post(new CommentSubmittedEvent(submitRequest));
                }
            }
            requestComments();
        } else {
            Toast.makeText(getContext(), resource.message, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestComments() {
        ReqComment reqComment = new ReqComment();
        // The op_path selects the server operation. Dynamics also send their dynamics id, while
        // the task and video ids are sent for both types.
        if (commentTem.type == CommentTem.TYPE_DYNAMIC) {
            reqComment.op_path = "dynamic.teacherdynamic.getteacherdynamiccommentlist";
            reqComment.dynamics_id = commentTem.dynamics_id;
        } else {
            reqComment.op_path = "taskvideo.taskvideocomment.gettaskvideocommentlist";
        }
        reqComment.page_no = pageIndex;
        reqComment.page_size = pageSize;
        reqComment.comment_id = commentTem.comment_id;
        reqComment.task_id = commentTem.task_id;
        reqComment.task_video_id = commentTem.task_video_id;
        mViewModel.loadComments(reqComment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitConnentEvent(SubmitCommentEvent event) {
        // Dynamic submissions get their operation path and ids filled in here before sending; for
        // task videos the request is sent as it arrived.
        if (commentTem.type == CommentTem.TYPE_DYNAMIC) {// 老师动态评论
            event.request.op_path = "dynamic.teacherdynamic.submitdynamiccomment";
            event.request.dynamics_id = commentTem.dynamics_id;
            event.request.subscription_account_id = commentTem.subscription_account_id;
            submitRequest = event.request;
        }
        mViewModel.submitComment(event.request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestReplies(int position, CommentEntity entity) {
        ReqComment reqComment = new ReqComment();
        if (commentTem.type == CommentTem.TYPE_DYNAMIC) {
            reqComment.op_path = "dynamic.teacherdynamic.getteacherdynamiccommentreplylist";
            reqComment.dynamics_id = commentTem.dynamics_id;
        } else {
            reqComment.op_path = "taskvideo.taskvideocomment.gettaskvideocommentreplylist";
        }
        // Reply pages are counted per more row from its own pageNumber, so each thread pages
        // independently. comment_id names the top-level thread, and reply_default_id names the
        // inline reply.
        reqComment.page_no = entity.pageNumber;
        reqComment.page_size = pageSize;
        reqComment.comment_id = entity.parent_comment_id;
        reqComment.reply_default_id = entity.comment_id;
        mViewModel.loadReplies(reqComment);
    }
}
