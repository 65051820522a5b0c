/*
 * Shows one subscription account's page: a horizontal strip of its albums above a single shared
 * list. That list holds either the account's posts or, after an album is tapped, that album's
 * videos in a three-column grid. The list switches mode by swapping its layout manager and
 * adapter, and back restores the posts before it leaves the screen. SubscribeViewModel loads
 * albums, posts and album videos into separate LiveData, each routed to its own adapter, while
 * VideoPlayViewModel sends likes. A like's answer is posted on EventBus, and this screen receives
 * its own events there to update both adapters.
 */
package com.pelbelor.qiaokao.aphone.subscribe.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.FavoriteEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseChangeEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoPraiseEvent;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.AlbumAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.SingleVideoAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.VideoAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.SubscribeFragment;
import com.pelbelor.qiaokao.aphone.subscribe.viewmodel.SubscribeViewModel;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * A subscription account's page: its albums over its posts (likes, comments); an album shows its
 * videos in a grid until back is pressed.
 */
public class OrgActivity extends QKBaseActivity implements VideoAdapter.VideoListener {
    private SubscribeViewModel subscribeViewModel;
    private VideoPlayViewModel praiseViewModel;
    private VideoAdapter videoAdapter;
    private SingleVideoAdapter singleVideoAdapter;
    private RecyclerView listView;
    /**
     * The post last liked or unliked. onPraised reads its dynamic_id, because the answer is
     * matched back to the post through it.
     */
    private RspVideoPlay praising;

    /**
     * The account id and name travel in the generic KEY_FIRST and KEY_SECOND extras, which
     * accountId() and the title read back.
     */
    public static void start(Context context, int accountId, String name) {
        Intent intent = new Intent(context, OrgActivity.class);
        intent.putExtra("KEY_FIRST", accountId);
        intent.putExtra("KEY_SECOND", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org_activity);
        setTitleText(getIntent().getStringExtra("KEY_SECOND"));
        EventBus.getDefault().register(this);
        subscribeViewModel = ViewModelProviders.of(this).get(SubscribeViewModel.class);
        praiseViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);

        AlbumAdapter albumAdapter = new AlbumAdapter(R.layout.org_album_item, null);
        albumAdapter.setOnItemClickListener((a, v, position) -> openAlbum(albumAdapter.getItem(position).album_id));
        RecyclerView albumView = findViewById(R.id.org_rv_album);
        albumView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        albumView.setAdapter(albumAdapter);
        videoAdapter = new VideoAdapter(R.layout.subscribe_video_item, null);
        videoAdapter.setListener(this);
        videoAdapter.setOnItemChildClickListener(this::onPostChildClick);
        singleVideoAdapter = new SingleVideoAdapter(R.layout.org_single_video_item, null);
        singleVideoAdapter.setOnItemClickListener((a, v, position) -> VideoPlayActivity.start(this, singleVideoAdapter.getItem(position).ques_guid));
        listView = findViewById(R.id.org_rv_list);
        // The posts adapter is attached before any data arrives, so onBackPressed can tell the two
        // modes apart by the adapter on the list.
        showPosts();

        // Both posts and album videos go through onLoaded, which clears the loading view started
        // by onRetry or openAlbum.
        subscribeViewModel.posts.observe(this, list -> onLoaded(videoAdapter, list));
        subscribeViewModel.albums.observe(this, albumAdapter::setNewData);
        subscribeViewModel.albumVideos.observe(this, list -> onLoaded(singleVideoAdapter, list));
        // Any load failure shows the message and then replaces the page with the error view.
        subscribeViewModel.getResourceData().observe(this, resource -> {
            showError(resource);
            showErrorView();
        });
        praiseViewModel.praiseResult.observe(this, this::onPraised);
        // A like failure only shows the message, and the page stays as it is.
        praiseViewModel.getResourceData().observe(this, this::showError);
        onRetry();
    }

    private int accountId() {
        // Falls back to 0 when the extra is missing, and SubscribeViewModel.loadPosts treats 0 as
        // the subscribed feed rather than one account.
        return getIntent().getIntExtra("KEY_FIRST", 0);
    }

    @Override
    protected void onRetry() {
        showLoadingView();
        subscribeViewModel.loadAlbums(accountId());
        // Asks for page 0, using the base class's pageSize.
        subscribeViewModel.loadPosts(accountId(), 0, pageSize);
    }

    private void showPosts() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(videoAdapter);
    }

    private void openAlbum(int albumId) {
        // Clearing first keeps the last album's videos from showing in the grid while the new ones
        // load.
        singleVideoAdapter.setNewData(null);
        // Shows three videos to a row; showPosts puts the linear manager back.
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(singleVideoAdapter);
        showLoadingView();
        subscribeViewModel.loadAlbumVideos(albumId);
    }

    /**
     * The caller passes the adapter that the data is meant for, whether or not it is the one on
     * screen. This way posts arriving during album mode still land in the posts adapter.
     */
    private void onLoaded(BaseQuickAdapter<RspVideoPlay, ?> shown, List<RspVideoPlay> list) {
        hideLoadingView();
        shown.setNewData(list);
    }

    @Override
    public void onBackPressed() {
        // In album mode, back returns to the posts and drops any loading view still showing for
        // the album. Only from the posts view does back leave the screen.
        if (listView.getAdapter() == singleVideoAdapter) {
            showPosts();
            hideLoadingView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The video view opens the player and the share view does nothing here; any other child view
     * opens the post's comments.
     */
    private void onPostChildClick(BaseQuickAdapter a, View view, int position) {
        RspVideoPlay post = videoAdapter.getItem(position);
        if (view.getId() == R.id.subscribe_item_video) {
            VideoPlayActivity.start(this, post.ques_guid);
        } else if (view.getId() != R.id.subscribe_item_tv_share) {
            SubscribeFragment.openComments(getSupportFragmentManager(), post);
        }
    }

    @Override
    public void onLike(RspVideoPlay item, int itemPosition) {
        praising = item;
        praiseViewModel.praise(item);
    }

    @Override
    public void onUnlike(RspVideoPlay item, int itemPosition) {
        // An unlike sends the same praise request as a like. The new state comes back in the
        // answer's is_praise and praise_count.
        onLike(item, itemPosition);
    }

    /**
     * Two events go out. VideoPraiseEvent carries the task_video_id for video lists, and
     * PraiseChangeEvent carries the post's new state for feeds, so the Subscribe feed also
     * updates.
     */
    private void onPraised(RspVideoPlay result) {
        EventBus.getDefault().post(new VideoPraiseEvent(praising.dynamic_id, result.task_video_id, result.is_praise, result.praise_count));
        EventBus.getDefault().post(new PraiseChangeEvent(praising.dynamic_id, result.is_praise, result.praise_count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseChangeEvent(PraiseChangeEvent event) {
        // Updates the posts list from any PraiseChangeEvent, including the one this screen just
        // posted.
        videoAdapter.updatePraise(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(VideoPraiseEvent event) {
        // The album grid follows likes by video, whichever screen made them.
        singleVideoAdapter.updatePraise(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        videoAdapter.updateFavorite(event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so EventBus stops calling this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
