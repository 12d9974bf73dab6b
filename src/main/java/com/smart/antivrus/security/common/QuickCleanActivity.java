/*
 * Runs the quick-boost screen as a two-stage delay. StartDelayThread sleeps two seconds and posts
 * message 1, the handler then starts FinishDelayThread, and that thread sleeps two more seconds
 * and posts message 2 to launch the finish flow. Both worker threads only post to the handler,
 * which was created with the activity on the main thread, so all navigation runs on the UI thread.
 * The memory-clearing service is started in onCreate on the boost path and stopped in onDestroy.
 */
package com.smart.antivrus.security.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.main.StartupActivity;

/**
 * Shows a rotating boost animation, then about four seconds later opens StartupActivity aimed at
 * QuickFinishActivity, unless the user closed it first. When junkCount is above zero it opens
 * JCActivity and closes at once instead.
 */
public class QuickCleanActivity extends BaseActivity {

	/**
	 * Assigned only on the boost path and stays null when the screen redirects to JCActivity,
	 * which is why onDestroy checks it before stopping the service.
	 */
	private Intent clearMemoryIntent;
	protected LocationInfoBean locationInfo;
	protected Context context;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 1 starts the second two-second wait and message 2 opens the finish flow. Any
			// other code is ignored, and so is every message once the screen is closing.
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
			case 1:
				new FinishDelayThread().start();
				break;
			case 2:
					Intent intent = new Intent(QuickCleanActivity.this, StartupActivity.class);
					// The extras carry the simple class names of this screen and of
					// QuickFinishActivity.
					intent.putExtra("from", QuickCleanActivity.class.getSimpleName());
					intent.putExtra("to", QuickFinishActivity.class.getSimpleName());
					startActivity(intent);
					
				// Closes this screen after the launch, so going back does not return to the
				// animation.
				finish();
				break;

			default:
				break;
			}

			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Writes the current time in milliseconds under notify_optimize_tip_time on every
		// creation, including the redirect path.
		DeviceUtils.saveConfig(this, "config", "notify_optimize_tip_time",
				System.currentTimeMillis());

		// The redirect path sets no content view and starts no threads, so the handler never
		// receives a message there.
		if (junkCount > 0 ) {
			startActivity(new Intent(this, JCActivity.class));
			finish();
		}
		else {
			// requestWindowFeature has to come before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_quick_boost);

			locationInfo = new LocationInfoBean(this);
			context = this;
			
			ImageView imgAcceleration = (ImageView) findViewById(R.id.jiasu1);
			if (imgAcceleration != null) {
				Animation animation = AnimationUtils.loadAnimation(this,  
	                    R.anim.anim_rotate_quick);  
				animation.setInterpolator(new LinearInterpolator());
				imgAcceleration.startAnimation(animation);
			}

			// Starts the first two-second wait; the handler chains the second wait when message 1
			// arrives.
			new StartDelayThread().start();

			ImageView ivCancel = (ImageView) findViewById(R.id.quick_cancel_button);

			// ivCancel is used without a null check, so the layout must contain
			// quick_cancel_button.
			ivCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing early makes isFinishing true, so the handler drops any pending
					// message 1 or 2 and the finish flow never opens.
					finish();
				}
			});

			clearMemoryIntent = new Intent(this, ClearMemoryService.class);
			startService(clearMemoryIntent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (clearMemoryIntent != null) {
			stopService(clearMemoryIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class FinishDelayThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// If the sleep is interrupted, the trace is printed and no message is sent, so the
				// chain stops at this step.
				sleep(2000);
				Message message = handler.obtainMessage();
				message.what = 2;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class StartDelayThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				sleep(2000);
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
