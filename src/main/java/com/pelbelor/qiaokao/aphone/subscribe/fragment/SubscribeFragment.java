/*
 * Runs the Subscribe tab: one refreshable list whose header holds an account search and whose rows
 * are the posts of the subscribed accounts. SubscribeViewModel feeds both parts: search results go
 * to the header's adapter, and pages of posts go to the base class's paging through onDataLoaded.
 * Subscribing or unsubscribing an account, from the header or from a post's more view, updates its
 * row and then reloads or trims the feed. Likes go through VideoPlayViewModel and are posted on
 * EventBus. This fragment listens on EventBus from onCreate to onDestroy, so the feed also follows
 * likes and favourites made on other screens.
 */
package com.pelbelor.qiaokao.aphone.subscribe.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.FavoriteEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseChangeEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoPraiseEvent;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.subscribe.activity.OrgActivity;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.FeedAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.SubscribeSearchAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;
import com.pelbelor.qiaokao.aphone.subscribe.viewmodel.SubscribeViewModel;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The Subscribe tab: accounts found by name (subscribe or unsubscribe each), over the posts of the
 * subscribed accounts (paged, pull to refresh), with likes, comments, the account's page and the
 * post's video.
 */
public class SubscribeFragment extends QKBaseFragment implements FeedAdapter.FeedListener {
    private SubscribeViewModel subscribeViewModel;
    private VideoPlayViewModel praiseViewModel;
    private FeedAdapter feedAdapter;
    private SubscribeSearchAdapter searchAdapter;
    private EditText searchView;
    /**
     * The post of the last like tap, read when the praise answer arrives.
     */
    private RspVideoPlay praising;
    /**
     * The account id of the last subscribe request. onSubscribed needs it because the answer
     * carries only the new state.
     */
    private int subscribing;

    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the views exist, so the event handlers below check
        // feedAdapter for null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plat_common_refresh_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subscribeViewModel = ViewModelProviders.of(this).get(SubscribeViewModel.class);
        praiseViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        setViewModel(subscribeViewModel);
        initLoadingLayout();
        initRefreshViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        feedAdapter = new FeedAdapter(R.layout.subscribe_feed_item, null);
        // Points the base class's adapter field at the feed before initAdapter runs.
        adapter = feedAdapter;
        feedAdapter.setListener(this);
        feedAdapter.addHeaderView(createSearchHeader());
        // Keeps the search header visible even when the feed is empty. This way accounts can still
        // be found and subscribed while there are no posts.
        feedAdapter.setHeaderAndEmpty(true);
        feedAdapter.setOnItemChildClickListener(this::onPostChildClick);
        recyclerView.setAdapter(feedAdapter);
        initAdapter();

        subscribeViewModel.posts.observe(this, this::onPostsLoaded);
        // searchAdapter already exists here, because createSearchHeader ran when the header was
        // added. The method reference binds to it now and would fail on null.
        subscribeViewModel.accounts.observe(this, searchAdapter::setNewData);
        subscribeViewModel.subscribed.observe(this, this::onSubscribed);
        subscribeViewModel.getResourceData().observe(this, this::onError);
        praiseViewModel.praiseResult.observe(this, this::onPraised);
        praiseViewModel.getResourceData().observe(this, this::showError);
        showLoadingView();
        // An empty keyword asks for accounts before the user types anything.
        subscribeViewModel.search("");
        // The first feed page is requested together with the search.
        loadData();
    }

    private View createSearchHeader() {
        View header = getLayoutInflater().inflate(R.layout.subscribe_search_header, recyclerView, false);
        searchView = header.findViewById(R.id.subscribe_et_search);
        header.findViewById(R.id.subscribe_tv_search).setOnClickListener(v -> search());
        // Any editor action, such as the keyboard's search key, runs the search; returning true
        // consumes the action.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        RecyclerView accountsView = header.findViewById(R.id.subscribe_rv_search);
        accountsView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter = new SubscribeSearchAdapter(R.layout.subscribe_search_item, null);
        searchAdapter.setOnItemChildClickListener((a, view, position) -> {
            SubscribeEntity account = searchAdapter.getItem(position);
            // A tap on a row's child view asks for the opposite of the row's current state: 1
            // becomes 0, and any other value becomes 1.
            subscribe(account.subscription_account_id, account.getSub() == 1 ? 0 : 1);
        });
        accountsView.setAdapter(searchAdapter);
        return header;
    }

    private void search() {
        // Spaces around the keyword are trimmed, and an empty keyword is still sent.
        subscribeViewModel.search(searchView.getText().toString().trim());
    }

    @Override
    protected void loadData() {
        // accountId 0 selects the subscribed accounts' feed rather than one account's posts. The
        // page number and size are the base class's paging state.
        subscribeViewModel.loadPosts(0, pageCount, pageSize);
    }

    private void onPostsLoaded(List<RspVideoPlay> posts) {
        // Clears the loading or error view before the base class takes the page.
        hideStateView();
        onDataLoaded(posts);
    }

    private void onError(Resource<String> resource) {
        showError(resource);
        // If posts are already shown, a failure only shows its message. The error view replaces
        // the list only when the feed is empty.
        if (feedAdapter.getData().isEmpty()) {
            showErrorView();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        resetLoad();
    }

    private void subscribe(int accountId, int status) {
        subscribing = accountId;
        subscribeViewModel.subscribe(accountId, status);
    }

    /**
     * The account's row shows its new state; its posts leave the feed, or the feed reloads with
     * them.
     */
    private void onSubscribed(Integer sub) {
        // The answer holds only the new state, so the row is found through the saved account id. A
        // row already in that state is left alone; for example, an answer of 0 flips a row showing
        // 1 to 0, and no other row.
        for (int i = 0; i < searchAdapter.getData().size(); i++) {
            SubscribeEntity account = searchAdapter.getItem(i);
            if (account.subscription_account_id == subscribing && account.getSub() != sub) {
                searchAdapter.toggleSubscribe(i);
            }
        }
        // After subscribing, the feed loads again to take in the new account's posts. After
        // unsubscribing, that account's posts are only removed from the current list.
        if (sub == 1) {
            resetLoad();
        } else {
            feedAdapter.removeBySubscription(subscribing);
        }
    }

    private void onPostChildClick(BaseQuickAdapter a, View view, int position) {
        RspVideoPlay post = feedAdapter.getItem(position);
        int id = view.getId();
        // The avatar and the name open the account's page, the video opens the player, and the
        // more view asks to unsubscribe. The share view does nothing here, and any other child
        // view opens the comments.
        if (id == R.id.subscribe_item_img_header || id == R.id.subscribe_item_tv_name) {
            OrgActivity.start(getContext(), post.subscription_account_id, post.subscription_name);
        } else if (id == R.id.subscribe_item_video) {
            VideoPlayActivity.start(getContext(), post.ques_guid);
        } else if (id == R.id.subscribe_item_view_more) {
            confirmUnsubscribe(post);
        } else if (id != R.id.subscribe_item_tv_share) {
            openComments(getChildFragmentManager(), post);
        }
    }

    private void confirmUnsubscribe(RspVideoPlay post) {
        ComDialog texts = new ComDialog();
        texts.title = getString(R.string.subscribe_cancel_title);
        texts.content = getString(R.string.subscribe_cancel_content, post.subscription_name);
        texts.left = getString(R.string.action_warn_cancel);
        texts.right = getString(R.string.action_warn_ok);
        CommonCenterDialog dialog = CommonCenterDialog.newInstance(texts);
        dialog.setOnItemClickListener((v, d) -> {
            d.dismiss();
            // Both buttons close the dialog, but only the right one (the OK text) unsubscribes,
            // with status 0.
            if (v.getId() == R.id.tv_right) {
                subscribe(post.subscription_account_id, 0);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * The comments of a post, where more may be written.
     */
    public static void openComments(FragmentManager fm, RspVideoPlay post) {
        // This method is static so that OrgActivity can open the same dialog with its own fragment
        // manager. Everything the dialog gets is copied from the post into a CommentTem.
        CommentTem tem = new CommentTem();
        tem.type = CommentTem.TYPE_DYNAMIC;
        tem.dynamics_id = post.dynamic_id;
        tem.task_video_id = post.task_video_id;
        tem.subscription_account_id = post.subscription_account_id;
        tem.count = post.comment_count;
        CommentDialog dialog = new CommentDialog();
        Bundle args = new Bundle();
        // The dialog takes the CommentTem under KEY_FIRST and a boolean, here false, under
        // KEY_SECOND.
        args.putParcelable("KEY_FIRST", tem);
        args.putBoolean("KEY_SECOND", false);
        dialog.setArguments(args);
        // The dialog is shown under the tag CommentDialog in the given manager: the child manager
        // from this fragment, or the activity's manager from OrgActivity.
        dialog.show(fm, "CommentDialog");
    }

    @Override
    public void onLike(RspVideoPlay info, int position) {
        praising = info;
        praiseViewModel.praise(info);
    }

    @Override
    public void onUnlike(RspVideoPlay info, int position) {
        // An unlike sends the same praise request as a like, and the answer's is_praise gives the
        // new state.
        onLike(info, position);
    }

    private void onPraised(RspVideoPlay result) {
        // Both events go out from here as well. onPraiseChangeEvent below then updates this feed,
        // and video lists such as OrgActivity's album grid take the VideoPraiseEvent.
        EventBus.getDefault().post(new VideoPraiseEvent(praising.dynamic_id, result.task_video_id, result.is_praise, result.praise_count));
        EventBus.getDefault().post(new PraiseChangeEvent(praising.dynamic_id, result.is_praise, result.praise_count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseChangeEvent(PraiseChangeEvent event) {
        // An event can arrive after onCreate has registered this fragment but before
        // onActivityCreated has built the adapter.
        if (feedAdapter != null) {
            feedAdapter.updatePraise(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        if (feedAdapter != null) {
            feedAdapter.updateFavorite(event);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
