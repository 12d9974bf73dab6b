/*
 * Runs as a long-lived background service. It registers for package add and remove broadcasts and
 * builds the scanner, process map, ignore list, junk, battery and boost managers on three worker
 * threads, then exposes them through public fields and getters. onCreate returns before those
 * threads finish, so callers have to check isCacheReady and isScannerReady before using processMap
 * or scanner. onStart promotes the service to the foreground, and onDestroy unregisters the
 * receiver and the EventBus subscription and releases the managers that exist.
 */
package com.smart.antivrus.security.common;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.IBinder;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.bean.BoostManager;
import com.smart.antivrus.security.common.model.Blank;
import com.smart.antivrus.security.common.model.Filler;
import com.smart.antivrus.security.common.model.Marker;
import com.smart.antivrus.security.common.model.ServiceCreated;
import com.smart.antivrus.security.common.model.Vacant;
import com.smart.antivrus.security.common.util.AppCacheLoader;
import com.smart.antivrus.security.common.util.CleanerHelper;
import com.smart.antivrus.security.junk.cache.BatteryMonitor;
import com.smart.antivrus.security.junk.cache.CleanManager;
import com.smart.antivrus.security.junk.cache.IgnoreListManager;
import com.smart.antivrus.security.junk.cache.JunkCleaner;
import com.smart.antivrus.security.main.App;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each shared manager is built on its own worker thread in onCreate. Until that thread finishes,
 * scanner, ignoreListManager, processMap and the others stay null.
 */
public class SecurityLocalService extends Service {
	private Thread initThread;
	private BoostManager boostManager;
	
	private App app;
	
	public IgnoreListManager ignoreListManager;

	public JunkCleaner junkCleaner;
	
	/**
	 * Static, so it is shared across service instances; each run of ServiceInitRunnable overwrites
	 * it.
	 */
	public static BatteryMonitor batteryMonitor;


	private PackageChangeReceiver packageReceiver;

	/**
	 * volatile, so the flag written on the loader thread is visible to threads calling
	 * isCacheReady.
	 */
	public volatile boolean cacheReady;
	private AppCacheLoader appCacheLoader;
	
	/**
	 * A copy-on-write set, so readers can iterate while loadPackageSet adds to it.
	 */
	public Set pendingPackages;
	public Map processMap;

	public CleanManager scanner;
	private Timer timer;
	private Thread cacheThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appCacheLoader = new AppCacheLoader(this);

		packageReceiver = new PackageChangeReceiver();
		// The back reference is set before registration, so it is in place before any broadcast
		// arrives.
		packageReceiver.service = this;
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and without this scheme the filter would
		// match none of them.
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);

		app = (App)getApplication();
		app.setInitialized(true);


		pendingPackages = new CopyOnWriteArraySet();
		
		cacheReady = false;
		new Thread(new CacheLoadRunnable()).start();
		
		initThread = new Thread(new ServiceInitRunnable());
		initThread.start();

		// Despite its name, this thread runs ScannerInitRunnable, which assigns scanner.
		cacheThread = new Thread(new ScannerInitRunnable(this));
		cacheThread.start();

		// The guard is needed because onStart also registers this service, and EventBus throws if
		// the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		new Thread(new NoopRunnable(this)).start();

		SharedPreferences prefs = app.getPreferences();
		Editor editor = prefs.edit();
		// Resets the torch flag on each service creation; commit writes synchronously.
		editor.putBoolean("is_torch_on", false);
		editor.commit();
		
		// Posted once the workers are launched, not once they finish, so subscribers cannot assume
		// the managers exist yet.
		EventBus.getDefault().post(new ServiceCreated());
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		String tickerText = "Foreground Service Started.";

		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.courgar_shield_icon_trans)
				.setTicker(tickerText)
				.setWhen(System.currentTimeMillis())
				.setContentTitle("Foreground Service").setContentText(tickerText).setAutoCancel(true);

		Notification notification = null;

		// getNotification is used below API 16, where Builder.build is not available.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			notification = builder.getNotification();
		} else {
			notification = builder.build();
		}

		// Uses a fixed id, so each onStart replaces the same foreground notification instead of
		// adding a new one.
		startForeground(10001, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		app = (App)getApplication();
		// The base implementation calls onStart, which is where the foreground notification is
		// posted.
		return super.onStartCommand(intent, Service.START_STICKY, startid);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageReceiver);
		EventBus.getDefault().unregister(this);

		// The managers are null-checked because destruction can happen before ServiceInitRunnable
		// has assigned them.
		if (boostManager != null) {
			boostManager.release();
		}

		if (ignoreListManager != null) {
			ignoreListManager.unregisterBus();
		}

		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Throws NullPointerException if called before ServiceInitRunnable has set ignoreListManager.
	 */
	public Set<String> getRunningPackages() {
		return ignoreListManager.getUnignoredPackageSet();
	}

	class ScannerInitRunnable implements Runnable {
		public SecurityLocalService service;

		ScannerInitRunnable(SecurityLocalService service) {
			this.service = service;
		}

		public final void run() {
			service.scanner = CleanManager.getInstance(service);
		}
	}
	
	class CacheLoadRunnable implements Runnable {

		public final void run() {
			// processMap is wrapped as a synchronized map, and the volatile cacheReady is set to
			// true only after the map is assigned, so a reader who sees true also sees the map.
			cacheReady = false;
			
			AppCacheLoader loader = new AppCacheLoader(SecurityLocalService.this);
			processMap = Collections.synchronizedMap(loader.loadAll());
			
			cacheReady = true;
		}
	}

	class ServiceInitRunnable implements Runnable {
		public final void run() {
			// ignoreListManager is assigned first, so getRunningPackages and loadPackageSet work
			// as soon as it is set, even while the later managers are still being built.
			ignoreListManager = IgnoreListManager.getInstance(SecurityLocalService.this);
			ignoreListManager.registerBus();
			
			junkCleaner = JunkCleaner.getInstance(SecurityLocalService.this);
			
			batteryMonitor = BatteryMonitor.getInstance(SecurityLocalService.this);
			
			boostManager = BoostManager.getInstance(SecurityLocalService.this);
			boostManager.start();
		}
	}

	
	class NoopRunnable implements Runnable {
		public SecurityLocalService service;

		NoopRunnable(SecurityLocalService service) {
			this.service = service;
		}

		public final void run() {
			
		}
	}
	
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(Filler event) {
	}
	
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(Vacant event) {
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(Blank event) {
	}
	
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(Marker event) {
	}

	public boolean isCacheReady() {
		return cacheReady; 
	}

	public boolean isScannerReady() {
		// Returns false until ScannerInitRunnable assigns scanner, and after that reflects the
		// scanner's own initialized state.
		if (scanner == null) {
			return false;
		}

		return scanner.isInitialized() == true;
	}

	public Set getPackageSet() {
		return loadPackageSet();
	}

	/**
	 * Needs ignoreListManager to be set. When the first launch time is 0, earlier entries are dropped
	 * first. Otherwise rules build up across calls, with duplicates collapsing in the set. The
	 * shared set itself is returned.
	 */
	public Set loadPackageSet() {

		List<String> pkgs = ignoreListManager.getPackageRules();
		
		// Example: with a first launch time of 0, rules [a, b] and an earlier set {a, c}, the
		// result is {a, b}; with a nonzero time it is {a, b, c}.
		if (((App) getApplication()).getFirstLaunchTime() == 0l && pendingPackages != null) {
			pendingPackages.clear();
		}

		for (String pkg : pkgs) {
			pendingPackages.add(pkg);
		}

		return pendingPackages;
	}

	public CleanerHelper getScanResult() {
		// Like getRunningPackages, this needs its manager to be assigned, so check isScannerReady
		// before calling it.
		return scanner.getCleaner();
	}
	
	public Map getProcessMap() {
		return processMap;
	}
}
