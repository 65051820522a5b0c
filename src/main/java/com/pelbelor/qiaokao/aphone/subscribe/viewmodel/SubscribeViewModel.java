/*
 * Builds and sends each subscription request. Every public method fills a new parameter map and
 * passes it to send, together with an op_path, a TypeToken for the answer and the LiveData to
 * fill. send adds the op_path to the map, wraps the map in a TypedRequest and lets the base class
 * deliver the parsed answer to that LiveData. The subscribed feed and a single account's posts
 * share posts, so an observer gets whichever answer arrives.
 */
package com.pelbelor.qiaokao.aphone.subscribe.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.entity.AlbumEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Subscription accounts and their posts: the feed of the subscribed accounts, accounts found by
 * name and subscribing to them, one account's posts and albums, and an album's videos. Failures
 * go to the resource state.
 */
public class SubscribeViewModel extends BaseViewModel {
    public final MutableLiveData<List<RspVideoPlay>> posts = new MutableLiveData<>();
    public final MutableLiveData<List<SubscribeEntity>> accounts = new MutableLiveData<>();
    public final MutableLiveData<Integer> subscribed = new MutableLiveData<>();
    public final MutableLiveData<List<AlbumEntity>> albums = new MutableLiveData<>();
    public final MutableLiveData<List<RspVideoPlay>> albumVideos = new MutableLiveData<>();

    /**
     * A page of the subscribed accounts' posts, or of one account's when accountId is not 0.
     */
    public void loadPosts(int accountId, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);
        // 0 means no account: the parameter is left out and the feed's operation is used instead.
        // For example, loadPosts(0, 2, 20) asks getdynamiclist for page 2 with 20 items per page.
        if (accountId != 0) {
            params.put("subscription_account_id", accountId);
        }
        send(accountId == 0 ? "subscription.dynamic.getdynamiclist" : "subscription.dynamic.getorgdynamiclist", params,
                new TypeToken<List<RspVideoPlay>>() {
                }, posts);
    }

    public void search(String keyword) {
        Map<String, Object> params = new HashMap<>();
        // The keyword is sent as given, including an empty one.
        params.put("keyword", keyword);
        send("subscription.subscriptioninfo.search", params, new TypeToken<List<SubscribeEntity>>() {
        }, accounts);
    }

    /**
     * Subscribes to the account (status 1) or unsubscribes (0); subscribed gets the new state.
     */
    public void subscribe(int accountId, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("subscription_account_id", accountId);
        params.put("status", status);
        // The Integer answer goes to subscribed, where SubscribeFragment reads it as the account's
        // new state.
        send("subscription.subscriptioninfo.subscribe", params, new TypeToken<Integer>() {
        }, subscribed);
    }

    public void loadAlbums(int accountId) {
        Map<String, Object> params = new HashMap<>();
        params.put("subscription_account_id", accountId);
        send("subscription.album.getalbumlist", params, new TypeToken<List<AlbumEntity>>() {
        }, albums);
    }

    public void loadAlbumVideos(int albumId) {
        Map<String, Object> params = new HashMap<>();
        params.put("album_id", albumId);
        send("subscription.album.getalbumvideolist", params, new TypeToken<List<RspVideoPlay>>() {
        }, albumVideos);
    }

    private <T> void send(String opPath, Map<String, Object> params, TypeToken<T> type, MutableLiveData<T> target) {
        // op_path is added to the caller's map, and each public method creates a fresh map per
        // call.
        params.put("op_path", opPath);
        // deliverTo from the base class routes the parsed answer to target. The TypeToken keeps
        // the generic list type so the answer can be parsed.
        execute(new TypedRequest<>(type).withParams(params), deliverTo(target));
    }
}
