package com.smart.antivrus.security.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.smart.antivrus.security.outer.OutCleanActivity;

/**
 * Frees memory while QuickCleanActivity's animation runs: each start stops the background apps
 * (not this app, not system apps) on a worker thread. QuickCleanActivity stops the service when it
 * closes.
 */
public class ClearMemoryService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutCleanActivity.killAllBackground();
			}
		}).start();
		return START_NOT_STICKY;
	}
}
