/*
 * Collects the text of a comment, a reply or a live message in a bottom dialog. The CommentTem
 * under KEY_FIRST decides the length limit, the hint and where the text goes. KEY_SECOND set to 2
 * opens the emotion panel; otherwise onStart raises the keyboard. On send, trimmed non-empty text
 * is posted on the default EventBus: a CommentEvent for a live message, or a SubmitCommentEvent
 * with a filled ReqSubmitComment. The dialog then closes.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.SubmitCommentEvent;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionManager;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Input for a comment, a reply or a live message. KEY_FIRST is the CommentTem it is about,
 * KEY_SECOND 1 opens the keyboard and 2 the emotion panel. A live message is posted as a
 * CommentEvent, anything else as a SubmitCommentEvent for the comment list; empty text is refused.
 */
public class CommentInputDialog extends DialogFragment implements View.OnClickListener {
    private EditText editText;
    private View emotionPanel;
    private CommentTem commentTem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_comment_input_dialog, container, false);
        // The dialog needs arguments holding a CommentTem; without them getArguments is null and
        // this line throws.
        commentTem = getArguments().getParcelable("KEY_FIRST");
        editText = view.findViewById(R.id.et_comment);
        emotionPanel = view.findViewById(R.id.view_emotion_panel);
        view.findViewById(R.id.tv_send).setOnClickListener(this);
        view.findViewById(R.id.img_emotion).setOnClickListener(this);
        // A zero or negative maxTextLength leaves the text unlimited.
        if (commentTem.maxTextLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentTem.maxTextLength)});
        }
        // A reply hint naming the user wins over the generic hint; with neither, the layout's hint
        // stays.
        if (!TextUtils.isEmpty(commentTem.to_user_name)) {
            editText.setHint("回复 " + commentTem.to_user_name);
        } else if (commentTem.hint != null) {
            editText.setHint(commentTem.hint);
        }
        addEmotions((LinearLayout) emotionPanel);
        // Only 2 opens the panel; 1, any other value or a missing key keep it hidden, and onStart
        // then asks for the keyboard.
        emotionPanel.setVisibility(getArguments().getInt("KEY_SECOND") == 2 ? View.VISIBLE : View.GONE);
        return view;
    }

    private void addEmotions(LinearLayout panel) {
        // 32 dp in pixels, for example 64 px at density 2.0; the cast drops any fraction.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (Map.Entry<String, String> emotion : EmotionManager.getInstance().getEmotionMap().entrySet()) {
            ImageView image = new ImageView(getContext());
            // Each map value names a drawable in this package. getIdentifier returns 0 for an
            // unknown name, which leaves that image blank.
            image.setImageResource(getResources().getIdentifier(emotion.getValue(), "drawable", getContext().getPackageName()));
            image.setContentDescription(emotion.getKey());
            // Taps insert the emotion's key text at the cursor, so the key text, not the picture,
            // is what gets sent.
            image.setOnClickListener(v -> editText.getText().insert(editText.getSelectionStart(), emotion.getKey()));
            panel.addView(image, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to full width at the bottom of the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // The keyboard is requested only when the emotion panel is hidden, so the two do not
            // open together.
            if (emotionPanel.getVisibility() != View.VISIBLE) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_emotion) {
            // The emotion button only toggles the panel and sends nothing.
            emotionPanel.setVisibility(emotionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        // trim removes leading and trailing spaces, so an entry of only spaces counts as empty and
        // is refused.
        String content = editText.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(getContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (commentTem.type == CommentTem.TYPE_LIVE) {
            // A live message carries only the text.
            EventBus.getDefault().post(new CommentEvent(content));
        } else {
            ReqSubmitComment request = new ReqSubmitComment();
            // Copies the target ids from the CommentTem; the request is sent by whoever handles
            // SubmitCommentEvent.
            request.op_path = "taskvideo.taskvideocomment.submittaskvideocomment";
            request.task_id = commentTem.task_id;
            request.task_video_id = commentTem.task_video_id;
            request.parent_comment_id = commentTem.parent_comment_id;
            request.to_uid = commentTem.to_uid;
            request.content = content;
            EventBus.getDefault().post(new SubmitCommentEvent(request));
        }
        // Reached only after a post; refused input keeps the dialog open with its text.
        dismiss();
    }
}
