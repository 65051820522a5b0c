/*
 * Decodes its RspVideoPlay and VideoPreInfo from JSON arguments in onCreate, builds the page in
 * onCreateView, and connects VideoPlayViewModel results in onActivityCreated. Play state is kept
 * only in playView's selected flag, which play, pause, onClick, onPause and the event handler read
 * or set. Praise and keep taps go to the view model; each result is written back into the local
 * video, redrawn and posted on EventBus. The fragment is registered on EventBus from onCreate to
 * onDestroy.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentCountEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.FavoriteEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseChangeEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoPlayEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoPraiseEvent;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoLifeViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.common.helper.SkinCache;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.JsonHp;

/**
 * One video: the question picture on the video's skin, its sound played by the platform's
 * VideoView, praise, keep and comments. A video of a pager plays when a VideoPlayEvent names it while the page is visible; elsewhere it plays
 * at once. The host activity is told through VideoPlayCallback when it implements it.
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener {
    /**
     * Local copy decoded from the arguments. Its counts and states are changed in place as results
     * and events arrive.
     */
    private RspVideoPlay video;
    /**
     * Null when newInstance got a null info, since Gson writes it as JSON null and reads back
     * null. The video then plays at once.
     */
    private VideoPreInfo preInfo;
    private VideoPlayViewModel viewModel;
    private VideoView videoView;
    private TextView playView;
    private TextView praiseView;
    private TextView favoriteView;
    private TextView commentView;

    public static VideoPlayFragment newInstance(RspVideoPlay video, VideoPreInfo info) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle args = new Bundle();
        // Both values are stored as JSON strings, since neither type implements Parcelable.
        args.putString("KEY_FIRST", JsonHp.getGson().toJson(video));
        args.putString("KEY_SECOND", JsonHp.getGson().toJson(info));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, so the fragment has to be created through newInstance.
        video = JsonHp.getGson().fromJson(getArguments().getString("KEY_FIRST"), RspVideoPlay.class);
        preInfo = JsonHp.getGson().fromJson(getArguments().getString("KEY_SECOND"), VideoPreInfo.class);
        // Registering here means events can arrive before onCreateView has run; both handlers
        // check for a view first.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_video_play_fragment, container, false);
        videoView = view.findViewById(R.id.video_view);
        playView = view.findViewById(R.id.img_play);
        praiseView = view.findViewById(R.id.tv_praise);
        favoriteView = view.findViewById(R.id.tv_favorite);
        commentView = view.findViewById(R.id.tv_comment);
        ((TextView) view.findViewById(R.id.tv_title)).setText(video.title);
        ((TextView) view.findViewById(R.id.tv_subscription_name)).setText(video.subscription_name);
        ImageView questionView = view.findViewById(R.id.img_question);
        // Shows the first mapped page image and falls back to the cover when the mapping is null
        // or empty.
        GlideImageLoader.loadImage(questionView, video.question_mapping != null && !video.question_mapping.isEmpty()
                ? video.question_mapping.get(0).combine_image_url : video.video_cover_img_url);
        applySkin(view.findViewById(R.id.view_player), SkinCache.getSkinById(video.template));
        // The sound is loaded only when an audio url is present.
        if (!TextUtils.isEmpty(video.audio_url)) {
            videoView.setVideoPath(video.audio_url);
        }
        // When the track ends the button goes back to its paused look, so the next tap calls play.
        videoView.setOnCompletionListener(mp -> pause());
        playView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        showCounts();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        viewModel.praiseResult.observe(this, this::onPraised);
        viewModel.favoriteResult.observe(this, this::onFavorite);
        viewModel.getResourceData().observe(this, resource -> Toast.makeText(getContext(), resource.message, Toast.LENGTH_SHORT).show());
        // A home-pager video waits for a VideoPlayEvent that names it. Any other video, or one
        // with no info, starts now.
        if (preInfo == null || preInfo.videoType != VideoPreInfo.TYPE_HOME) {
            play();
        }
    }

    private void applySkin(View player, RspSkin skin) {
        // An image skin is used only if its local file exists. Otherwise, or for other skin types,
        // a non-empty colour string such as "#FF0000" is parsed, and Color.parseColor throws on an
        // unparsable string. With neither, the background stays as laid out.
        if (skin.type == RspSkin.SKIN_TYPE_IMAGE && skin.back_img_local_path != null && new java.io.File(skin.back_img_local_path).exists()) {
            player.setBackground(new BitmapDrawable(getResources(), skin.back_img_local_path));
        } else if (!TextUtils.isEmpty(skin.back_img_color)) {
            player.setBackgroundColor(Color.parseColor(skin.back_img_color));
        }
        // The host hears about the skin even when neither background was applied.
        if (getActivity() instanceof VideoPlayCallback) {
            ((VideoPlayCallback) getActivity()).onSkinChanged(skin);
        }
    }

    private void showCounts() {
        // A button is selected only for state 1, and every number is drawn from the local video.
        praiseView.setSelected(video.is_praise == 1);
        praiseView.setText(String.valueOf(video.praise_count));
        favoriteView.setSelected(video.is_favorite == 1);
        favoriteView.setText(String.valueOf(video.favorite_count));
        commentView.setText(String.valueOf(video.comment_count));
    }

    private void play() {
        videoView.start();
        playView.setSelected(true);
        playView.setText("暂停");
        // Each start, whether from a tap, an event or onActivityCreated, tells the host this
        // video's task_video_id.
        if (getActivity() instanceof VideoPlayCallback) {
            ((VideoPlayCallback) getActivity()).onVideoStateChanged(video.task_video_id);
        }
    }

    private void pause() {
        videoView.pause();
        playView.setSelected(false);
        playView.setText(R.string.assistant_play);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_play) {
            // The selected flag means playing, so the tap toggles between pause and play.
            if (playView.isSelected()) {
                pause();
            } else {
                play();
            }
        } else if (id == R.id.tv_praise) {
            // Counts stay unchanged here; they change only when praiseResult delivers the server's
            // values.
            viewModel.praise(video);
        } else if (id == R.id.tv_favorite) {
            viewModel.favorite(video);
        } else if (id == R.id.tv_comment) {
            openComments();
        }
    }

    private void openComments() {
        CommentTem tem = new CommentTem();
        tem.task_video_id = video.task_video_id;
        // The dialog gets the video id and the current count, and type is left at its default 0.
        tem.count = video.comment_count;
        CommentDialog dialog = new CommentDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", tem);
        args.putBoolean("KEY_SECOND", false);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "CommentDialog");
    }

    private void onPraised(RspVideoPlay result) {
        // The server's values replace the local ones before redrawing and posting, so listeners
        // receive the new state.
        video.setIs_praise(result.is_praise);
        video.setPraise_count(result.praise_count);
        showCounts();
        // Both events carry the same result; the first is also keyed by task_video_id, the second
        // by post id only.
        EventBus.getDefault().post(new VideoPraiseEvent(video.dynamic_id, video.task_video_id, video.is_praise, video.praise_count));
        EventBus.getDefault().post(new PraiseChangeEvent(video.dynamic_id, video.is_praise, video.praise_count));
    }

    private void onFavorite(RspVideoPlay result) {
        video.is_favorite = result.is_favorite;
        video.favorite_count = result.favorite_count;
        showCounts();
        EventBus.getDefault().post(new FavoriteEvent(video.dynamic_id, video.is_favorite, video.favorite_count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayEvent(VideoPlayEvent event) {
        // An event can arrive before onCreateView, and with no view there is nothing to play or
        // pause.
        if (videoView == null) {
            return;
        }
        // Activity-scoped state read by every page of the same activity; it is null once the
        // fragment is detached.
        VideoLifeViewModel life = getActivity() == null ? null : ViewModelProviders.of(getActivity()).get(VideoLifeViewModel.class);
        // The named video plays when there is no life state, the screen is not active, or the page
        // is visible. For example, active true with visible false keeps it silent. Any other page
        // that was playing pauses.
        if (event.taskVideoId == video.task_video_id && (life == null || !life.active || life.visible)) {
            play();
        } else if (playView.isSelected()) {
            pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCountEvent(CommentCountEvent event) {
        // Only the matching video's count changes, and only after its views exist.
        if (event.taskVideoId == video.task_video_id && commentView != null) {
            video.comment_count = event.commentCount;
            showCounts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, and nothing here restarts it on resume.
        if (playView.isSelected()) {
            pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this no more events reach the fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Told by a video page: which video started playing and which skin it shows.
     */
    public interface VideoPlayCallback {
        /**
         * Receives task_video_id every time play starts.
         */
        void onVideoStateChanged(int id);

        /**
         * Receives the skin once each time the view is created, whether or not a background was
         * applied.
         */
        void onSkinChanged(RspSkin data);
    }
}
