/*
 * Builds a prompt in which two span ranges open the agreement and policy pages, and closes on the
 * agree button before posting the event. link() appends each name and marks exactly the appended
 * range.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.helper.AgreementHelper;
import com.pelbelor.qiaokao.aphone.home.event.UserProtocolEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The user agreement and privacy policy (links to their pages); agreeing closes it and posts
 * UserProtocolEvent.
 */
public class UserProtocolDialog extends CenterDialog {

    public static UserProtocolDialog newInstance() {
        return new UserProtocolDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_protocol_dialog;
    }

    @Override
    public void initView(View view) {
        // The prefix has 6 characters, so the first link spans 6 to 12, "和" sits at 12 and the
        // second link spans 13 to 19.
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        // getContext() is read when a link is tapped, not while the text is built.
        link(text, "《用户协议》", () -> AgreementHelper.openUserAgreement(getContext()));
        text.append("和");
        link(text, "《隐私政策》", () -> AgreementHelper.openPrivacyPolicy(getContext()));
        TextView content = view.findViewById(R.id.tv_protocol_content);
        // Without LinkMovementMethod the TextView passes no taps to a ClickableSpan, so the links
        // would not open.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(text);
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new UserProtocolEvent());
        });
    }

    private static void link(SpannableStringBuilder text, String name, Runnable open) {
        int start = text.length();
        // The span starts at the old length and ends at the new one, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text appended later, such as "和", outside it.
        text.append(name).setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                open.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
