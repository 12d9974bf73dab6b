/*
 * Keeps an ongoing notification with shortcut buttons in step with a user setting, as a
 * process-wide singleton tied to a SecuritySupportService. The constructor registers a receiver
 * for battery changes, the close button's package-specific action and two refresh actions; most of
 * these post message 1 to a handler with a 500 ms delay. The handler then posts or cancels the
 * notification according to the stored user state, but only while the notification bar ad flag is
 * on. setNotifyEnabled stores that state and then cancels or schedules a refresh, and destroy
 * undoes the registration.
 */
package com.smart.antivrus.security.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.main.AdStrategyHelper;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.MainActivity;
import com.smart.antivrus.security.main.StartupActivity;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.smanager.AppManageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 通知栏管理类
 *
 */
class NotificationBarManager {

	/**
	 * The service passed to the first getInstance call; it registers the receiver, reads and
	 * writes the stored state and posts the notification.
	 */
	private SecuritySupportService service = null;
	private Handler notifyHandler = null;
	/**
	 * Shared by getInstance and the receiver's close branch; destroy resets it to null.
	 */
	private static NotificationBarManager instance = null;

	private BroadcastReceiver notifyReceiver = new NotificationEventReceiver(
			this);

	private boolean isCharging = false;
	/**
	 * Passed to setWhen on every post; nothing here changes it from 0.
	 */
	private long notificationWhen = 0;
	private int batteryTemperature;
	private static final String closeNotificationAction;

	static {
		// The close action includes the package name so the broadcast is specific to this app;
		// building it needs App.applicationContext set before this class is first loaded.
		StringBuilder builder = new StringBuilder();
		builder.append("close_notifyation");
		builder.append(App.applicationContext.getPackageName());
		closeNotificationAction = builder.toString();
	}

	/**
	 * 设置通知栏的显示或隐藏
	 */
	void setNotifyEnabled(boolean flag) {
		// The stored state is what refreshNotification checks later, so it is written before the
		// cancel or the refresh.
		if (!flag) {
			AdStateStore.setUserNotifyBarState(service,false);
			cancelNotification();
		} else {
			AdStateStore.setUserNotifyBarState(service,true);
			// The refresh runs 500 ms later and still posts only when the notification bar ad flag
			// is on.
			notifyHandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	static NotificationBarManager getInstance(SecuritySupportService service) {
		// The service argument of later calls is ignored until destroy clears the instance.
		if (instance != null) {
			return instance;
		}
		instance = new NotificationBarManager(service);
		return instance;
	}

	/**
	 * 单例模式，私有构造函数
	 */
	private NotificationBarManager(SecuritySupportService service) {
		this.service = service;

		IntentFilter notifyIntentFilter = new IntentFilter();
		notifyIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		notifyIntentFilter
				.addAction(NotificationEventReceiver.ACTION_BUTTON_CLICK);
		notifyIntentFilter.addAction("stop_trickle_action");
		notifyIntentFilter.addAction("update_countdown_action");
		notifyIntentFilter.addAction(closeNotificationAction);
		// Registered on the service, so destroy must unregister it on that same service.
		this.service.registerReceiver(notifyReceiver, notifyIntentFilter);
		// Handler() binds to the looper of the thread running this constructor, so refreshes run
		// on that thread.
		notifyHandler = new NotificationHandler(this);
        // The first refresh is scheduled only when the notification bar ad type is enabled.
        if(AdStrategyHelper.isNotifyBarAdEnabled(this.service)){
            notifyHandler.sendEmptyMessageDelayed(1, 500);
        }
	}

	private void showNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				service);
		// Ongoing with top priority keeps the bar pinned; the flags assignment below replaces
		// whatever the builder set, leaving only FLAG_ONGOING_EVENT.
		builder.setOngoing(true);
		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		builder.setWhen(notificationWhen);
		RemoteViews contentView = new RemoteViews(service.getPackageName(),
				R.layout.notification_bar);
		contentView.setImageViewResource(R.id.imageView, R.drawable.logo);
		contentView.setTextViewText(
				R.id.optimize_text,
				service.getResources().getString(
						R.string.notifybar_clean));

		// Each button opens StartupActivity with from set to toolbar and to set to the target
		// page's simple name, clearing the existing task.
		Intent openMain = new Intent(service, StartupActivity.class);
		openMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		openMain.putExtra("from", "toolbar");
		openMain.putExtra("to",
				MainActivity.class.getSimpleName());
		// Each activity PendingIntent needs its own request code: intents differing only by extras
		// match the same PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its to extra.
		PendingIntent main = PendingIntent.getActivity(service, 1, openMain,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.liner_main, main);

		Intent openMemorySpeed = new Intent(service, StartupActivity.class);
		openMemorySpeed.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		openMemorySpeed.putExtra("from", "toolbar");
		openMemorySpeed.putExtra("to", PBActivity.class.getSimpleName());
		PendingIntent memory = PendingIntent.getActivity(service, 2,
				openMemorySpeed, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.liner_memory_speed, memory);

		Intent openAntiVirus = new Intent(service, StartupActivity.class);
		openAntiVirus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		openAntiVirus.putExtra("from", "toolbar");
		openAntiVirus.putExtra("to", SecurityScanActivity.class.getSimpleName());
		PendingIntent antivirus = PendingIntent.getActivity(service, 3,
				openAntiVirus, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.liner_antivirus, antivirus);

		Intent openCleanUp = new Intent(service, StartupActivity.class);
		openCleanUp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		openCleanUp.putExtra("from", "toolbar");
		openCleanUp.putExtra("to", JCActivity.class.getSimpleName());
		PendingIntent cleanUp = PendingIntent.getActivity(service, 5,
				openCleanUp, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.liner_rubbish_clean, cleanUp);

		Intent appManager = new Intent(service, StartupActivity.class);
		appManager.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		appManager.putExtra("from", "toolbar");
		appManager.putExtra("to", AppManageActivity.class.getSimpleName());
		PendingIntent manager = PendingIntent.getActivity(service, 6,
				appManager, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.notify_appmanager, manager);


		Intent closeNotify = new Intent(closeNotificationAction);
		// Sends the package-specific close broadcast to this manager's receiver; reusing request
		// code 6 does not clash with the app-manager intent, since this one is a broadcast
		// PendingIntent.
		PendingIntent close = PendingIntent.getBroadcast(service, 6,
				closeNotify, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.fl_close, close);

		builder.setContent(contentView);
		builder.setSmallIcon(R.drawable.notification_logo);
		Notification notification = builder.build();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		NotificationManager notificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 10002 lets each refresh replace the same notification and
		// cancelNotification remove it.
		notificationManager.notify(10002, notification);
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(10002);
	}

	private void refreshNotification() {
		int version = Build.VERSION.SDK_INT;
		// On SDK 14 and below nothing is posted or cancelled.
		if (version > 14) {
			if (AdStateStore.getUserNotifyBarState(service)) {
				// Exceptions while building or posting are printed and swallowed so the handler
				// keeps running.
				try {
					showNotification();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				cancelNotification();
			}
		}
	}

	/**
	 * Keeps the manager it was built with for battery and refresh actions, while the close branch
	 * goes through the static instance.
	 */
	static class NotificationEventReceiver extends BroadcastReceiver {
		static final String ACTION_BUTTON_CLICK = "com.notifications.intent.action.ButtonClick";
		final NotificationBarManager notifier;

		NotificationEventReceiver(NotificationBarManager notifier) {
			this.notifier = notifier;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Cancels only if a manager exists but always turns the user state off, so later
			// refreshes keep the bar cancelled.
			if (TextUtils.equals(action, closeNotificationAction)) {
				if (NotificationBarManager.instance != null) {
					NotificationBarManager.instance.cancelNotification();
                    LocationInfoBean bean = new LocationInfoBean(App.applicationContext);
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("country", bean.getCountry());
                    MobclickAgent.onEvent(App.applicationContext,"notifybar_close_notification_count",map);
				}
				AdStateStore.setUserNotifyBarState(context,false);
			} else {

				switch (action) {
					case ACTION_BUTTON_CLICK:
						break;

					case Intent.ACTION_BATTERY_CHANGED:
						// The platform reports battery temperature in tenths of a degree Celsius.
						// App.batteryTemperature gets the raw value before scaling.
						notifier.batteryTemperature = intent.getIntExtra(
								"temperature", 0);
						App.batteryTemperature = notifier.batteryTemperature;
						// Divides by 10 until the value is at most 100: a reading of 350 becomes
						// 35, and 1234 becomes 123 then 12; zero and negatives stay as read.
						if (notifier.batteryTemperature > 0) {
							while (notifier.batteryTemperature > 100) {
								notifier.batteryTemperature /= 10;
							}
						}
						int status = intent.getIntExtra("status",
								BatteryManager.BATTERY_STATUS_UNKNOWN);
						// Charging and full count as charging; every other status, including a
						// missing one, counts as not charging.
						switch (status) {
							case BatteryManager.BATTERY_STATUS_UNKNOWN:
								notifier.isCharging = false;
								break;
							case BatteryManager.BATTERY_STATUS_CHARGING:
								notifier.isCharging = true;
								break;
							case BatteryManager.BATTERY_STATUS_DISCHARGING:
								notifier.isCharging = false;
								break;
							case BatteryManager.BATTERY_STATUS_FULL:
								notifier.isCharging = true;
								break;
							case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
								notifier.isCharging = false;
								break;
							default:
								notifier.isCharging = false;
								break;
						}
						if (notifier.isCharging) {
							int plugType = intent.getIntExtra("plugged",
									BatteryManager.BATTERY_PLUGGED_AC);
							switch (plugType) {
								case BatteryManager.BATTERY_PLUGGED_AC:
									break;
								case BatteryManager.BATTERY_PLUGGED_USB:
									break;
								case BatteryManager.BATTERY_PLUGGED_WIRELESS:
									break;
							}
						}
						// Every battery broadcast schedules a refresh 500 ms later;
						// sendEmptyMessageDelayed does not merge messages, so a burst queues
						// several refreshes.
						notifier.notifyHandler.sendEmptyMessageDelayed(1,
								500);
						break;

					// These two actions only schedule a refresh.
					case "stop_trickle_action":
						notifier.notifyHandler.sendEmptyMessageDelayed(1, 500);
						break;

					case "update_countdown_action":
						notifier.notifyHandler.sendEmptyMessageDelayed(1, 500);
						break;

				}

			}

		}

	}

	private static class NotificationHandler extends Handler {

		final NotificationBarManager notifier;

		NotificationHandler(NotificationBarManager notifier) {
			this.notifier = notifier;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only one handled; any other what value is ignored.
			switch (msg.what) {
				case 1:
					// The notification bar flag is checked again when the message is handled, so turning it
					// off after scheduling stops the refresh.
					if (AdStrategyHelper.isNotifyBarAdEnabled(App.applicationContext)) {
						notifier.refreshNotification();
					}
					break;
			}
		}
	}

	public void destroy() {
		// The next service builds a new manager, with its receiver registered again.
		instance = null;
		// A refresh still queued would post the notification again after the cancel below.
		notifyHandler.removeCallbacksAndMessages(null);
		cancelNotification();
		// unregisterReceiver throws if the receiver is not registered, so a second destroy only
		// prints the error.
		try {
			this.service.unregisterReceiver(notifyReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
