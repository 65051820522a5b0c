/*
 * Mirrors the activity base for fragments. executeRequest tags each request with the fragment's
 * hashCode, which onDestroy passes to RequestManager.cancelByTag, and the loading dialog is shown
 * in the child fragment manager from the static layout id set by setLoadingLayout.
 */
package zhl.common.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;

/**
 * Base of the app's fragments: toasts, a loading dialog, and requests that are cancelled when the
 * fragment ends.
 */
public class BaseFragment extends Fragment {
    private static int loadingLayoutId;
    private ProgressDialogFragment loadingDialog;

    /**
     * The layout of the loading dialog.
     */
    public static void setLoadingLayout(int layoutId) {
        loadingLayoutId = layoutId;
    }

    @Override
    public void onDestroy() {
        RequestManager.cancelByTag(hashCode());
        super.onDestroy();
    }

    public void executeRequest(Request request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        hideLoadingDialog();
        loadingDialog = ProgressDialogFragment.newInstance(loadingLayoutId, message, null, true);
        // As a child of this fragment, the dialog goes away together with the fragment.
        loadingDialog.show(getChildFragmentManager(), "loading");
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        // Only a dialog already added to its manager is dismissed; a null field, meaning none has
        // been shown yet, is skipped.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        // getContext is null once the fragment is detached, so a late toast is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
