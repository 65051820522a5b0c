package com.pelbelor.qiaokao.aphone.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class QKBaseActivityTest {

    /** A paged list of three rows, two a page. */
    public static class ListActivity extends QKBaseActivity {
        final List<List<String>> pages = Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c"));

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.plat_common_refresh_layout);
            initContentViews();
            pageSize = 2;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    ((TextView) helper.itemView).setText(item);
                }
            };
            recyclerView.setAdapter(adapter);
            initAdapter();
            resetLoad();
        }

        @Override
        protected void onResetData() {
            onDataLoaded(new ArrayList<>(pages.get(pageCount)));
        }
    }

    @Test
    public void pagesLoadUntilAShortPageThenErrorRetriesAndFinishBroadcastCloses() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        StandIn.idle();
        assertEquals(Arrays.asList("a", "b", "c"), activity.adapter.getData());
        assertEquals(2, activity.pageCount);

        activity.showError(Resource.error("E1:加载失败", null));
        View loading = activity.findViewById(R.id.plat_loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TextView error = (TextView) ((android.view.ViewGroup) loading).getChildAt(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());

        Intent finish = new Intent("com.pelbelor.finish").putExtra("content", "all");
        RuntimeEnvironment.getApplication().sendBroadcast(finish);
        StandIn.idle();
        assertTrue(activity.isFinishing());
    }
}
