package com.pelbelor.qiaokao.aphone.learn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionResultActivity;

/**
 * The question page's X5 web view: the common page events and title-bar bridge, and the script
 * object "mathQuestion" through which the page reads its question params and hands in its score,
 * which closes the page for the result screen.
 */
public class MathQuestionWebView extends CommonWebView {
    private Activity baseActivity;
    private String title;
    private int courseType;
    private int moduleId;
    private String[] guides;
    private int starScore;

    public MathQuestionWebView(Context context) {
        this(context, null);
    }

    public MathQuestionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor so the object exists before any page loads. Page scripts
        // reach it by the name "mathQuestion", so renaming it breaks them.
        addJavascriptInterface(new QuestionBridge(), "mathQuestion");
    }

    @Override
    public void setBaseActivity(Activity activity) {
        super.setBaseActivity(activity);
        // Kept here as well because the bridge needs the activity to start the result screen and
        // to close this one.
        this.baseActivity = activity;
    }

    /**
     * What the page asks for: its title, course type, module, guide question ids and the score
     * (in hundredths) that passes.
     */
    public void setQuestionParams(String title, int courseType, int moduleId, String[] guides, int starScore) {
        // The bridge reads these fields only when the page asks for them, so they must be set
        // before the page calls getQuestionParams.
        this.title = title;
        this.courseType = courseType;
        this.moduleId = moduleId;
        this.guides = guides;
        this.starScore = starScore;
    }

    /** A page path of the app or a full address. */
    public void loadWebUrl(String url) {
        loadUrl(UrlUtils.formatUrl(url));
    }

    /**
     * The view starts no screen for a result (the page has no file picker here), so no result is
     * waited for.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private class QuestionBridge {
        @JavascriptInterface
        public String getQuestionParams() {
            // Example reply:
            // {"title":"T","course_type":1,"module_id":2,"guides":["a"],"star_score":6000}.
            JsonObject params = new JsonObject();
            params.addProperty("title", title);
            params.addProperty("course_type", courseType);
            params.addProperty("module_id", moduleId);
            JsonArray guideIds = new JsonArray();
            // Null guides go out as an empty array, never as a missing key.
            for (String guide : guides == null ? new String[0] : guides) {
                guideIds.add(guide);
            }
            params.add("guides", guideIds);
            params.addProperty("star_score", starScore);
            return params.toString();
        }

        /** score and gold in hundredths, as the result screen shows them. */
        @JavascriptInterface
        public void onQuestionFinished(int score, int gold) {
            // post runs the start and the finish on the view's UI thread, not on the thread the
            // bridge call arrives on.
            post(() -> {
                // Without an activity the score is dropped and the page stays open.
                if (baseActivity != null) {
                    QuestionResultActivity.start(baseActivity, title, score, gold, starScore);
                    // The result screen starts first and then this page finishes, so going back
                    // from the results does not return to the question.
                    baseActivity.finish();
                }
            });
        }
    }
}
