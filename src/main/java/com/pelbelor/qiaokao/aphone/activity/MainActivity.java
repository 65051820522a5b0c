/*
 * Hosts the main screen, where a bottom RadioGroup of tabs drives a ViewPager of fragments, and
 * setupTabs rebuilds both from a list of MenuEntity items. onCreate binds the views, registers
 * with EventBus, obtains the two ViewModels and wires their LiveData, builds the tabs from a fixed
 * local menu list, and then carries out any jump that TranslucentActivity stored. The tabs are
 * built again on HomeUserInfoEvent, on MainViewModel home data and when the file-renaming task
 * completes. tabPositions, tabIds and fragments are shared state that setupTabs fills and that
 * selectFirstTab and onTabChecked read, so all three are rebuilt together. Sign-out and
 * OAuth-error events send the user back to WelcomeActivity.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.assistant.fragment.AssistantFragment;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.adapter.MainPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.PushAliasManager;
import com.pelbelor.qiaokao.aphone.common.event.AppUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.event.LoginOutEvent;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.AppUpdateUtils;
import com.pelbelor.qiaokao.aphone.common.helper.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.helper.SkinCache;
import com.pelbelor.qiaokao.aphone.common.service.ApkUpdateService;
import com.pelbelor.qiaokao.aphone.home.HomeFragment;
import com.pelbelor.qiaokao.aphone.home.event.HomeUserInfoEvent;
import com.pelbelor.qiaokao.aphone.home.dialog.HomeSelectDialog;
import com.pelbelor.qiaokao.aphone.home.dialog.UserProtocolDialog;
import com.pelbelor.qiaokao.aphone.home.entity.MenuEntity;
import com.pelbelor.qiaokao.aphone.home.entity.RspHomeEntity;
import com.pelbelor.qiaokao.aphone.home.fragment.NoContentFragment;
import com.pelbelor.qiaokao.aphone.home.viewmodel.MainViewModel;
import com.pelbelor.qiaokao.aphone.learn.fragment.LearnFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;
import com.pelbelor.qiaokao.aphone.me.dialog.ApkUpdateDialog;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;
import com.pelbelor.qiaokao.aphone.score.fragment.ScoreFragmentNative;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.SubscribeFragment;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.yhqk.aphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.utils.DensityUtils;
import zhl.common.utils.JsonHp;

/**
 * 主界面Activity
 */
public class MainActivity extends QKBaseActivity implements VideoPlayFragment.VideoPlayCallback {

    /** 底部栏 */
    @BindView(R.id.view_bottom)
    LinearLayout viewBottom;
    /** View Pager */
    @BindView(R.id.view_pager)
    AHBottomNavigationViewPager viewPager;
    /** 底部按钮 */
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.img_home_bar)
    ImageView imgHomeBar;

    /**
     * Set by the first OauthErrorEvent, so that several failing requests at once log out and
     * restart only one time.
     */
    private boolean oauthErrorHandled;

    /** View Pager 数据源 */
    private List<Fragment> fragments;

    /** 首页 */
    private HomeFragment homeFragment;

    /** tab位置 */
    private SparseIntArray tabPositions = new SparseIntArray();

    /** tab Ids */
    private ArrayList<Integer> tabIds = new ArrayList<>();

    /** home ViewModel */
    private MainViewModel mainViewModel;

    /** video ViewModel */
    private VideoPlayViewModel videoPlayViewModel;

    /** 首页数据 */
    private RspHomeEntity homeEntity;

    /**
     * Uses a plain intent, and onCreate reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initLoadingLayout();
        // The loading view stays up until setupTabs hides it.
        showLoadingView();

        // Must run before loadInitialData, which reaches radioGroup and viewPager through
        // setupTabs.
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        //别名初始化
        if (!PushAliasManager.getInstance().isPushEnabled()) {
            // The alias is the current user id as a string.
            PushAliasManager.getInstance().setAlias(String.valueOf(App.getUserId()));
        }

        videoPlayViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Both ViewModels must exist before their LiveData is observed.
        bindViewModels();

        setSwipeBackEnable(false);
        EyeShieldManager.getInstance().onUserLogin(this);
        // The result arrives through the skins observer and is written to SkinCache.
        videoPlayViewModel.requestSkins(new ReqSkin());
        loadInitialData();
        // Runs after the tabs are built, so any screen a jump opens sits above a ready main
        // screen.
        dispatchStoredJump();
    }

    /**
     * The jump that the launcher kept for a push (within its minute) or a link is carried out once
     * the user is in, then forgotten.
     */
    private void dispatchStoredJump() {
        // A push jump counts only if it was stored within the last 60000 ms (1000 * 60); when no
        // timestamp exists the default of 0 makes it stale, so it is dropped.
        String push = SpUtils.getString(this, "KEY_MESSAGE_JUMP_INFO", "");
        if (System.currentTimeMillis() - SpUtils.getLong(this, "KEY_MESSAGE_JUMP_TIME", 0L) > 1000 * 60) {
            push = "";
        }
        String link = SpUtils.getString(this, "KEY_OPEN_AD_INFO", "");
        // All three keys are removed before parsing, so a payload that fails to parse is never
        // tried again on a later launch.
        SpUtils.remove(this, "KEY_MESSAGE_JUMP_INFO");
        SpUtils.remove(this, "KEY_MESSAGE_JUMP_TIME");
        SpUtils.remove(this, "KEY_OPEN_AD_INFO");
        // The push jump is dispatched first and the link second, each one on its own; an entry
        // that parses to null or throws is skipped without blocking the other.
        for (String jump : new String[]{push, link}) {
            try {
                JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(jump, JumpOpEntity.class);
                if (jumpOpEntity != null) {
                    MessageJumper.dispatchJump(this, jumpOpEntity, false);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the home-bar state again when the user returns while the home tab is checked.
        if (radioGroup.getCheckedRadioButtonId() == R.id.tab_home) {
            setHomeBarVisible(false);
        }
    }

    /**
     * If this user has already chosen their info, the local default tabs are built straight away;
     * otherwise home data is requested, and it comes back through onHomeEntityLoaded.
     */
    private void loadHomeMenus() {
        long userId = App.getUserInfo().user_id;
        if (SpUtils.isUserInfoSelected(getApplicationContext(), userId)) {
            loadDefaultMenus();
        } else {
            mainViewModel.loadHomeData();
        }
    }

    private void showHomeSelectDialog() {
        // Needs homeEntity, which onHomeEntityLoaded assigns just before calling this.
        HomeSelectDialog dialog =
                HomeSelectDialog.newInstance(homeEntity.subjects, homeEntity.diffcults);
        // Not cancelable, so the user must make a choice to get past it.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    private void showUserProtocolDialog() {
        UserProtocolDialog dialog = UserProtocolDialog.newInstance();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 升级检查
     */
    private void startUpdateCheck() {
        //首次版本升级获取
        SpUtils.putBoolean(this, "KEY_IS_APK_UPDATE", false);
        // Every setupTabs call comes here, so each rebuild of the tabs resets these flags and
        // starts the polling service again.
        SpUtils.putInt(this, "KEY_LAST_REQUEST_APK_UPDATE", 0);
        AppUpdateUtils.startPollingService(this,
                ApkUpdateService.CHECK_INTERVAL_SECONDS, ApkUpdateService.class);
    }

    /**
     * 创建底部Tab
     */
    private void setupTabs(RspHomeEntity homeEntity) {
        // A fresh list is used because the new adapter is created over it in setupViewPager.
        fragments = new ArrayList<>();
        // The listener is detached so that removing and adding buttons, and the first check, do
        // not call onTabChecked while the state is half built; selectFirstTab attaches it again.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.removeAllViews();
        tabPositions.clear();
        tabIds.clear();
        ArrayList<MenuEntity> menus = homeEntity.menus;
        // The menu index i is used as the pager page, and it matches the fragment's index only
        // while every earlier menu has a type handled here; with the default menus learn=0,
        // live=1, assistant=2, me=3.
        for (int i = 0; i < menus.size(); i++) {
            MenuEntity menuEntity = menus.get(i);
            if (menuEntity.type == MenuEntity.TYPE_HOME) {
                RadioButton button = createTabButton(R.id.tab_home, menuEntity.name,
                        R.drawable.home_buttom_learn);
                radioGroup.addView(button);
                // homeFragment is assigned only in this branch, and onTabChecked uses it when the
                // user leaves the home tab.
                homeFragment = HomeFragment.newInstance(
                        homeEntity.subjects, homeEntity.diffcults);
                fragments.add(homeFragment);
                tabPositions.append(R.id.tab_home, i);
                tabIds.add(R.id.tab_home);
            } else if (menuEntity.type == MenuEntity.TYPE_SCORE) {
                RadioButton button = createTabButton(R.id.tab_score, menuEntity.name,
                        R.drawable.home_buttom_assitant);
                radioGroup.addView(button);
                fragments.add(ScoreFragmentNative.newInstance());
                tabPositions.append(R.id.tab_score, i);
                tabIds.add(R.id.tab_score);
            } else if (menuEntity.type == MenuEntity.TYPE_ASSISTANT) {
                RadioButton button = createTabButton(R.id.tab_assistant, menuEntity.name,
                    R.drawable.home_buttom_assitant);
                radioGroup.addView(button);
                fragments.add(AssistantFragment.newInstance());
                tabPositions.append(R.id.tab_assistant, i);
                tabIds.add(R.id.tab_assistant);
            } else if (menuEntity.type == MenuEntity.TYPE_SUBSCRIBE) {
                RadioButton button = createTabButton(R.id.tab_subscribe,
                        menuEntity.name, R.drawable.home_buttom_me);
                radioGroup.addView(button);
                fragments.add(SubscribeFragment.newInstance());
                tabPositions.append(R.id.tab_subscribe, i);
                tabIds.add(R.id.tab_subscribe);
            } else if (menuEntity.type == MenuEntity.TYPE_ME) {
                RadioButton button =
                        createTabButton(R.id.tab_me, menuEntity.name, R.drawable.home_buttom_me);
                radioGroup.addView(button);
                fragments.add(MeFragment.newInstance());
                tabPositions.append(R.id.tab_me, i);
                tabIds.add(R.id.tab_me);
            } else if (menuEntity.type == MenuEntity.TYPE_EMPTY) {
                // An empty menu drops the tabs collected so far, shows a single NoContentFragment
                // and hides the bar; with tabIds empty, selectFirstTab returns early and leaves no
                // listener attached.
                fragments.clear();
                tabIds.clear();
                fragments.add(NoContentFragment.newInstance());
                radioGroup.setVisibility(View.GONE);
                break;
            } else if (menuEntity.type == MenuEntity.TYPE_LEARN) {
                RadioButton button = createTabButton(R.id.tab_learn, menuEntity.name,
                        R.drawable.home_buttom_learn);
                radioGroup.addView(button);
                fragments.add(LearnFragment.newInstance());
                tabPositions.append(R.id.tab_learn, i);
                tabIds.add(R.id.tab_learn);
            } else if (menuEntity.type == MenuEntity.TYPE_LIVE) {
                RadioButton button = createTabButton(R.id.tab_live, menuEntity.name,
                        R.drawable.home_buttom_live);
                radioGroup.addView(button);
                fragments.add(LiveFragment.newInstance());
                tabPositions.append(R.id.tab_live, i);
                tabIds.add(R.id.tab_live);
            }
        }
        // The pager starts on page 0, which is the first tab's page whenever that tab came from
        // menu index 0.
        setupViewPager();
        selectFirstTab();
        hideLoadingView();
        // Update checking starts only after the tabs are shown.
        startUpdateCheck();
    }

    /**
     * 创建底部单选按钮
     *
     * @param id     按钮Id
     * @param text   按钮文字
     * @param iconId 按钮图标
     * @return 底部单选按钮
     */
    private RadioButton createTabButton(int id, String text, int iconId) {
        RadioButton button =
                (RadioButton) LayoutInflater.from(context).inflate(R.layout.main_radiobutton, null, false);
        Drawable drawable = getResources().getDrawable(iconId);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, drawable, null, null);
        button.setText(text);
        button.setId(id);
        // Width 0 with weight 1 splits the bar evenly among all tabs.
        button.setLayoutParams(
                new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    /**
     * 选中第一个tab并监听tab切换
     */
    private void selectFirstTab() {
        // When there are no tabs, because the menu list was empty or a TYPE_EMPTY menu was seen,
        // there is nothing to select.
        if (tabIds.size() == 0) {
            return;
        }
        //默认选中第一个tab
        radioGroup.check(tabIds.get(0));
        // The first tab is checked before the listener is attached, so onTabChecked does not run
        // for it and the home-bar state is set here directly.
        if (tabIds.get(0) == R.id.tab_home) {
            setHomeBarVisible(false);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onTabChecked(group, checkedId));
    }

    /**
     * tab item click
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab_home) {
            hideHomeBar();
        } else {
            // Leaving the home tab lets homeFragment handle its current video through
            // postCurrentVideo, but only if a home tab was built.
            showHomeBar();
            if (homeFragment != null) {
                homeFragment.postCurrentVideo();
            }
        }
        // Each id is mapped to the page recorded in setupTabs; an id that was never recorded gives
        // SparseIntArray's default of 0, and ids missing from the switch leave the pager where it
        // is.
        switch (checkedId) {
            case R.id.tab_learn:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_learn), false);
                break;
            case R.id.tab_home:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_home), false);
                break;
            case R.id.tab_score:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_score), false);
                break;
            case R.id.tab_live:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_live), false);
                break;
            case R.id.tab_assistant:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_assistant), false);
                break;
            case R.id.tab_me:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_me), false);
                break;
            case R.id.tab_subscribe:
                viewPager.setCurrentItem(tabPositions.get(R.id.tab_subscribe), false);
                break;
        }
    }

    private void showHomeBar() {
        setHomeBarVisible(true);
    }

    private void hideHomeBar() {
        setHomeBarVisible(false);
    }

    /**
     * 创建视图分页
     */
    private void setupViewPager() {
        MainPagerAdapter adapter = new MainPagerAdapter(
                getSupportFragmentManager(), fragments);
        // The limit equals the page count, so every fragment stays alive and switching tabs never
        // recreates one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results on to the share SDK so its login or share callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (migrationTask != null) {
            // Cancelling means onPostExecute will not call loadHomeMenus on a destroyed activity.
            migrationTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        EyeShieldManager.getInstance().removeFloatView();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LoginOutEvent event) {
        WelcomeActivity.start(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOauthErrorEvent(OauthErrorEvent event) {
        // Only the first OAuth error is acted on; see oauthErrorHandled.
        if (oauthErrorHandled) {
            return;
        }
        App.loginOut();
        WelcomeActivity.start(this);
        // Closes every other activity, so the user ends up on the welcome screen alone.
        finishAllActivitiesExcept(WelcomeActivity.class);
        oauthErrorHandled = true;
    }

    /**
     * 版本更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appUpdateEvent(AppUpdateEvent event) {
        // An event with no version info or an empty download url is ignored.
        if (event.versionInfo == null
                || TextUtils.isEmpty(event.versionInfo.app_url)) {
            return;
        }
        ApkUpdateDialog.newInstance(event.versionInfo)
                .show(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelectedUserInfoEvent(HomeUserInfoEvent event) {
        // Once the user has chosen their info, the default tabs are built again.
        loadDefaultMenus();
    }

    @SuppressWarnings("unchecked")
    private void bindViewModels() {
        // The observers are tied to this activity's lifecycle, so updates stop when it is
        // destroyed.
        mainViewModel.home.observe(this, this::onHomeEntityLoaded);
        videoPlayViewModel.skins.observe(this, this::onSkinsLoaded);
        mainViewModel.getResourceData().observe(this, this::onResourceLoaded);
    }

    private void onHomeEntityLoaded(RspHomeEntity entity) {
        // Menus sent by the server are replaced by the local defaults before the tabs are built.
        entity.menus = buildDefaultMenus();
        homeEntity = entity;
        long userId = App.getUserInfo().user_id;
        if (SpUtils.isUserInfoSelected(getApplicationContext(), userId)) {
            setupTabs(entity);
        } else {
            showHomeSelectDialog();
        }
    }

    private void onSkinsLoaded(List<RspSkin> resources) {
        saveSkins(resources);
    }

    private void onResourceLoaded(Resource resource) {
        // Any failed resource shows its message as a toast and then switches to the error view.
        showError(resource);
        showErrorView();
    }

    @Override
    protected void showError(Resource<String> resource) {
        showToast(resource.message);
    }

    private void saveSkins(List<RspSkin> data) {
        SkinCache.saveSkins(data);
    }

    @Override
    protected void onReload() {
        super.onReload();
    }

    private void loadInitialData() {
        loadDefaultMenus();
    }

    /**
     * 使用本地默认菜单创建底部Tab
     */
    private void loadDefaultMenus() {
        RspHomeEntity entity = new RspHomeEntity();
        entity.menus = buildDefaultMenus();
        setupTabs(entity);
    }

    private ArrayList<MenuEntity> buildDefaultMenus() {
        // Four fixed tabs in this order, which also sets their pager positions 0 to 3.
        ArrayList<MenuEntity> list = new ArrayList<>(4);
        list.add(new MenuEntity("\u5b66\u4e60", MenuEntity.TYPE_LEARN));
        list.add(new MenuEntity("\u76f4\u64ad", MenuEntity.TYPE_LIVE));
        list.add(new MenuEntity("\u6559\u8f85", MenuEntity.TYPE_ASSISTANT));
        list.add(new MenuEntity("\u6211\u7684", MenuEntity.TYPE_ME));
        return list;
    }

    @Override
    public void onVideoStateChanged(int id) {

    }

    @Override
    public void onSkinChanged(RspSkin data) {

    }

    /**
     * Kept so that onDestroy can cancel the task while it runs.
     */
    private MigrationTask migrationTask;

    /**
     * 去掉图片和皮肤缓存文件的.png后缀
     */
    private class MigrationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The image directory is handled first, and the skin directory is reached only if that
            // succeeds.
            File path = new File(DensityUtils.getRootPath()+ "/zhlyhqkstu/tsd/image/");
            if (!renameFiles(path)) {
                // A false result stops the run, so the changeFile flag is not set.
                return false;
            }
            path = new File(DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/skin/");
            if (!renameFiles(path)) {
                return false;
            }
            return true;
        }

        /**
         * Strips a trailing ".png" from each name in the directory, for example "a.png" becomes
         * "a"; a directory that does not exist counts as success, and files without the suffix are
         * left alone.
         */
        private boolean renameFiles(File path) {
            if (path.exists()) {
                for (File file : path.listFiles()) {
                    String name = file.getName();
                    if (name.endsWith(".png")) {
                        String newName = name.substring(0, name.length() - ".png".length());
                        File newFile = new File(file.getParentFile(), newName);
                        // An existing file with the stripped name is deleted first so that the
                        // renamed file takes its place.
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                        if (!file.renameTo(newFile)) {
                            // The first rename that fails ends the pass with false, and any files
                            // after it keep their suffix.
                            return false;
                        }
                    }
                }
                return true;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The flag is written only when both directories were renamed, but the menus load in
            // every case.
            if (result) {
                SpUtils.putBoolean(BaseApplication.get(), "changeFile", true);
            }
            loadHomeMenus();
        }
    }

    private void setHomeBarVisible(boolean visible) {
    }

}
