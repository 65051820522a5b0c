/*
 * Shows a teacher given as a parcelled TeacherInfo and keeps its follow button and fan count in
 * step with the server. initView fills the labels once and wires TeacherFollowViewModel. follow()
 * disables the button and sends the status from before the change. A success reaches onFollowed
 * through followResult, which flips the status, moves the fan count, redraws and posts the event;
 * an error only re-enables the button and shows its message.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.common.helper.NumberFormatUtil;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.home.entity.TeacherInfo;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;
import com.pelbelor.qiaokao.aphone.live.event.FollowChangedEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The teacher of a live room: avatar, name, signature, videos, fans and praises, and a button that
 * follows or unfollows (669); a change is posted as FollowChangedEvent.
 */
public class LiveTeacherInfoDialog extends CenterDialog {
    private TeacherInfo teacher;
    private TextView followView;
    private TextView fansView;

    /**
     * initView reads the teacher back from "KEY_FIRST", so the dialog must be made here; the bare
     * constructor leaves it with no arguments.
     */
    public static LiveTeacherInfoDialog newInstance(TeacherInfo teacherInfo) {
        LiveTeacherInfoDialog dialog = new LiveTeacherInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", teacherInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_live_teacher_info_dialog;
    }

    @Override
    public int getDialogWidth() {
        return 300;
    }

    @Override
    public void initView(View view) {
        teacher = getArguments().getParcelable("KEY_FIRST");
        GlideImageLoader.loadCircleImage(view.findViewById(R.id.iv_teacher_avatar), teacher.teacher_avatar_url);
        ((TextView) view.findViewById(R.id.tv_teacher_name)).setText(teacher.teacher_name);
        ((TextView) view.findViewById(R.id.tv_teacher_sign)).setText(teacher.teacher_sign);
        ((TextView) view.findViewById(R.id.tv_teacher_videos)).setText(NumberFormatUtil.format(teacher.video_count) + "视频");
        ((TextView) view.findViewById(R.id.tv_teacher_praises)).setText(NumberFormatUtil.format(teacher.praise_count) + "获赞");
        fansView = view.findViewById(R.id.tv_teacher_fans);
        followView = view.findViewById(R.id.tv_teacher_follow);
        followView.setOnClickListener(v -> follow());
        view.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        // ViewModelProviders scopes the model to this dialog, so follow() later gets this same
        // instance and its results reach the observers registered here.
        TeacherFollowViewModel viewModel = ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
        viewModel.followResult.observe(this, ok -> onFollowed());
        // The button is re-enabled so the user can try again, and teacher.status is left as it
        // was.
        viewModel.getResourceData().observe(this, error -> {
            followView.setEnabled(true);
            ToastUtils.showToastCenter(error.message);
        });
        bindFollow();
    }

    private void bindFollow() {
        // Status 1 draws the followed label and a selected button; any other value draws the
        // follow prompt.
        followView.setText(teacher.status == 1 ? "已关注" : "+关注");
        followView.setSelected(teacher.status == 1);
        fansView.setText(NumberFormatUtil.format(teacher.attention_count) + "粉丝");
    }

    private void follow() {
        ReqTeacherAttention req = new ReqTeacherAttention();
        req.teacher_uid = teacher.teacher_uid;
        // This is the state before the change, not the wanted one.
        req.status = teacher.status;
        // The button stays disabled until a result or an error arrives, so a second tap cannot
        // send the same status twice.
        followView.setEnabled(false);
        ViewModelProviders.of(this).get(TeacherFollowViewModel.class).follow(req);
    }

    private void onFollowed() {
        teacher.status = teacher.status == 1 ? 0 : 1;
        // One is added on follow and one taken away on unfollow, floored at zero. Status 0 with 10
        // fans becomes 1 with 11. Status 1 with 0 fans becomes 0 with max(0, -1) = 0.
        teacher.attention_count = Math.max(0, teacher.attention_count + (teacher.status == 1 ? 1 : -1));
        followView.setEnabled(true);
        bindFollow();
        EventBus.getDefault().post(new FollowChangedEvent(teacher.status, teacher.teacher_uid));
    }
}
