/*
 * Hosts a MathQuestionWebView that shows a question page and links it to a native title bar.
 * Callers launch the activity through start or startWithUrl, which pack the address and question
 * parameters into the intent. onCreate binds the views, readIntent copies the extras into fields
 * and passes them to the web view, and loadPage then loads the address. The page updates the bar
 * through the ProgressWebViewListener callbacks: the page title, bar visibility, a right button
 * with its own target address, and a self-control key that can take over the back button. The web
 * view's resume, pause, destroy and activity-result handling follow this activity's lifecycle.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.ui.webview.ProgressWebViewListener;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.BaseActivity;

public class QuestionWebViewActivity extends BaseActivity implements ProgressWebViewListener {

    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_COURSE_TYPE = "COURSE_TYPE";
    private static final String EXTRA_MODULE_ID = "module_id";
    private static final String EXTRA_NEED_NAVIGATION = "NEED_NAVIGATION";
    /**
     * This key is never put into an intent here; handleBackSelfControl and onSelfControlEvent
     * compare it against keys reported by the page.
     */
    private static final String EXTRA_HTML_BACK_SELF_CONTROL = "K_HTMLBACKSELFCONTROL";
    private static final String EXTRA_GUIDES = "GUIDES";
    private static final String EXTRA_STAR_SCORE = "stardscore";

    /**
     * selfControlKey is set only by setSelfControlKey. selfControlUrl is set only by
     * onSelfControlEvent, when the event key equals EXTRA_HTML_BACK_SELF_CONTROL.
     */
    private String selfControlKey;//逻辑控制回退key
    private String selfControlUrl;//逻辑控制回退uri
    public static String sLastUrl = "";
    public static int sCourseTypeDefault = 0;
    public static int sModuleIdDefault = 0;
    public static int sStarScoreDefault = 0;
    public static int sUnitIdDefault;
    public static int sBookIdDefault;
    String[] guides;
    private String url;
    private int courseType;
    private int moduleId;
    private String title;
    private int starScore;

    /**
     * Holds the target passed by the latest updateRightButton call, and both right-side views load
     * it when tapped. When it is null or empty, tapping those views does nothing.
     */
    private String rightClickUrl;

    /**
     * Returns true only when the page has registered EXTRA_HTML_BACK_SELF_CONTROL as its key,
     * after loading selfControlUrl; tv_back then skips history navigation and finish.
     */
    private boolean handleBackSelfControl() {
        if (!TextUtils.isEmpty(selfControlKey) && selfControlKey.equals(EXTRA_HTML_BACK_SELF_CONTROL)) {
            mWebView.loadUrl(selfControlUrl);
            return true;
        }
        return false;
    }

    private boolean isWebUrl(String s) {
        return s != null && (s.toLowerCase().startsWith("http") || s.toLowerCase().startsWith("rtsp") || s.toLowerCase().startsWith("mms"));
    }

    public static void start(Context context, String url, String title, int courseType, int moduleId, String[] guides, int starScore, boolean needNavigation) {
        Intent intent = new Intent(context, QuestionWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_GUIDES, guides);
        intent.putExtra(EXTRA_STAR_SCORE, starScore);
        intent.putExtra(EXTRA_NEED_NAVIGATION, needNavigation);

        // Any context that is not a BaseActivity, including an application context, gets
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
        // an activity task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends only the address and the navigation flag, so readIntent falls back to 0 for course
     * type, module id and star score, and to null for the title and guides.
     */
    public static void startWithUrl(Context context, String url, boolean needNavigation) {
        Intent intent = new Intent(context, QuestionWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NEED_NAVIGATION, needNavigation);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * ButterKnife.bind in onCreate fills these fields, so they are null before that call.
     */
    @BindView(R.id.webView)
    MathQuestionWebView mWebView;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_RightTitle)
    TextView mTvRightTitle;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.iv_left_icon)
    ImageView mIvLeftIcon;
    @BindView(R.id.tv_right_icon)
    TextView mTvRightIcon;
    @BindView(R.id.tl_recharge_vip)
    LinearLayout mTlRechargeVip;
    @BindView(R.id.sdv_head)
    SimpleDraweeView mSdvHead;
    @BindView(R.id.tv_versions_title)
    TextView mTvVersionsTitle;
    @BindView (R.id.ll_child_member)
    LinearLayout mLlChildMember;
    @BindView(R.id.tv_rightIcon)
    SimpleDraweeView mTvRightIconNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_question_web_view);
        // Binding must come before readIntent, because readIntent uses mRlTitle and mWebView.
        ButterKnife.bind(this);

        readIntent();
        loadPage();
    }

    protected void readIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        this.courseType = intent.getIntExtra(EXTRA_COURSE_TYPE, 0);
        this.moduleId = intent.getIntExtra(EXTRA_MODULE_ID, 0);
        this.starScore = intent.getIntExtra(EXTRA_STAR_SCORE, 0);
        guides = (String[]) intent.getCharSequenceArrayExtra(EXTRA_GUIDES);

        // Defaults to true, so the title bar is shown unless the caller explicitly passes false.
        final boolean needNav = intent.getBooleanExtra(EXTRA_NEED_NAVIGATION, true);
        if (needNav) {
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }

        // The listener is registered before loadPage, so callbacks for the first page already
        // reach this activity.
        mWebView.setProgressWebViewListener(this);
        // A missing address becomes the empty string, so loadPage and the contains check in
        // onPageFinished always get a non-null string.
        if (url == null) {
            url = "";
        }

        mWebView.setBaseActivity(this);
        mWebView.setQuestionParams(title, courseType, moduleId, guides, starScore);

    }

    protected void loadPage() {
        // Loads the address that readIntent stored; onCreate calls this only after readIntent has
        // run.
        mWebView.loadWebUrl(this.url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is cleared before destroy, so callbacks raised while the view is torn down
        // no longer reach this activity's views.
        if (mWebView != null) {
            mWebView.setProgressWebViewListener(null);
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key always closes the screen, unlike tv_back, which first tries
        // self-control and then the web history.
        finish();
    }

    private void initView() {
    }

    @Override
    public void onPageStarted(WebView webView, String s) {
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // s is the page's address; the title bar shows the page's title
        if (!TextUtils.isEmpty(webView.getTitle())) {
            mTvTitle.setText(webView.getTitle());
        }
        // The check tests the launch address in url, not the finished page's address s. Nothing
        // here hides the recharge bar once it has been shown.
        if (url.contains("https://student.example/app/views/order-course/order-course.html")){
            mTlRechargeVip.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void updateRightButton(WebView webView, String rightTitle, String rightUrl) {
        // There are three cases: an address-like title is shown as an image in mTvRightIconNew,
        // other text is shown in mTvRightTitle, and empty text hides both views. rightClickUrl is
        // stored in all three cases, even when both views are hidden.
        if (!TextUtils.isEmpty(rightTitle)) {
            if (isWebUrl(rightTitle)) {
                mTvRightIconNew.setImageURI(ImageUtils.toUri(rightTitle));
                mTvRightTitle.setVisibility(View.GONE);
                mTvRightIconNew.setVisibility(View.VISIBLE);
            } else {
                mTvRightTitle.setText(rightTitle);
                mTvRightTitle.setVisibility(View.VISIBLE);
                mTvRightIconNew.setVisibility(View.GONE);
            }
        } else {
            mTvRightTitle.setVisibility(View.GONE);
            mTvRightIconNew.setVisibility(View.GONE);
        }
        rightClickUrl = rightUrl;
    }

    @Override
    public void setTitleVisible(WebView webView, boolean show) {
        if (mRlTitle != null) {
            mRlTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSelfControlKey(WebView webView, String ctrlKey) {
        selfControlKey = ctrlKey;
    }

    @Override
    public void onSelfControlEvent(WebView webView, String key, String value) {
        // An event whose key is EXTRA_HTML_BACK_SELF_CONTROL only stores its value for a later
        // tv_back tap. An event whose key matches the registered selfControlKey and has a
        // non-empty value loads that value at once. Any other event is ignored.
        if (!TextUtils.isEmpty(key) && key.equals(EXTRA_HTML_BACK_SELF_CONTROL)) {
            selfControlUrl = value;
        } else if (mWebView != null && !TextUtils.isEmpty(key) && key.equals(selfControlKey) && !TextUtils.isEmpty(value)) {
            mWebView.loadUrl(value);
        }
    }

    /**
     * One handler serves all seven bound clickable views and dispatches on the view id.
     */
    @OnClick({R.id.iv_close, R.id.tv_back, R.id.tv_right_icon, R.id.iv_left_icon, R.id.tv_RightTitle,R.id.tv_rightIcon,R.id.ll_child_member})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:

                // A back target set by the page takes priority over the web history.
                if (handleBackSelfControl()) {
                    return;
                }

                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    // The close button appears after the first step back through history, and
                    // nothing here hides it again.
                    mIvClose.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_right_icon:
                //"充值记录" 跳转
                mWebView.loadUrl("javascript:goChargeRecord()");
                break;
            case R.id.iv_left_icon:
                //优惠券
                mWebView.loadUrl("javascript:showCouponList()");
                break;
            case R.id.tv_RightTitle:
                // The text button and the image button share rightClickUrl, so exactly one of them
                // is visible for a given target.
                if (!TextUtils.isEmpty(rightClickUrl)) {
                    mWebView.loadUrl(rightClickUrl);
                }
                break;

            case R.id.tv_rightIcon:
                if (!TextUtils.isEmpty(rightClickUrl)) {
                    mWebView.loadUrl(rightClickUrl);
                }
                break;
            case R.id.ll_child_member:
                //孩子
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to UMShareAPI first and then to the web view, so both can react to the
        // same request code.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
        if (mWebView != null) {
            mWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
