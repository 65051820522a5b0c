/*
 * Exercises the paging and loading helpers of QKBaseActivity and QKBaseFragment through two small
 * subclasses that serve the same two pages from one static list. Each subclass sets pageSize to 2,
 * installs a string adapter, calls initAdapter and then resetLoad. The tests show that loading
 * goes on until a page shorter than pageSize arrives, which gives rows a, b, c and pageCount 2.
 * They also check three more things: calling showLoading twice leaves no ProgressDialogFragment
 * after one dismiss, a tap hides the error view, and a finish broadcast closes the activity.
 */
package com.pelbelor.qiaokao.aphone.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.StandIn;
import zhl.common.base.ProgressDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class QKBaseActivityTest {

    /** A paged list of three rows, two a page. */
    public static class ListActivity extends QKBaseActivity {
        /**
         * pageCount is the page index. Index 0 gives two rows, a full page, so another load
         * follows; index 1 gives one row, fewer than pageSize, so paging stops there.
         */
        static final List<List<String>> pages = Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c"));

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.plat_common_refresh_layout);
            initContentViews();
            // pageSize is set after initContentViews and before resetLoad, so the very first load
            // is already measured against 2.
            pageSize = 2;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = rows();
            recyclerView.setAdapter(adapter);
            initAdapter();
            resetLoad();
        }

        @Override
        protected void onResetData() {
            // A new ArrayList is handed over each time, so the adapter never holds or changes the
            // shared static page lists.
            onDataLoaded(new ArrayList<>(pages.get(pageCount)));
        }
    }

    /**
     * Builds a quick adapter that writes each string into the single TextView of the platform's
     * simple list item layout.
     */
    static BaseQuickAdapter<String, BaseViewHolder> rows() {
        return new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ((TextView) helper.itemView).setText(item);
            }
        };
    }

    /** The same list in a fragment whose layout has no pull-to-refresh. */
    public static class ListFragment extends QKBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getContext());
            RecyclerView list = new RecyclerView(getContext());
            // The list gets the id baseRecycleView so that initRefreshViews can find it; the root
            // holds no pull-to-refresh view, which is the case under test.
            list.setId(R.id.baseRecycleView);
            root.addView(list);
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            initRefreshViews();
            pageSize = 2;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = rows();
            recyclerView.setAdapter(adapter);
            initAdapter();
            resetLoad();
        }

        @Override
        protected void loadData() {
            // The fragment loads through loadData instead of onResetData, reading the same static
            // pages by pageCount.
            onDataLoaded(new ArrayList<>(ListActivity.pages.get(pageCount)));
        }
    }

    /**
     * Counts the ProgressDialogFragment instances among the fragments the given manager currently
     * holds.
     */
    private static long progressDialogs(FragmentManager fm) {
        return fm.getFragments().stream().filter(f -> f instanceof ProgressDialogFragment).count();
    }

    @Test
    public void aFragmentWithoutPullToRefreshPagesOnAndALoadingShownTwiceCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StandIn.idle();
        assertEquals(Arrays.asList("a", "b", "c"), fragment.adapter.getData());

        // Each showLoading is followed by idle so its transaction is committed before the next
        // call; after two calls and one dismiss, no progress fragment may remain.
        fragment.showLoading();
        StandIn.idle();
        fragment.showLoading();
        StandIn.idle();
        fragment.dismissProgress();
        StandIn.idle();
        assertEquals(0, progressDialogs(fragment.getChildFragmentManager()));
        // The activity side repeats the same check through hideProgress and its own support
        // fragment manager.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        activity.showLoading();
        StandIn.idle();
        activity.showLoading();
        StandIn.idle();
        activity.hideProgress();
        StandIn.idle();
        assertEquals(0, progressDialogs(activity.getSupportFragmentManager()));
    }

    @Test
    public void pagesLoadUntilAShortPageThenErrorRetriesAndFinishBroadcastCloses() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        StandIn.idle();
        assertEquals(Arrays.asList("a", "b", "c"), activity.adapter.getData());
        // Two pages were loaded, so pageCount stands at 2 after the short second page ends paging.
        assertEquals(2, activity.pageCount);

        // The error Resource carries its message in code:text form; only the visibility of the
        // loading view and its first child is checked here.
        activity.showError(Resource.error("E1:加载失败", null));
        View loading = activity.findViewById(R.id.plat_loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TextView error = (TextView) ((android.view.ViewGroup) loading).getChildAt(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the error text hides it again, which is the retry path the test follows.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());

        // A broadcast with action com.pelbelor.finish and the content extra all makes the activity
        // finish once the looper runs.
        Intent finish = new Intent("com.pelbelor.finish").putExtra("content", "all");
        RuntimeEnvironment.getApplication().sendBroadcast(finish);
        StandIn.idle();
        assertTrue(activity.isFinishing());
    }
}
