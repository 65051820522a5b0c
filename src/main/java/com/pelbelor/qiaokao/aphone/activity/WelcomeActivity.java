package com.pelbelor.qiaokao.aphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

/**
 * Where a signed-out user lands (first start, a refused token, a relogin): on to sign-in.
 */
public class WelcomeActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivity.start(this);
        // Finished at once, so Back from sign-in does not land here.
        finish();
    }
}
