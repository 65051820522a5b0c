/*
 * DialogFragment whose Dialog is built by hand in onCreateDialog from a fixed layout, with views
 * bound by field annotations to the window's decor view. newInstance stores type, text and gold
 * amount in static fields that onCreateDialog reads. Type 1 shows the reward panel with the gold
 * count, type 2 shows the finish panel, and any other value leaves both panels as the layout
 * defines them. The go button reports to the listener and then dismisses, and onDestroyView
 * releases the bindings and the cached Dialog.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.yhqk.aphone.R;

public class SkipDialog extends DialogFragment {

    @BindView(R.id.tv_go_execise)
    TextView tvGoExecise;
    @BindView(R.id.sdv_gif)
    SimpleDraweeView sdvGif;
    @BindView(R.id.rl_video_reward)
    RelativeLayout rlVideoReward;
    @BindView(R.id.llvideo_finish)
    LinearLayout llVideoFinsh;


    private Dialog dialog;// 整个弹窗
    Unbinder unbinder;

    public interface SkipListener {
        void onConfirm();//转跳

    }

    /**
     * These are static, so every instance sees the values from the latest newInstance call.
     */
    private static int type;
    @BindView(R.id.gold_num)
    TextView mTVgoldNum;
    private static String text;
    private static int goldCents;
    private SkipListener listener;

    public void setListener(SkipDialog.SkipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views bound in onCreateDialog are released here, and the binding object does not allow
        // unbinding twice: the next show builds and binds a new Dialog.
        unbinder.unbind();
        dialog = null;
    }

    @OnClick(R.id.tv_go_execise)
    public void onViewClicked() {
        // The listener runs first, so onConfirm is called while the dialog is still shown; dismiss
        // follows.
        if(listener!=null){
            listener.onConfirm();
        }
        dismiss();
    }

    public static SkipDialog newInstance(int targettype, String targettext, int targetgoldCents) {
        type = targettype;
        text = targettext;
        goldCents = targetgoldCents;
        return new SkipDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is cached in this field until the view is destroyed, so views are bound and
        // filled once each time the fragment is shown.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            // 1、使用自定义布局
            dialog.setContentView(R.layout.dialog_skip);
            // 2、点击外部不可取消
            dialog.setCanceledOnTouchOutside(false);
            // 3、绑定依赖关系
            unbinder = ButterKnife.bind(this, dialog.getWindow().getDecorView());
            // Plays the GIF resource automatically; passing the old controller lets the builder
            // reuse it.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(ImageUtils.getResUri(R.drawable.video_reword_gif))
                    .setAutoPlayAnimations(true)
                    .setOldController(sdvGif.getController())
                    .build();

            sdvGif.setController(draweeController);
            tvGoExecise.setText(text);
            if(type==1){
                rlVideoReward.setVisibility(View.VISIBLE);
                llVideoFinsh.setVisibility(View.GONE);
                // The amount arrives in cents and integer division drops the remainder: 250 shows
                // "+2" and 99 shows "+0".
                mTVgoldNum.setText("+"+goldCents/100);
            }else if(type==2){
                rlVideoReward.setVisibility(View.GONE);
                llVideoFinsh.setVisibility(View.VISIBLE);
            }
        }
        return dialog;
    }
}
