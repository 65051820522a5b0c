/*
 * Turns a message's jump_op JSON into navigation. jumpFromMessage parses it into a JumpOpEntity,
 * sends op_type 13 to the message-box web page, and hands every other op_type to dispatchJump,
 * which switches on op_type. Op 111 is the only asynchronous path: it shows a loading dialog,
 * fires request 671 with source_id, and JumpRequestCallback hides the dialog and opens the live
 * screen. The context and finishOnSuccess flag travel along this path, but only op 13 and a
 * successful 671 response finish the context, and only when it is a BaseActivity.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.activity.TranslucentActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.message.MessageEntity;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.util.LiveHelper;
import com.pelbelor.qiaokao.aphone.me.activity.ChangePhoneActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ModifyPwdActivity;
import com.pelbelor.qiaokao.aphone.me.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestExecutor;
import zhl.common.request.RequestFactory;
import zhl.common.utils.JsonHp;

/**
 * Description : 统一处理消息的跳转
 */
public class MessageJumper {

    /**
     * 从消息统一跳转
     *
     * @param message 消息对象
     * @param finishOnSuccess 是否在跳转后关闭resumedActivity
     */
    public static void jumpFromMessage(Context resumedActivity, MessageEntity message, boolean finishOnSuccess) {

        // A null message or empty jump_op does nothing here, with no toast.
        if (null != message && (!TextUtils.isEmpty(message.jump_op))) {

            //解析数据,需要判断是否打开网页
            JumpOpEntity jumpOpEntity = null;
            // Any parse exception leaves jumpOpEntity null, so the check below quietly skips the
            // jump.
            try {
                jumpOpEntity = JsonHp.getGson().fromJson(message.jump_op, JumpOpEntity.class);
            } catch (Exception e) {
                // 解析失败则不跳转
            }

            if (jumpOpEntity != null) {
                // Op 13 bypasses dispatchJump, and the instanceof test means a non-activity
                // context (such as a receiver's) is never finished.
                if (jumpOpEntity.op_type == 13) {
                    //跳转到统一的站内信check
                    CommonWebViewActivity.start(resumedActivity, AppConfig.resolvePath("views/pages/messageBox.html"), true);
                    if (finishOnSuccess && resumedActivity instanceof BaseActivity) {
                        ((BaseActivity) resumedActivity).finish();
                    }
                } else {
                    dispatchJump(resumedActivity, jumpOpEntity, finishOnSuccess);
                }
            }
        }


    }

    /**
     * 解析消息中的跳转信息
     *
     * @param resumedActivity 当前上下文
     * @param message 消息对象
     */
    public static void parseJumpOp(final Context resumedActivity, MessageEntity message, final boolean finishOnSuccess) {

        if (message != null) {

            String jump_op = message.jump_op;
            if (!TextUtils.isEmpty(jump_op)) {
                message.getJumpOpEntity();
            }
        } else {
            // Unlike jumpFromMessage, a null message here is reported to the user with a toast.
            ToastUtils.showToast("数据错误");
        }
    }

    public static void dispatchJump(Context resumedActivity, JumpOpEntity jumpOpEntity, boolean finishOnSuccess) {
        // A null context is only logged, so no start is attempted for any op_type.
        if (resumedActivity == null) {
            Log.e("MyMessageReceiver", "start main");
            return;
        }

        if (jumpOpEntity != null) {
            // Apart from 111, the cases ignore finishOnSuccess and leave the current screen open.
            switch (jumpOpEntity.op_type) {
                case 14://打开web
                    CommonWebViewActivity.start(resumedActivity, jumpOpEntity.redirect_url, true);
                    break;
                case 8://广场
                    SquareActivity.start(resumedActivity);
                    break;
                case 79:
                    // Op 79 opens no screen; it only notifies EventBus subscribers of
                    // RefreshEvent.
                    EventBus.getDefault().post(new RefreshEvent());
                    break;

                case 111:
                    try {
                        // The dialog shown here must be hidden on every exit: in the catch below
                        // and in both callback methods, or it would stay on screen.
                        showLoading(resumedActivity);

                        // 671 请求直播信息，结果在回调中处理
                        MessageJumper.JumpRequestCallback jumpRequestCallback = new JumpRequestCallback(resumedActivity, finishOnSuccess);
                        // Long.valueOf throws NumberFormatException for a null or non-numeric
                        // source_id; the catch below then closes the loading dialog and says so.
                        RequestExecutor.execute(RequestFactory.create(671, Long.valueOf(jumpOpEntity.source_id)), jumpRequestCallback);

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading(resumedActivity);
                        ToastUtils.showToast("数据错误");
                    }
                    break;
                // The braces give cases 27 to 33 their own scope, so the intent variable in case
                // 33 does not clash with the one in default.
                case 27: {
                    ChangePhoneActivity.start(resumedActivity);
                    break;
                }
                case 28: {
                    ModifyPwdActivity.start(resumedActivity);
                    break;
                }
                case 33: {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumpOpEntity.redirect_url));
                    if (!(resumedActivity instanceof BaseActivity)) {
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, so it is added only for contexts outside
                        // BaseActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    resumedActivity.startActivity(intent);
                    break;
                }
                // Any op_type not listed, including 0 from a JSON without op_type, brings the app
                // forward through TranslucentActivity in a new task.
                default:
                    //启动透明activity
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(resumedActivity, TranslucentActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resumedActivity.startActivity(intent);
                    break;
            }
        }

    }

    /**
     * Both loading helpers do nothing for contexts that are not a BaseActivity, so jumps from a
     * service show no dialog.
     */
    public static void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }
    }

    public static void hideLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoadingDialog();
        }
    }

    /**
     * Finishes only when the flag is true and the context is an Activity; this test accepts any
     * Activity, not just BaseActivity.
     */
    public static void finishActivity(Context resumedActivity, boolean finish) {
        if (resumedActivity instanceof Activity) {
            if (finish) {
                ((Activity) resumedActivity).finish();
            }
        }
    }

    /**
     * 直播信息请求的回调
     */
    private static class JumpRequestCallback implements RequestCallback {

        /**
         * Held only until the first callback, which sets it to null so the context can be released
         * even if the executor keeps this object.
         */
        private Context activity;
        private boolean finishOnSuccess;

        private JumpRequestCallback(Context resumedActivity, boolean finishOnSuccess) {
            this.activity = resumedActivity;
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onSuccess(Request request, GsonProvider response) {
            hideLoading(activity);
            // A response that is not a success only hides the dialog: no live screen, no toast, no
            // finish.
            if (response.isSuccess()) {
                switch (request.getType()) {
                    case 671:
                        // The cast relies on request type 671 carrying a LiveInfoEntity as its
                        // data.
                        LiveInfoEntity infoEntity = (LiveInfoEntity) response.getData();
                        LiveHelper.openLive(infoEntity, activity);
                        break;
                }

                if (finishOnSuccess && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).finish();
                }
            }
            activity = null;
        }

        @Override
        public void onFailure(Request request, String error) {
            hideLoading(activity);
            // Failure shows the error text from the request layer and never finishes the screen,
            // even with finishOnSuccess set.
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            activity = null;
        }
    }
}
