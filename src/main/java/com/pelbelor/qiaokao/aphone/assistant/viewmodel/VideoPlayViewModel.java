/*
 * Fetches video skins and a video by its question guid, and toggles praise or favorite on a video.
 * Each method names an op_path and its parameters. send() builds the request with
 * AssistantViewModel.request and delivers the answer through deliverTo into the method's own
 * LiveData. The skin request sends an empty parameter map apart from the op_path.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The video skins, a video found by its question, and praising or keeping a video (the answers
 * carry the new state and count).
 */
public class VideoPlayViewModel extends BaseViewModel {
    public final MutableLiveData<List<RspSkin>> skins = new MutableLiveData<>();
    public final MutableLiveData<RspVideoPlay> video = new MutableLiveData<>();
    /**
     * Each holds the RspVideoPlay from the server's answer; the item passed to praise or favorite
     * is not changed, so screens read the new state from here.
     */
    public final MutableLiveData<RspVideoPlay> praiseResult = new MutableLiveData<>();
    public final MutableLiveData<RspVideoPlay> favoriteResult = new MutableLiveData<>();

    public void requestSkins(ReqSkin req) {
        send("tsdvideo.skin.getskinlist", new HashMap<>(), new TypeToken<List<RspSkin>>() {
        }, skins);
    }

    public void loadVideo(String quesGuid) {
        Map<String, Object> params = new HashMap<>();
        params.put("ques_guid", quesGuid);
        send("taskvideo.taskvideoinfo.gettaskvideobyguid", params, new TypeToken<RspVideoPlay>() {
        }, video);
    }

    /**
     * Praises the video, or takes the praise back when it is praised already.
     */
    public void praise(RspVideoPlay item) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_video_id", item.task_video_id);
        // Sends the opposite of the current flag: is_praise 1 sends status 0, and any other value,
        // such as 0, sends 1.
        params.put("status", item.is_praise == 1 ? 0 : 1);
        send("taskvideo.taskvideopraise.praise", params, new TypeToken<RspVideoPlay>() {
        }, praiseResult);
    }

    public void favorite(RspVideoPlay item) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_video_id", item.task_video_id);
        // Same toggle as praise: is_favorite 1 sends 0, and any other value sends 1.
        params.put("status", item.is_favorite == 1 ? 0 : 1);
        send("taskvideo.taskvideofavorite.favorite", params, new TypeToken<RspVideoPlay>() {
        }, favoriteResult);
    }

    /**
     * Here T ties the TypeToken to the target, so a mismatch between them does not compile.
     */
    private <T> void send(String opPath, Map<String, Object> params, TypeToken<T> type, MutableLiveData<T> target) {
        execute(AssistantViewModel.request(opPath, params, type), deliverTo(target));
    }
}
