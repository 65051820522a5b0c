/*
 * Gives activities a common frame, and subclasses add their own layout and loading logic.
 * setContentView wraps the layout in a FrameLayout, then wires the title bar and the loading state
 * view. The swipe-back helper is created in onCreate and completed in onPostCreate. For lists, a
 * subclass calls initContentViews and sets the adapter before calling initAdapter. It overrides
 * onResetData to fetch a page and passes each result to onDataLoaded. loadMode is set by resetLoad
 * or loadMore and routes each page either to replace the list or to append to it. Progress
 * dialogs, the loading layout and Rx subscriptions are released in onDestroy.
 */
package com.pelbelor.qiaokao.aphone.common.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.ActivityHelper;
import com.pelbelor.qiaokao.aphone.common.ui.CommentItemAnimator;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.Collection;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import zhl.common.base.BaseActivity;
import zhl.common.base.ProgressDialogFragment;

public abstract class QKBaseActivity extends BaseActivity implements SwipeBackActivityBase {

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    protected static final int FLAG_NONE = 0x00;
    private SwipeBackActivityHelper swipeBackHelper;
    private FrameLayout contentLayout;

    /**
     * Read in setContentView, so a subclass must set it before calling setContentView.
     */
    protected boolean fitsSystemWindows = true;
    /**
     * Read in initTitleBar during setContentView, so it must be set before that call.
     */
    protected boolean titleLineVisible = true;
    protected TextView titleView;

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
    protected LoadingLayout loadingLayout;
    private boolean swipeEnabled;
    /**
     * Counts pages appended since the last resetLoad; it starts at 0 and rises by one for each
     * appendData call that reaches the adapter.
     */
    protected int pageCount = 0;
    /**
     * A page shorter than this ends load-more; a page of this size or more keeps it open.
     */
    protected int pageSize = 20;
    private int loadMode = MODE_REFRESH;
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.register(this);
        ActivityHelper.configure(this);
        // The swipe-back helper is set up in onCreate and finished in onPostCreate; getSwipeBackLayout() needs both
        // to work.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        //初始化滑动返回框架
        swipeBackHelper.onActivityCreate();
        //设置滑动返回范围
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (contentLayout == null) {
            // The wrapper is created once and kept across later setContentView calls, which only
            // swap its child.
            contentLayout = new FrameLayout(this);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentLayout.removeAllViews();
        View content = LayoutInflater.from(this).inflate(layoutResID, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag is applied only on KitKat and newer.
            content.setFitsSystemWindows(fitsSystemWindows);
        }
        contentLayout.removeAllViews();
        contentLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(contentLayout);
        // The title bar and loading view are looked up in the newly inflated layout, so they are
        // wired again on every setContentView.
        initBase();
        initLoadingLayout();
    }

    private void initBase() {
        initTitleBar();
    }

    /**
     * 初始话 标题（标题/返回按钮）
     **/
    private void initTitleBar() {
        titleView = findViewById(R.id.plat_tv_title);
        View titleLineView = findViewById(R.id.plat_view_line);
        View closeBtn = findViewById(R.id.plat_close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(view -> onCloseClick(view));
        }

        if (!titleLineVisible && titleLineView != null) {
            titleLineView.setVisibility(View.GONE);
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * 设置title
     **/
    protected void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * 设置title
     **/
    protected void setTitleText(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    /**
     * TODO 不在使用，先保留吧
     **/
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_plat_arrow_back);
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent before it slides out, so the activity beneath shows
        // through during the slide.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Must run after setContentView, and before initAdapter, which reads recyclerView.
     */
    protected void initContentViews() {
        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * 初始化下拉刷新布局
     **/
    protected void initRefreshLayout() {
        refreshLayout = findViewById(R.id.baseSwipeRefreshLayout);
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
        recyclerView = findViewById(R.id.baseRecycleView);
        // The layout must contain baseRecycleView, since getParent is called on it without a null
        // check. The empty view is inflated with the list's parent for layout params but is not
        // attached.
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * 手动请求刷新
     **/
    protected void requestRefresh() {
        if (refreshLayout != null) {
            // Posted to the view's queue, so the spinner and reload run after the current UI work,
            // for example when called from onCreate.
            refreshLayout.post(() -> doRefresh());
        }
    }

    private void doRefresh() {
        refreshLayout.setRefreshing(true);
        resetLoad();
    }

    /**
     * 结束刷新
     **/
    protected void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 重置加载
     **/
    protected void resetLoad() {
        // Back to the first page: the next onDataLoaded replaces the list instead of appending.
        pageCount = 0;
        loadMode = MODE_REFRESH;
        onResetData();
    }

    /**
     * 加载更多
     **/
    private void loadMore() {
        loadMode = MODE_LOAD_MORE;
        onResetData();
    }

    /**
     * 加载数据
     **/
    protected void onResetData() {

    }

    protected void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        setSwipeBackEnable(enabled);
    }


    /**
     * The page is routed by the loadMode set on the last resetLoad or loadMore, so a result that
     * arrives after another load started goes to the newer mode.
     */
    protected void onDataLoaded(List<?> list) {
        if (loadMode == MODE_REFRESH) {
            onRefreshData(list);
        } else if (loadMode == MODE_LOAD_MORE) {
            onLoadMoreData(list);
        }
    }

    private void onRefreshData(List<?> list) {
        // Only a refresh clears the progress dialog, the loading view and the refresh spinner; a
        // load-more page leaves them as they are.
        hideProgress();
        hideLoadingView();
        finishRefresh();
        appendData(true, list);
    }

    /**
     * 加载更多时的数据处理
     **/
    private void onLoadMoreData(List<?> list) {
        appendData(false, list);
    }


    protected void initAdapter() {
        if (adapter != null) {
            adapter.openLoadAnimation(new CommentItemAnimator());
            // The load-more listener is bound to recyclerView, so that field must already be set.
            adapter.setOnLoadMoreListener(() -> onLoadMoreRequest(), recyclerView);
        }
    }

    private void onLoadMoreRequest() {
        loadMore();
    }

    /**
     * 数据加载处理 (全部刷新/加载更多)
     **/
    private void appendData(boolean reset, List<?> list) {
        // With no adapter the page is dropped and pageCount does not move.
        if (adapter == null) {
            return;
        }
        pageCount++;
        int size = list == null ? 0 : list.size();
        // A refresh with a null or empty list sets the empty view, then replaces the data with
        // that list.
        if (reset && size == 0) {
            adapter.setEmptyView(emptyView);
        }
        if (reset) {
            adapter.setNewData((List) list);
        } else if (size > 0) {
            adapter.addData((Collection) list);
        }
        // Example with pageSize 20: a refresh of 20 items calls loadMoreComplete, and a following
        // load-more of 7 appends them and calls loadMoreEnd(false). A refresh of 0 calls
        // loadMoreEnd(true).
        if (size < pageSize) {
            adapter.loadMoreEnd(reset);
        } else {
            adapter.loadMoreComplete();
        }
    }


    protected void showError(Resource<String> resource) {
        showMessage(resource.message);
        hideProgress();
        hideLoadingView();
        showErrorView();
    }

    protected void setFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void dismissLoading() {
        hideProgress();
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
        hideProgress();
        // The dismiss listener cancels the view model's requests only when the dialog is
        // cancelable.
        progressDialog = ProgressDialogFragment.newInstance(R.layout.loading_request_default, msg, di -> onProgressDismiss(cancelable, di), cancelable);
        // The current time in the tag gives each dialog its own fragment tag.
        progressDialog.show(getSupportFragmentManager(), "loading" + System.currentTimeMillis());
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
        loadingLayout = findViewById(R.id.plat_loading_view);
        if (loadingLayout != null) {
            loadingLayout.setErrorClickListener(view -> onRetryClick(view));
            // attach receives this activity; what LoadingLayout does with it is up to that class.
            loadingLayout.attach(this);
        }
    }

    private void onRetryClick(View view) {
        onRetry();
    }


    /**
     * Shows the loading state only; a subclass that overrides it also starts the reload.
     */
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

    protected void hideLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The fields are cleared and subscriptions disposed before super.onDestroy runs.
        progressDialog = null;
        loadingLayout = null;
        clearDisposables();
        super.onDestroy();
    }

    /**
     * 添加 消息订阅关系
     **/
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            // Created on first use, so an activity that never subscribes holds no container.
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 清除 消息订阅关系
     **/
    protected void clearDisposables() {
        if (disposables != null) {
            // clear disposes every held subscription and leaves the container usable for new ones.
            disposables.clear();
        }
    }
}
