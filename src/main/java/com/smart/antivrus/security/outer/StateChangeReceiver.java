/*
 * Reacts to package broadcasts by starting SecuritySupportService and, when another app is
 * installed or removed, queuing OutCleanActivity. onReceive filters on the package name, then a
 * worker thread sets App.serviceStartSource, finds the app label and builds the intent. The intent
 * travels back through ReceiverHandler after 200 ms, and startOutCleanActivity launches it with
 * the Context saved in onReceive. Installs also save the label through DeviceUtils so a later
 * removal can show it, and run a virus check.
 */
package com.smart.antivrus.security.outer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.security.act.SecurityScanResultActivity;
import com.ralsadex.security.virusengine.VirusEngine;
import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.func_interface.IRealTimeScanListener;

public class StateChangeReceiver extends BroadcastReceiver {

	private String appLabel;
	/**
	 * Saved in onReceive because the handler callback runs after onReceive has returned.
	 */
	private Context context;
	/**
	 * The handler holds the receiver until its message is handled, so the dialog still opens after
	 * onReceive has returned.
	 */
	private final ReceiverHandler handler= new ReceiverHandler(this);
	private static class ReceiverHandler extends Handler{
		final StateChangeReceiver receiver;
		ReceiverHandler(StateChangeReceiver receiver){
			this.receiver=receiver;
		}
		@Override
		public void handleMessage(Message msg) {
			if (receiver != null) {
				// Only messages carrying the what value set in sendDelayedMessage start the
				// activity.
				if(msg.what ==8193){
					receiver.startOutCleanActivity((Intent)msg.obj);
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SecuritySupportService.class));
		 this.context = context;
		// intent.getData must be non-null. For package broadcasts it is a package: URI, and
		// getSchemeSpecificPart gives the bare package name.
		final String packageName = intent.getData().getSchemeSpecificPart();
		// Skips this app's own package, and any broadcast that arrives while
		// SecurityScanResultActivity.uninstalling is set.
		if (!TextUtils.isEmpty(packageName) && !context.getPackageName().equals(packageName) && !SecurityScanResultActivity.uninstalling) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The custom action sets source 3, and every other action sets 2.
					if (intent.getAction().equals("com.smart.antivrus.security.start_support_service")) {
						App.serviceStartSource=3;
					}else {
						App.serviceStartSource=2;
					}
					if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
						PackageManager packageManager = context.getPackageManager();
						try {
							// If the lookup fails, appLabel keeps its earlier value, which is null
							// for a new receiver. OutCleanActivity then shows the package name
							// instead.
							ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
							appLabel = applicationInfo.loadLabel(packageManager).toString();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// Saving the label now lets the removal branch read it later through
						// getAppLabel, once the package manager no longer knows the app.
						DeviceUtils.saveAppLabel(context, packageName, appLabel);
						scanVirus(context, packageName);
						sendDelayedMessage(buildOutCleanIntent(context, packageName, appLabel, "1"));
					}
					// 卸载
					if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
						appLabel = DeviceUtils.getAppLabel(context, packageName);
						sendDelayedMessage(buildOutCleanIntent(context, packageName, appLabel, "0"));
					}
					// 替换
					if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
					}
				}
			}).start();
		}
	}

	//通过 sendMessage 方式发送 Intent，用 Message obj 方式传递 Intent.
	private void sendDelayedMessage(Intent intent) {
		Message message=new Message();
		message.what=8193;
		message.obj=intent;
		// Posts to the handler's looper, so startOutCleanActivity runs there and not on the worker
		// thread.
		handler.sendMessageDelayed(message, 200);
	}

	private Intent buildOutCleanIntent(Context context,String packageName, String appName, String isInstall) {
		Intent newIntent = new Intent(context, OutCleanActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.putExtra("isInstall", isInstall);//是安装还是卸载
		newIntent.putExtra("appName", appName);
		newIntent.putExtra("packageName", packageName);
		return newIntent;
	}

	//扫描病毒
	private void scanVirus(Context context,String pkgName){
		// The scan result listener is empty, so the outcome is not used here.
		VirusEngine virusEngine = VirusEngine.open(context, null);
		try {
			virusEngine.isVirus(pkgName, new IRealTimeScanListener() {
				@Override
				public void onScanRealTimeComplete(ScanInfo scanInfo) {
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void startOutCleanActivity(Intent intent) {
		//必须先判空,才能判断
		if (this.context == null){
			return;
		}
		if (intent == null){
			return;
		}
		context.startActivity(intent);
	}
}
