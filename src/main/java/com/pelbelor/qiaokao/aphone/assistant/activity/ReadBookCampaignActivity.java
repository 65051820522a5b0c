/*
 * Shows a course resource on ChannelActivity's screen under its own title. start builds a
 * ReqChannel of type TYPE_COURSE (3) from the resource id under KEY_FIRST and passes the title
 * under KEY_SECOND.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;

/**
 * A campaign of explained videos (a video course resource) under its own title.
 */
public class ReadBookCampaignActivity extends ChannelActivity {
    private static final int TYPE_COURSE = 3;

    public static void start(Context context, int learningResId, String title) {
        Intent intent = new Intent(context, ReadBookCampaignActivity.class);
        intent.putExtra("KEY_FIRST", new ReqChannel(learningResId, TYPE_COURSE));
        intent.putExtra("KEY_SECOND", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate has set the content view and placed the fragment.
        // getStringExtra returns null if no title was passed.
        setTitleText(getIntent().getStringExtra("KEY_SECOND"));
    }
}
