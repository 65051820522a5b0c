package com.pelbelor.qiaokao.aphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.App;

/**
 * The way on from the launcher: a signed-in user goes to the main screen, anyone else to sign-in.
 */
public class GuideActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user_id 0 means no one is signed in.
        if (App.getUserInfo().user_id != 0) {
            MainActivity.start(this);
        } else {
            WelcomeActivity.start(this);
        }
        // Finished so that Back does not return to this screen.
        finish();
    }
}
