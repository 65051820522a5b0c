/*
 * Renders the signed-in user's account page and routes each tap on it to an activity, a web page,
 * the camera screen or a rating dialog. PersonViewModel supplies the data: onActivityCreated
 * registers observers tied to the view's lifecycle, onResume and onRetry ask for a reload, and
 * each UserEntity that arrives is drawn by bindUserEntity, which also clears the loading state.
 * Two actions instead send config requests with this fragment as their RequestCallback, and
 * onSuccess builds a web URL from the reply. pendingUrlKey carries the tapped row's key from the
 * click to that reply. EventBus events can redraw the profile or refresh videos at any point in
 * the fragment's life.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.activity.ReadBookCampaignActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoUpdateEvent;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.helper.GradeTermFormatter;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.me.activity.AlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.MyNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.activity.PersonInfoActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SchoolSelectActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.me.dialog.PraiseDialog;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import com.pelbelor.qiaokao.aphone.me.event.ProfileUpdateEvent;
import com.pelbelor.qiaokao.aphone.me.event.UserCenterUpdateEvent;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.request.GsonProvider;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.utils.DensityUtils;

/**
 * Implements RequestCallback so that the config requests sent with this as callback come back to
 * onSuccess or onFailure, where the request type decides the branch.
 */
public class MeFragment extends QKBaseFragment implements RequestCallback {
    /**
     * Config key sent for the customer-service row. onSuccess also compares pendingUrlKey against
     * it to pick the fallback path ending "index" over "reward".
     */
    public static final String CUSTOMER_URL_KEY = "en_app_customer_url";

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    Unbinder unbinder;
    @BindView(R.id.me_tv_title)
    TextView meTvTitle;
    @BindView(R.id.me_tv_user_name)
    TextView meTvUserName;
    @BindView(R.id.me_img_user_header)
    CircleImageView meImgUserHeader;
    @BindView(R.id.tv_view_school)
    TextView tvViewSchool;
    @BindView(R.id.tv_view_grade)
    TextView tvViewGrade;
    @BindView(R.id.me_tv_msg_account)
    TextView meTvMsgCount;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.view_title)
    View viewTitle;
    /**
     * Both view models are obtained with ViewModelProviders.of(this), so they belong to the
     * fragment and outlive a recreated view.
     */
    private PersonViewModel personViewModel;
    private TsdVideoViewModel videoViewModel;

    /**
     * Latest known user. It is seeded from App.getUserInfo, replaced by each entity the view model
     * delivers and by ProfileUpdateEvent, and handed to PersonInfoActivity when the user row is
     * tapped.
     */
    private UserEntity userEntity;

    /**
     * Created on the first camera request and reused for later ones.
     */
    private RxPermissions permissionRequester;
    /**
     * Holds the config key of the request in flight. onSuccess reads it to choose the
     * fallback path, then resets it to "".
     */
    private String pendingUrlKey;
    /**
     * Header height in pixels. onScrollChanged divides by it to turn scroll distance into a 0..1
     * fraction.
     */
    private int headerHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive even while the
        // view is destroyed. Subscribers that touch views check that the view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);
        // Binding has to follow inflation because the lookups search the returned view tree.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields and detaches the click listeners. A second unbind on the same
        // binding throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        videoViewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        // Caps the school label's width at the screen width less 218 dp. For example, a 1080 px
        // screen at density 3 gives 1080 - 654 = 426 px.
        tvViewSchool.setMaxWidth(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 218.0f));
        setViewModel(personViewModel);
        userEntity = App.getUserInfo();
        setupScrollListener();
        // Observers are attached before showLoadingView. The loading state then stays until
        // bindUserEntity hides it or handleResource switches to the error view.
        observeViewModels();
        initLoadingLayout();
        showLoadingView();
        refreshVideo();
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.main_header_height);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not just the first one, so the page shows changes made on
        // screens started from here once the user comes back.
        loadPersonInfo();
    }


    /**
     * Dispatches on the tapped view's id. Every id in the annotation gets a forwarding listener
     * from the binding. Most rows open an activity or a page path resolved through AppConfig; the
     * customer-service row first fetches its URL from server config.
     */
    @OnClick({R.id.me_view_take_pic, R.id.me_view_notebook, R.id.me_view_subscribe,
            R.id.me_view_flow, R.id.me_view_card, R.id.view_vip,
            R.id.tv_view_school, R.id.me_view_person_account, R.id.view_setting,
            R.id.view_msg, R.id.me_view_user_info, R.id.me_view_order,
            R.id.me_view_learn_record, R.id.me_view_download, R.id.me_view_collect_count,
            R.id.me_view_recommend, R.id.me_view_evaluate, R.id.me_view_custom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.me_view_user_info:
                PersonInfoActivity.start(getActivity(), userEntity);
                break;
            case R.id.me_view_person_account:
                // Uses CommonWebViewActivity.start with true, unlike the rows that go through
                // openWebPage.
                CommonWebViewActivity.start(getContext(), AppConfig.resolvePath("views/pages/account.html"), true);
                break;
            case R.id.me_view_order:
                openWebPage("views/pages/order.html");
                break;
            case R.id.view_setting:
                SettingActivity.start(getActivity());
                break;
            case R.id.view_msg:
                openWebPage("views/pages/messageBox.html");
                break;
            case R.id.me_view_notebook:
                MyNotebookActivity.start(getContext());
                break;
            case R.id.me_view_subscribe:
                openWebPage("views/pages/mySubscription.html");
                break;
            case R.id.me_view_learn_record:
                openWebPage("views/pages/record.html");
                break;
            case R.id.me_view_flow:
                openWebPage("views/pages/myFocus.html");
                break;
            case R.id.me_view_card:
                CommonWebViewActivity.start(getActivity(), AppConfig.resolvePath("views/pages/cardActivate.html"), true);
                break;
            case R.id.me_view_take_pic:
                openTakePhoto();
                break;
            case R.id.me_view_recommend:
                openWebPage("views/pages/recommend.html");
                break;
            case R.id.me_view_download:
                AlreadyDownActivity.start(getActivity());
                break;
            case R.id.me_view_collect_count:
                openWebPage("views/pages/collection.html");
                break;
            case R.id.tv_view_school:
                SchoolSelectActivity.start(getActivity(), true);
                break;
            case R.id.me_view_evaluate:
                showPraiseDialog();
                break;
            case R.id.view_vip:
                CommonWebViewActivity.start(getContext(), AppConfig.resolvePath("views/pages/memberCenter.html"), true);
                break;
            case R.id.me_view_custom:
                String type = CUSTOMER_URL_KEY;
                // Must be stored before the request is sent, because onSuccess uses it to
                // pick the fallback path.
                pendingUrlKey = type;
                // Request type 30 is matched by the case 30 branch in onSuccess.
                executeRequest(RequestFactory.create(30, type), this);
                break;
        }
    }

    // Asks for the camera permission and opens the photo screen once granted.
    private void openTakePhoto() {
        // RxPermissions is built lazily from this fragment and reused on later taps.
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        permissionRequester.request(Manifest.permission.CAMERA).subscribe(this::onCameraPermissionResult);
    }

    /**
     * Declared to throw Exception so it can serve as the RxJava subscriber. A denied permission
     * does nothing and shows no message.
     */
    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }

    /**
     * The listener receives clicks from both dialog buttons. The dialog is shown in the child
     * fragment manager.
     */
    private void showPraiseDialog() {
        PraiseDialog dialog = PraiseDialog.newInstance("全优金牌");
        dialog.setOnActionListener(this::onPraiseDialogAction);
        dialog.show(getChildFragmentManager());
    }

    /**
     * The dialog is dismissed after either branch runs. The reward branch sends request type 108
     * without setting pendingUrlKey, because case 108 does not read it.
     */
    private void onPraiseDialogAction(View v, DialogFragment fragment) {
        switch (v.getId()) {
            case R.id.dialog_to_score:
                openMarket();
                break;
            case R.id.dialog_to_reward:
                String type = "en_app_get_reward_url";
                // Request type 108 is matched by the case 108 branch in onSuccess.
                executeRequest(RequestFactory.create(108, type), this);
                break;
        }
        fragment.dismiss();
    }

    /**
     * Resolves the relative page path through AppConfig and opens it with startWithNavigation.
     * Rows that call CommonWebViewActivity.start directly pass a true flag instead.
     */
    private void openWebPage(String path) {
        CommonWebViewActivity.startWithNavigation(getActivity(), AppConfig.resolvePath(path));
    }

    /**
     * Every resource posted on getResourceData is passed to showError, which also switches the
     * page to its error view.
     */
    private void handleResource(Resource resource) {
        showError(resource);
    }

    private void observeViewModels() {
        // Tied to the view, which they draw on, so a recreated view does not add a second set.
        personViewModel.getResourceData().observe(getViewLifecycleOwner(), this::handleResource);
        personViewModel.userEntityLiveData.observe(getViewLifecycleOwner(), this::bindUserEntity);
    }

    /**
     * The entity and its rspCenterEntity must be non-null, since both are dereferenced without a
     * check. Hiding the state view here ends the loading view shown in onActivityCreated.
     */
    private void bindUserEntity(UserEntity entity) {
        userEntity = entity;
        RspCenterEntity centerEntity = entity.rspCenterEntity;
        showMessageCount(centerEntity);
        showUserInfo(entity);
        hideStateView();
    }

    @Override
    protected void showError(Resource<String> resource) {
        super.showError(resource);
        showErrorView();
    }

    /**
     * An empty name changes only the title, so meTvUserName keeps its previous text. Once a school
     * is set, the label stops being clickable and no longer opens SchoolSelectActivity.
     */
    private void showUserInfo(UserEntity entity) {
        if (!TextUtils.isEmpty(entity.name)) {
            meTvTitle.setText(entity.name);
            meTvUserName.setText(entity.name);
        } else {
            meTvTitle.setText("请完成个人信息");
        }
        if (!TextUtils.isEmpty(entity.school_name)) {
            tvViewSchool.setText(entity.school_name);
            tvViewSchool.setClickable(false);
        } else {
            tvViewSchool.setText("+ 补充学校");
        }

        // The grade line is shown only when grade and term are both positive. For example, grade 3
        // and term 1 produce the formatter's grade name followed by its term name in full-width
        // parentheses; a value of 0 in either hides the line.
        if (entity.grade > 0 && entity.term > 0) {
            String gradeStr = GradeTermFormatter.getGradeName(entity.grade);
            String termStr = GradeTermFormatter.getTermName(entity.term);
            tvViewGrade.setText(gradeStr + "（" + termStr + "）");
            if (tvViewGrade.getVisibility() != View.VISIBLE) {
                tvViewGrade.setVisibility(View.VISIBLE);
            }
        } else {
            tvViewGrade.setVisibility(View.GONE);
        }

        // The avatar is reloaded through Glide on every call, including redraws from
        // ProfileUpdateEvent.
        GlideImageLoader.loadImage(meImgUserHeader, entity.avatar_url);
    }

    /**
     * A count of 0 or less makes the marker INVISIBLE rather than GONE, so the layout keeps its
     * space. The visibility checks skip calls that would change nothing.
     */
    private void showMessageCount(RspCenterEntity centerEntity) {
        if (centerEntity.message_count > 0) {
            if (meTvMsgCount.getVisibility() != View.VISIBLE) {
                meTvMsgCount.setVisibility(View.VISIBLE);
            }
        } else {
            if (meTvMsgCount.getVisibility() != View.INVISIBLE) {
                meTvMsgCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void requestCenterData() {
        personViewModel.requestCenterData(new BaseReqEntity());
    }


    private void refreshPersonData() {
        personViewModel.refreshPersonData();
    }

    private void loadPersonInfo() {
        personViewModel.loadPersonInfo();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry from the error view repeats the same load that onResume starts.
        loadPersonInfo();
    }

    /**
     * Asks for the store page of this app's own package. Any exception, such as no activity
     * handling market URIs, ends in a toast instead of a crash.
     */
    private void openMarket() {
        try {
            String packageName = getActivity().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (Exception e) {
            showToast("您的手机不支持打开应用商店！");
        }
    }

    /**
     * Called for both request types sent from this fragment. The loading dialog is hidden at the
     * end of every path, as onFailure also does.
     */
    @Override
    public void onSuccess(Request request, GsonProvider gsonProvider) {
        if (gsonProvider.isSuccess()) {
            switch (request.getType()) {
                case 30:
                    CommonConfigEntity entity = (CommonConfigEntity) gsonProvider.getData();
                    // An empty reply or empty key_name makes this case do nothing at all, while
                    // case 108 shows the server message in the same situation.
                    if (entity != null && !TextUtils.isEmpty(entity.key_name)) {
                        // A key equal to CUSTOMER_URL_KEY gives the fallback path ending "index";
                        // any other key gives "reward". The key is then cleared to "".
                        String url = "https://service.example:4001/callcenter/" + (pendingUrlKey.equals(CUSTOMER_URL_KEY) ? "index" : "reward");
                        pendingUrlKey = "";
                        if (!TextUtils.isEmpty(entity.value)) {
                            // A value from the server config replaces the fallback URL.
                            url = entity.value;
                        }
                        // The query string is appended to whichever base URL was chosen, including
                        // one from the server. It carries the user's phone, a fixed business id
                        // and the app's version code, so for example the base URL becomes
                        // base?phone=P&businessid=100003&version=V.
                        url = url + "?phone=" + App.getUserInfo().phone + "&businessid=100003&version=" + String.valueOf(DensityUtils.getVersionCode(getContext()));
                        CommonWebViewActivity.start(getContext(), url, true);
                    }
                    break;
                case 108:
                    CommonConfigEntity permissionEntity = (CommonConfigEntity) gsonProvider.getData();
                    if (permissionEntity != null && !TextUtils.isEmpty(permissionEntity.key_name)) {
                        // Unlike case 30, the fallback here always ends in "reward", whatever
                        // pendingUrlKey holds.
                        String reward = "https://service.example:4001/callcenter/reward";
                        if (!TextUtils.isEmpty(permissionEntity.value)) {
                            reward = permissionEntity.value;
                        }
                        String rewordUrl = reward + "?phone=" + App.getUserInfo().phone + "&businessid=100003&version=" + String.valueOf(DensityUtils.getVersionCode(getContext()));
                        CommonWebViewActivity.start(getContext(), rewordUrl, true);
                    } else {
                        showToast(gsonProvider.getMessage());
                    }
                    break;
            }
        } else {
            // A reply the server marks as failed shows the server's message for both request
            // types.
            showToast(gsonProvider.getMessage());
        }
        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the fragment is gone stops the singleton bus from holding a
        // reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserCenterEntity(UserCenterUpdateEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEntity(ProfileUpdateEvent event) {
        userEntity = App.getUserInfo();
        // Without a view there is nothing to draw; the next view shows it when onResume reloads.
        if (getView() != null) {
            showUserInfo(userEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpdateEvent(VideoUpdateEvent event) {
        refreshVideo();
    }

    private void refreshVideo() {
        videoViewModel.refreshVideo();
    }

    private void setupScrollListener() {
        nestedScrollView.setOnScrollChangeListener(this::onScrollChanged);
    }

    // The user name becomes more opaque as the header scrolls out of view.
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Clamps scrollY to headerHeight and turns it into a fraction. With headerHeight 300,
        // scrollY 150 gives 0.5, scrollY 450 is clamped to 300 and gives 1.0. Math.abs makes a
        // negative scrollY give a positive fraction.
        float alpha = (scrollY > headerHeight ? headerHeight : scrollY) * 1.0f;
        alpha = Math.abs(alpha) / headerHeight;
        // The title color resource is read again on every scroll event and then faded by the
        // fraction.
        meTvUserName.setTextColor(blendColorAlpha(getContext().getResources().getColor(R.color.textColorTitle), alpha));
    }

    /**
     * Scales the color's own alpha instead of replacing it. An opaque color (alpha 255) at 0.5
     * gives (int) 127.5 = 127, and the RGB channels stay unchanged.
     */
    private int blendColorAlpha(int color, float alpha) {
        int alphaP = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb((int) (alphaP * alpha), r, g, b);
    }

    /**
     * Builds an explicit intent for a fixed external printing app's activity and attaches a
     * content URI for a PDF under the device root path. The URI comes from FileProvider with
     * authority package name + ".fileprovider".
     */
    private void openPrinterApp() {
        Intent intent = new Intent();
        final String path = DensityUtils.getRootPath() + "/zhlyhqkstu/apk/123.pdf";
        intent.setComponent(new ComponentName("com.hp.printercontrol", "com.hp.printercontrol.base.PrinterControlActivity"));
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(path)));
        startActivity(intent);
    }

    private void noOp() {

    }

    /**
     * Prints the splash bitmap through the support PrintHelper, scaled to fit the page, under the
     * job name "test.print".
     */
    private void printTestPage() {
        PrintHelper printHelper = new PrintHelper(getActivity());
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("test.print", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_splash));
    }

    /**
     * Opens ReadBookCampaignActivity with a fixed id and title.
     */
    private void startHearingTest() {
        ReadBookCampaignActivity.start(getContext(), 100313, "听力测试");
    }
}
