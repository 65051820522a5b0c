/*
 * Gives every screen shared helpers built on static and per-instance state. onCreate adds the
 * activity to a static list and onDestroy removes it; finishAllActivitiesExcept walks that list,
 * and onResume and onPause keep a static foreground flag. Requests sent through execute are tagged
 * with the activity's hashCode, which onDestroy passes to RequestManager.cancelByTag. The loading
 * helpers all end in showLoadingDialog or hideLoadingDialog, which build the dialog from the
 * static layout id, so setLoadingLayout must run before a dialog is shown.
 */
package zhl.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;

/**
 * Base of the app's activities: toasts, a loading dialog, requests that are cancelled when the
 * activity ends, and the list of open activities.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Holds every activity between its onCreate and onDestroy, in creation order, and is shared by
     * all instances.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static int loadingLayoutId;
    /**
     * Whether one of the app's activities is in the foreground.
     */
    public static boolean isForeground;

    protected Context context;
    protected Context appContext;
    private ProgressDialogFragment loadingDialog;

    /**
     * The layout of the loading dialog.
     */
    public static void setLoadingLayout(int layoutId) {
        loadingLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();
        activities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Moving between the app's screens runs this pause before the next screen's resume, so the
        // flag ends up true.
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the queued Volley calls that carry this hashCode as their tag, which execute
        // set, before the activity leaves the list.
        RequestManager.cancelByTag(hashCode());
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * Prepares the views all screens share: the loading dialog.
     */
    protected void initCommonView() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFragment.newInstance(loadingLayoutId, null, null, true);
        }
    }

    public void execute(Request request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    public void sendRequest(Request request, RequestCallback callback) {
        execute(request, callback);
    }

    public void finishAllActivitiesExcept(Class<?> keep) {
        // Loops over a copy so the list can change while activities finish. Only the exact class
        // keep is spared, so its subclasses are finished too.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String message) {
        // Dismisses the current dialog before a new one replaces the field. The new dialog can be
        // cancelled by the user and has no cancel listener.
        hideLoadingDialog();
        loadingDialog = ProgressDialogFragment.newInstance(loadingLayoutId, message, null, true);
        loadingDialog.show(getSupportFragmentManager(), "loading");
    }

    public void showProgressDialog(String message) {
        showLoadingDialog(message);
    }

    public void hideLoadingDialog() {
        // A dialog whose show is still pending has a fragment manager but is not added yet.
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void setToolbarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    protected void onReload() {
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        // Uses the application context so the toast holds no reference to the activity.
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void toast(String message) {
        showToast(message);
    }
}
