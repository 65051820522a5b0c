/*
 * Opens one learning resource, given as a ReqChannel, inside an AssistantFragment placed in
 * view_content. start passes the ReqChannel under KEY_FIRST, and onCreate reads it back before
 * adding the fragment.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.fragment.AssistantFragment;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.yhqk.aphone.R;

/**
 * One learning resource opened from a list elsewhere (a score tile): what it holds, as the
 * Assistant tab shows it.
 */
public class ChannelActivity extends QKBaseActivity {

    public static void start(Context context, ReqChannel channel) {
        Intent intent = new Intent(context, ChannelActivity.class);
        // ReadBookCampaignActivity puts its own ReqChannel under this same key, so onCreate reads
        // it the same way for both screens.
        intent.putExtra("KEY_FIRST", channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_channel_activity);
        // A non-null saved state means the fragment manager is already restoring the fragment
        // added earlier. Replacing it again would drop that restored fragment for a fresh one.
        if (savedInstanceState == null) {
            ReqChannel channel = getIntent().getParcelableExtra("KEY_FIRST");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_content, AssistantFragment.newInstance(channel))
                    .commit();
        }
    }
}
