/*
 * Gives fragments a common base. It adds visibility hooks, logs each lifecycle call, runs a
 * progress dialog and a loading state view, and supports paged pull-to-refresh lists. The list
 * flow is the same as in the activity base: resetLoad or loadMore sets loadMode and calls
 * loadData, which a subclass overrides. The subclass passes each page to onDataLoaded, and
 * appendData replaces or appends it and decides whether more pages may load. During a refresh the
 * adapter's load-more is switched off, and finishRefresh switches it back on. The init methods
 * look up views through getView(), so they can run only once the fragment's view exists.
 */
package com.pelbelor.qiaokao.aphone.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.CommentItemAnimator;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.Collection;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.base.ProgressDialogFragment;

public class QKBaseFragment extends BaseFragment {
    private final static String TAG = "test";

    /**
     * These state constants are not read in this class.
     */
    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_ERROR = 2;

    /**
     * 下拉刷新布局
     **/
    protected SwipeRefreshLayout refreshLayout;
    /**
     * 列表适配器
     **/
    protected BaseQuickAdapter adapter;
    /**
     * 列表
     **/
    protected RecyclerView recyclerView;
    /**
     * 列表为空 的视图
     **/
    protected View emptyView;

    /**
     * 加载进度
     **/
    protected ProgressDialogFragment progressDialog;

    protected BaseViewModel viewModel;
    /**
     * 加载更多或刷新
     **/
    protected int pageCount = 0;
    protected int pageSize = 20;
    /**
     * 1 means refresh (replace the list) and 2 means load more (append), as resetLoad and loadMore
     * set it.
     */
    protected int loadMode = 1;
    /**
     * true 允许加载更多，false不允许加载更多
     **/
    protected boolean loadMoreEnabled = true;

    /**
     * Set to true in onResume.
     */
    protected boolean resumed;
    protected boolean loadOnVisible = true;
    protected boolean dataLoaded = false;
    protected LoadingLayout loadingLayout;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            logLifecycle("handleFragmentVisible()");
            onFragmentVisible();
        } else {
            logLifecycle("handleFragmentInVisible()");
            onFragmentHidden();
        }
    }

    @Override
    public void onAttach(Context context) {
        logLifecycle("onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logLifecycle("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logLifecycle("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logLifecycle("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        logLifecycle("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        logLifecycle("onResume");
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        logLifecycle("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        logLifecycle("onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        logLifecycle("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logLifecycle("onDestroy");
        super.onDestroy();
    }

    protected void logLifecycle(String method) {
        // The hash code is logged with each call to tell apart instances of the same fragment.
        Log.e(TAG, method + ",hashCode:" + hashCode());
    }


    /**
     * Unlike the activity base, this does not show the error view, and finishRefresh here also
     * turns load-more back on.
     */
    protected void showError(Resource<String> resource) {
        showMessage(resource.message);
        dismissProgress();
        finishRefresh();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        showProgress(null, true);
    }

    @Override
    public void showLoading(String msg) {
        showProgress(msg, true);
    }

    public void showLoading(String msg, boolean cancelable) {
        showProgress(msg, cancelable);
    }

    protected void showProgress(String msg, boolean cancelable) {
        // A dialog still showing from an earlier call is closed first, as only the latest is held.
        dismissProgress();
        progressDialog = ProgressDialogFragment.newInstance(R.layout.loading_request_default, msg, di -> onProgressDismiss(cancelable, di), cancelable);
        // Each show gets a tag from the current time, so a second call adds a new dialog.
        progressDialog.show(getChildFragmentManager(), "loading" + System.currentTimeMillis());
    }

    private void onProgressDismiss(boolean cancelable, DialogInterface di) {
        if (cancelable) {
            cancelRequests();
        }
    }

    protected void cancelRequests() {
        if (viewModel != null) {
            viewModel.cancelAll();
        }
    }

    protected void setViewModel(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    protected void initLoadingLayout() {
        // getView() is used without a null check, so this must run after onCreateView has returned
        // a view.
        loadingLayout = getView().findViewById(R.id.plat_loading_view);
        if (loadingLayout != null) {
            loadingLayout.setErrorClickListener(view -> onRetryClick(view));
            loadingLayout.attach(this);
        }
    }

    private void onRetryClick(View view) {
        onRetry();
    }


    protected void onRetry() {
        showLoadingView();
    }

    protected void showLoadingView() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.showLoading();
        }
    }

    protected void showErrorView() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.showError();
        }
    }

    protected void showEmptyView() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.showEmpty();
        }
    }

    protected void hideStateView() {
        if (loadingLayout != null && loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void initRefreshViews() {
        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * 初始化下拉刷新布局
     **/
    protected void initRefreshLayout() {
        refreshLayout = getView().findViewById(R.id.baseSwipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(() -> onRefresh());
        }
    }

    private void onRefresh() {
        resetLoad();
    }


    /**
     * 初始化列表控件
     **/
    protected void initRecyclerView() {
        recyclerView = getView().findViewById(R.id.baseRecycleView);
        // The layout must contain baseRecycleView, since getParent is called on the lookup result
        // without a null check.
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * 手动请求刷新
     **/
    protected void requestRefresh() {
        if (refreshLayout != null) {
            refreshLayout.post(() -> doRefresh());
        }
    }

    private void doRefresh() {
        refreshLayout.setRefreshing(true);
        resetLoad();
    }

    /**
     * 结束刷新或加载更多
     **/
    protected void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * 重置加载
     **/
    protected void resetLoad() {
        pageCount = 0;
        loadMode = 1;
        if (adapter != null) {
            // Load-more is switched off while a refresh runs, so a scroll to the end cannot start
            // an append at the same time; finishRefresh switches it back on.
            adapter.setEnableLoadMore(false);
        }
        loadData();
    }


    /**
     * 加载更多
     **/

    protected void loadMore() {
        loadMode = 2;
        loadData();
    }

    protected void loadData() {

    }

    /**
     * 设置加载更多可用
     **/
    protected void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }


    protected void onDataLoaded(List<?> list) {
        if (loadMode == 1) {
            onRefreshData(list);
        } else if (loadMode == 2) {
            onLoadMoreData(list);
        }
    }

    /**
     * Only refresh results pass through finishRefresh; load-more pages are handled by the
     * adapter's own loadMoreComplete or loadMoreEnd calls.
     */
    protected void onRefreshData(List<?> list) {
        finishRefresh();
        appendData(true, list);
    }

    /**
     * 数据加载处理 (全部刷新/加载更多)
     **/
    private void appendData(boolean reset, List<?> list) {
        if (adapter == null) {
            return;
        }
        pageCount++;
        int size = list == null ? 0 : list.size();
        if (reset && size == 0) {
            adapter.setEmptyView(emptyView);
        }
        if (reset) {
            adapter.setNewData((List) list);
        } else if (size > 0) {
            adapter.addData((Collection) list);
        }
        // Example with pageSize 20: a load-more of 20 items with loadMoreEnabled true calls
        // loadMoreComplete. A load-more of 20 with it false, or of 19 either way, calls
        // loadMoreEnd(false).
        if (loadMoreEnabled && size >= pageSize) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(reset);
        }
    }

    /**
     * 加载更多时的数据处理
     **/
    protected void onLoadMoreData(List<?> list) {
        appendData(false, list);
    }


    protected void initAdapter() {
        if (adapter != null) {
            adapter.openLoadAnimation(new CommentItemAnimator());
            // The load-more listener is bound to recyclerView, so initRecyclerView must run first.
            adapter.setOnLoadMoreListener(() -> onLoadMoreRequest(), recyclerView);
        }
    }

    private void onLoadMoreRequest() {
        loadMore();
    }

    /**
     * 当前页面切换到不可见状态时调用
     **/
    protected void onFragmentHidden() {
    }

    /**
     * 当前页面切换到可见状态时调用
     **/
    protected void onFragmentVisible() {
    }
}
