/*
 * Shows a non-cancelable warning dialog with a title, content text and two button labels, all read
 * from the arguments bundle that newInstance builds. It reports the chosen button through a
 * ButtonCallback and then dismisses itself. Button taps and ActionEvents posted on the default
 * EventBus both end in onClick, so the callback and the dismissal run the same way for either
 * source. The bus registration made in convertView is released in onDestroyView.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.qiaokao.aphone.assistant.event.ActionEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogViewHolder;

public class ActionWarnDialog extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and convertView, which reads them
     * back.
     */
    private static final String titleKey = "KEY_TITLE_STR";
    private static final String contentKey = "KEY_CONTENT_STR";
    private static final String cancleKey = "KEY_BUTTON_CANCLE_STR";
    private static final String okKey = "KEY_BUTTON_OK_STR";

    private View okButton;
    private View cancelButton;

    private ButtonCallback callback;

    @Override
    public int getLayoutId() {
        // With cancel turned off, back presses and outside taps do nothing, so the dialog closes
        // only through onClick.
        setCancelable(false);
        return R.layout.dialog_action_warn;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseFragmentDialog dialog) {
        okButton = holder.getView(R.id.bt_ok);
        cancelButton = holder.getView(R.id.bt_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if(bundle == null)return;
        // getString with a default also returns "" when null was stored, so the two-argument
        // newInstance keeps the layout's own texts.
        String title = bundle.getString(titleKey, "");
        if(!TextUtils.isEmpty(title)){
            holder.setText(R.id.tv_title, title);
        }
        String content = bundle.getString(contentKey, "");
        if(!TextUtils.isEmpty(content)){
            holder.setText(R.id.tv_content, content);
        }
        String cancleStr = bundle.getString(cancleKey, "");
        if(!TextUtils.isEmpty(cancleStr)){
            holder.setText(R.id.bt_cancel, cancleStr);
        }
        String okStr = bundle.getString(okKey, "");
        if(!TextUtils.isEmpty(okStr)){
            holder.setText(R.id.bt_ok, okStr);
        }
        // "#GONE" as a button label hides that button and the spacer between the buttons. The
        // label text was already set above but is never seen.
        if("#GONE".equals(cancleStr)){
            holder.getView(R.id.bt_cancel).setVisibility(View.GONE);
            holder.getView(R.id.space).setVisibility(View.GONE);
        }
        if("#GONE".equals(okStr)){
            holder.getView(R.id.bt_ok).setVisibility(View.GONE);
            holder.getView(R.id.space).setVisibility(View.GONE);
        }
        setCancelable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperClick(ActionEvent event){
        // Remote actions are replayed as clicks, so they reach the callback and dismiss exactly as
        // a tap does. callOnClick invokes the listener even when the button is hidden.
        switch (event.getAction()){
            case CLOSE:
            case CANCEL://取消
                if(cancelButton != null) {
                    cancelButton.callOnClick();
                }
                break;
            case CONFIRM://确定
                if(okButton != null) {
                    okButton.callOnClick();
                }
                break;
        }
    }

    /**
     * A null or empty label keeps the layout default, and "#GONE" hides that button.
     */
    public static ActionWarnDialog newInstance(String title, String content,
                                               String cancelStr, String okStr){
        Bundle bundle = new Bundle();
        bundle.putString(titleKey, title);
        bundle.putString(contentKey, content);
        bundle.putString(cancleKey, cancelStr);
        bundle.putString(okKey, okStr);
        ActionWarnDialog dialog = new ActionWarnDialog();
        dialog.setArguments(bundle);
        dialog.setWidth(298);
        return dialog;
    }

    public static ActionWarnDialog newInstance(String title, String content){
        return newInstance(title, content, null, null);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    public ActionWarnDialog setCallback(ButtonCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_cancel:
                if(callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.bt_ok:
                if(callback != null) {
                    callback.onConfirm();
                }
                break;
            default:
                break;
        }
        // Dismissal follows every click, whether or not a callback is set, so the dialog never
        // stays open after a button is used.
        dismiss();
    }

    /**
     * onCancel has an empty default, so callers only have to implement onConfirm.
     */
    public abstract class ButtonCallback {
        public abstract void onConfirm();
        public void onCancel() {};
    }
}
