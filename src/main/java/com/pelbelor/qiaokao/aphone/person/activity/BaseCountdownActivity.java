package com.pelbelor.qiaokao.aphone.person.activity;

import android.os.Handler;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

/**
 * A screen that sends a verification code: once sent, countdownView is disabled and counts down
 * a second at a time from remainingSeconds, then is enabled again.
 */
public abstract class BaseCountdownActivity extends QKBaseActivity {
    protected TextView countdownView;
    protected int countdownSeconds = 60;
    /**
     * The countdown starts from here. RetrievePwdActivity resets it before each send, and it goes
     * back to countdownSeconds after each run.
     */
    protected int remainingSeconds = countdownSeconds;
    private final Handler handler = new Handler();
    private final Runnable tick = this::tick;

    protected void startCountdown() {
        // Drops a pending tick so a restart never runs two countdowns at once.
        handler.removeCallbacks(tick);
        countdownView.setEnabled(false);
        onCountdownTick(remainingSeconds);
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        remainingSeconds--;
        // Example: from 60 the view shows 60, then 59 down to 1, and it is enabled again 60
        // seconds after the start.
        if (remainingSeconds > 0) {
            onCountdownTick(remainingSeconds);
            handler.postDelayed(tick, 1000);
        } else {
            remainingSeconds = countdownSeconds;
            countdownView.setEnabled(true);
            onCountdownFinish();
        }
    }

    protected abstract void onCountdownFinish();

    protected abstract void onCountdownTick(int time);

    /**
     * A failed request: the progress goes and the server's message shows.
     */
    protected void handleResource(Resource resource) {
        hideLoading();
        showToast(resource.message);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending tick so it never touches the view after destroy.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
