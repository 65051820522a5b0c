/*
 * Shows a small draggable overlay icon in the activity's window and docks it to the nearer screen
 * edge when released. show adds the window at the right edge and sets its visibility from the
 * KEY_IS_OPEN_EYE_SHIELD preference. onTouch runs in three steps: press widens and centres the
 * icon and records offsets, move drags the window, release snaps it to a side and opens
 * EyeShieldDialog if the finger barely moved. EyeShieldManager holds the single reference and also
 * changes the icon through setIconResource. removeView clears that reference when the window goes
 * away.
 */
package com.pelbelor.eyeshield;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.yhqk.aphone.R;
import zhl.common.utils.DensityUtils;

public class EyeShieldFloatView implements View.OnTouchListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public FragmentActivity activity;

    private ImageView eyeImage;
    private RelativeLayout rootLayout;


    boolean canClick = true;
    long touchDownTime = 0;

    int touchOffsetX = 0;
    int touchOffsetY = 0;
    boolean isTouchDown = false;
    /**
     * Side of the last dock, passed to the dialog so it opens beside the icon.
     */
    int dockGravity = Gravity.RIGHT;
    int initialY = 0;
    private boolean hasDragBackground = false;

    /**
     * Each call builds new params and inflates and adds a new root view owned by the given
     * activity; the window is 52×66 dp and starts a third of the way down the screen.
     */
    public void show(FragmentActivity activity){
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(DensityUtils.dip2px(this.activity, 52),
                DensityUtils.dip2px(this.activity, 66), 0, 0,PixelFormat.TRANSPARENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // x is the screen width less the window's, so the window sits against the right edge and
        // the stored x is where it really is (a drag takes its offset from it).
        layoutParams.x = DensityUtils.getScreenWidth(activity) - layoutParams.width;
        layoutParams.y = DensityUtils.getScreenHeight(activity)/3;

        initialY = DensityUtils.getScreenHeight(activity)/3;

        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.eye_shield_window, null);

        eyeImage = rootLayout.findViewById(R.id.iv_eye_shield_img);
        if (eyeImage != null) {

            ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // With lastAlarmTime still 0 the difference is the whole wall-clock value, so the
            // tired icon shows until a reminder is scheduled.
            if (System.currentTimeMillis() - EyeShieldAlarms.lastAlarmTime > EyeShieldAlarms.FIFTEEN_MINUTES) {
                eyeImage.setImageResource(R.drawable.eye_shield_tired_icon);
            } else {
                eyeImage.setImageResource(R.drawable.eye_shield_happy_icon);
            }
        }

        rootLayout.setOnTouchListener(this);
        windowManager.addView(rootLayout, layoutParams);
        // Shown when the preference has never been written.
        setVisible(SpUtils.getBoolean(this.activity,"KEY_IS_OPEN_EYE_SHIELD",true));
    }

    /**
     * 显示或隐藏护眼悬浮窗
     */
    public void setVisible(boolean visible) {
        // Does nothing before show has run.
        if (windowManager != null && rootLayout != null) {
            if (visible) {
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                hasDragBackground = false;

                // Drops whichever edge rule the last release set, so only CENTER_HORIZONTAL holds
                // inside the wider drag window.
                if (eyeImage != null) {
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                }

                // The 60 dp width takes effect at the first updateViewLayout during a move.
                layoutParams.width = DensityUtils.dip2px(activity, 60);
                isTouchDown = true;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                // Finger's offset from the window's top-left corner; each move sets x to rawX
                // minus this, so the window keeps the same spot under the finger.
                touchOffsetX = (int) (event.getRawX() - layoutParams.x);
                touchOffsetY = (int) (event.getRawY() - layoutParams.y);
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!hasDragBackground) {
                    rootLayout.setBackgroundResource(R.drawable.eye_drag);
                    hasDragBackground = true;
                }
                // For the first 100 ms after the press the window stays put.
                if (System.currentTimeMillis() - touchDownTime > 100) {
                    canClick = false;

                    layoutParams.x = (int) event.getRawX() - touchOffsetX;
                    layoutParams.y = (int) event.getRawY() - touchOffsetY;
                    windowManager.updateViewLayout(rootLayout,layoutParams);
                } else {
                    canClick = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Docks by x against half the screen width: on a 1080 px screen a window released
                // at x = 600 docks right at 1080 − 52 dp (924 at density 3); at x = 500 it docks
                // left at 0.
                int halfWidth = DensityUtils.getScreenWidth(EyeShieldManager.getInstance().application) / 2;
                if (layoutParams.x > halfWidth) {
                    if (eyeImage != null) {
                        ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                    dockGravity = Gravity.RIGHT;
                    layoutParams.x = DensityUtils.getScreenWidth(EyeShieldManager.getInstance().application) - DensityUtils.dip2px(activity, 52);
                    rootLayout.setBackgroundResource(R.drawable.eye_shouqi_right_normal);

                } else {
                    if (eyeImage != null) {
                        ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    dockGravity = Gravity.LEFT;
                    layoutParams.x = 0;
                    rootLayout.setBackgroundResource(R.drawable.eye_shouqi_left_normal);
                }

                // Back to 52 dp, the width the right-dock x assumes.
                layoutParams.width = DensityUtils.dip2px(activity, 52);

                windowManager.updateViewLayout(rootLayout,layoutParams);

                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                // Straight-line pixel distance from press to release: down (100, 200) and up (103,
                // 204) give √(9 + 16) = 5, which is not under 5, so it counts as a drag; anything
                // closer is a tap.
                int scrollDistance = (int) Math.sqrt((int) (Math.pow(Math.abs(upRawX - downRawX), 2) + Math.pow(Math.abs(upRawY - downRawY), 2)));
                if (scrollDistance < 5) {
                    //滑动距离过小当点击

                    EyeShieldDialog.newInstance(dockGravity, layoutParams.y + DensityUtils.dip2px(activity,8),
                            new EyeShieldDialog.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    // Closing from the dialog stores the shield as off, which
                                    // later show calls and EyeShieldManager read, then hides this
                                    // window.
                                    SpUtils.putBoolean(activity, "KEY_IS_OPEN_EYE_SHIELD", false);
                                    setVisible(false);
                                    Toast.makeText(activity, activity.getString(R.string.eye_shield_close_done_hint), Toast.LENGTH_SHORT).show();
                                }
                            }).show(activity.getSupportFragmentManager(),System.currentTimeMillis()+"");
                }
                break;
        }
        // Returning false lets the view's own onTouchEvent run for each event as well.
        return false;
    }
    int downRawX;
    int downRawY;

    int upRawX;
    int upRawY;

    public void setIconResource(@DrawableRes int resourceId) {
        if (eyeImage != null) {
            eyeImage.setImageResource(resourceId);
        }
    }

    /**
     * Clears the manager's reference too, so the next login creates a new view.
     */
    public void removeView(){
        if(windowManager!=null&&rootLayout!=null){
            windowManager.removeViewImmediate(rootLayout);
        }
        activity = null;
        EyeShieldManager.getInstance().floatView = null;
    }

    public void refresh(){
        if(windowManager!=null&&rootLayout!=null){
            // Only requests a redraw; position and icon stay as they are.
            rootLayout.invalidate();
        }
    }
}
