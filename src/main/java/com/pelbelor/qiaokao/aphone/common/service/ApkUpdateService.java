/*
 * Background service that asks the server for the latest app version at most once per
 * CHECK_INTERVAL_SECONDS and announces a newer one through EventBus. onStart runs the check on a
 * new thread, comparing the saved time of the last successful check against the current epoch
 * seconds. requestVersionInfo keeps the response in a static field and stores whether an update
 * exists and when the check happened in shared preferences. promptUpdate then decides whether to
 * post an AppUpdateEvent. checkAndUpdate, called from an activity, reads the same static field and
 * hands the downloaded package to the system installer.
 */
package com.pelbelor.qiaokao.aphone.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.event.AppUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AppUpdateUtils;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.util.update.UpdateNotifier;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestExecutor;
import zhl.common.request.Request;
import zhl.common.utils.DensityUtils;

/**
 * 检测是否更新版本的服务
 */
public class ApkUpdateService extends Service{
	private Context context;
	/**
	 * 3600 seconds. The field is public and not final.
	 */
	public static int CHECK_INTERVAL_SECONDS = 60 * 60;//每小时检测一次
	/**
	 * Static so that the static checkAndUpdate can read the last response without a service
	 * instance. It stays null until a request succeeds.
	 */
	private static ApkVersionInfoEntity latestVersionInfo;
	private boolean hasNewVersion =false;
	public static void checkAndUpdate(BaseActivity activity) {
		// A forced upgrade stops this service before the installer is launched.
		boolean isForce = latestVersionInfo!=null&&latestVersionInfo.if_forced_upgrade==1;
		if(isForce){
			AppUpdateUtils.stopService(activity, ApkUpdateService.class);
		}
		// Clears the update flag and hands the downloaded package to the installer whether or not
		// the upgrade is forced.
		SpUtils.putBoolean(activity, "KEY_IS_APK_UPDATE", false);

		//安装下载的安装包
		File apk = new File(DensityUtils.getRootPath() + "/zhlyhqkstu/apk/zhlyhqkstu.apk");
		Intent install = new Intent(Intent.ACTION_VIEW);
		// FileProvider with the authority "<package>.fileprovider" turns the file into a content
		// URI, and the read-permission flag lets the installer open it.
		install.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(install);
	}

	@Override
	public IBinder onBind(Intent intent) {
		context =this;
		return null;
	}
	
	@Override
	public void onCreate() {
		context=this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// A default of 0 means the first start always passes the interval check, since the
				// current epoch seconds are far above 3600.
				int lastRequestApkUpdateTime = SpUtils.getInt(ApkUpdateService.this, "KEY_LAST_REQUEST_APK_UPDATE",0); 
				// For example, with the last check at 1000 and now at 4700, 3700 > 3600 and a
				// check runs, while at 4600 it is skipped. The time is saved only after a
				// successful response, so a failed request is retried on the next start.
				if((currentTimeSeconds() - lastRequestApkUpdateTime) > CHECK_INTERVAL_SECONDS){
					requestVersionInfo();
					UpdateNotifier.checkUpdate(getApplicationContext());
				}
			}
		}).start();
	}

	public int currentTimeSeconds() {
		// Epoch seconds cast to int, matching the int kept in preferences.
		return (int) (System.currentTimeMillis() / 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void requestVersionInfo() {
		hasNewVersion =false;
		Request request = RequestFactory.create(36);
		RequestExecutor.execute(request, new RequestCallback() {
			@Override
			public void onSuccess(Request request, GsonProvider result) {
				if (result.isSuccess()) {
					latestVersionInfo = (ApkVersionInfoEntity) result.getData();
					int localAppCode = DensityUtils.getVersionCode(context);
						// A missing response or an empty app_url counts as no update, even if the
						// server's version_code is higher.
						if (latestVersionInfo == null|| TextUtils.isEmpty(latestVersionInfo.app_url)){
							hasNewVersion =false;
						} else if (localAppCode < latestVersionInfo.version_code) {
							hasNewVersion =true;
						}else{
							hasNewVersion =false;
						}
						SpUtils.putBoolean(context, "KEY_IS_APK_UPDATE", hasNewVersion);
						SpUtils.putInt(context, "KEY_LAST_REQUEST_APK_UPDATE", currentTimeSeconds());
					if (hasNewVersion) {
						promptUpdate();
					}
				}
			}

			@Override
			public void onFailure(Request request, String errorMsg) {

			}
		});
	}
	
	/**
	 * 提示升级
	 */
	public void promptUpdate() {
		// A forced upgrade ignores the "remind next time" preference. Otherwise, that preference
		// set to true suppresses the event.
		if( latestVersionInfo != null && latestVersionInfo.if_forced_upgrade == 1 ){
			postInstallEvent();
		}else{
			boolean isRemind = SpUtils.getBoolean(context, "KEY_APK_UPDATE_NEXT_TIME", false);
			if (isRemind)
				return;
			postInstallEvent();
		}
	}
	
	/**
	 * 发送事件
	 */
	public void postInstallEvent(){
		if( latestVersionInfo != null ){
			if(TextUtils.isEmpty(latestVersionInfo.app_url)){
				return;
			}
			EventBus.getDefault().post(new AppUpdateEvent(latestVersionInfo));
		}
	}
}
