/*
 * Keeps a single shared monitor that registers a battery-change receiver on the service and starts
 * a thread to record the current level once. Each broadcast's temperature is scaled and, when it
 * changes, fed into updateBatteryStatus and posted as a Range on EventBus. Updates go through the
 * static SecurityLocalService.batteryMonitor rather than the receiving instance, and the level
 * estimates are static fields, so all of this state is shared.
 */
package com.smart.antivrus.security.junk.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.model.Range;
import com.smart.antivrus.security.common.util.BatteryUtil;
import com.smart.antivrus.security.main.App;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for battery broadcasts and forwards a scaled temperature to
 * SecurityLocalService.batteryMonitor. Also tracks level values in App.batteryLevel.
 */
public final class BatteryMonitor {
    private static BatteryMonitor instance = null;
    private static int lastLevel = 0;
    private static int lastChargeLevel = 0;
    /**
     * 900000 ms is 15 minutes, the window during which a status-0 reading cannot replace lastLevel
     * directly.
     */
    private final int checkIntervalMs = 900000;
    private long lastUpdateTime;
    private long lastStatusTime;
    private SecurityLocalService service;
    private final BroadcastReceiver receiver;
    private boolean charging = false;

    private BatteryMonitor(SecurityLocalService service) {
        this.receiver = new BatteryReceiver(this);
        this.service = service;
        IntentFilter batteryChange = new IntentFilter();
        batteryChange.addAction("android.intent.action.BATTERY_CHANGED");
        this.service.registerReceiver(this.receiver, batteryChange);
        new Thread(new BatteryInitRunnable(this)).start();
    }

    /**
     * The first call's service is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static BatteryMonitor getInstance(SecurityLocalService service) {
        if (instance != null) {
            return instance;
        }
        instance = new BatteryMonitor(service);
        return instance;
    }

    final class BatteryReceiver extends BroadcastReceiver {
        final BatteryMonitor monitor;

        BatteryReceiver(BatteryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                int temperature = intent.getIntExtra("temperature", 0);
                // scale the reported value down until it is at most 100
                if (temperature > 0) {
                    // For example 315 becomes 31 and 1234 becomes 123 then 12; zero and negative
                    // values skip the loop.
                    for (; temperature > 100; temperature /= 10) {
                    }
                }
                // Skipped when the value equals App.batteryTemperature or when batteryMonitor is not
                // set.
                if (!(temperature == 0 || App.batteryTemperature == temperature)) {
                    if (SecurityLocalService.batteryMonitor != null) {
                        SecurityLocalService.batteryMonitor.updateLevel(temperature, 1);
                        // The posted Range pairs the scaled temperature with App.batteryLevel as
                        // it stands after the update above.
                        Range range = new Range(temperature);
                        range.setOffset(App.batteryLevel);
                        EventBus.getDefault().post(range);
                    }
                }
                switch (intent.getIntExtra("plugged", 1)) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        this.monitor.charging = true;
                        break;
                    default:
                        break;
                }
                this.monitor.charging = false;
            }
        }
    }

    final class BatteryInitRunnable implements Runnable {
        final BatteryMonitor monitor;

        BatteryInitRunnable(BatteryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void run() {
            // Runs once on the thread the constructor starts; if the static monitor is still null
            // at that moment, this initial level reading is dropped.
            if (SecurityLocalService.batteryMonitor != null) {
                SecurityLocalService.batteryMonitor.updateLevel(BatteryUtil.getBatteryLevel(this.monitor.service.getApplicationContext()), 0);
            }
        }
    }

    private void updateLevel(int level, int status) {
        updateBatteryStatus(level, status, 0);
    }

    private void updateBatteryStatus(int level, int status, int k) {
        // status 3 only updates the charge estimate, unknown statuses change nothing
        levelUpdate:
        {
            switch (status) {
                case 0:
                    // lastUpdateTime starts at 0, so the first status-0 call always takes this
                    // branch and stores level in lastLevel.
                    if (System.currentTimeMillis() - this.lastUpdateTime > checkIntervalMs) {
                        lastLevel = level;
                        App.batteryLevel = lastLevel;
                        break;
                    } else if (level > lastLevel) {
                        // Math.random() * 10.0 % 3.0 + 1.0 lies in [1, 4), so the cast gives 1, 2
                        // or 3 below lastLevel; with lastLevel 80 and level 85 the result is 77 to
                        // 79.
                        App.batteryLevel = lastLevel - (int) (Math.random() * 10.0d % 3.0d + 1.0d);
                        break;
                    } else {
                        App.batteryLevel = level;
                        break;
                    }
                case 1:
                case 2:
                    break;
                case 3:
                    break levelUpdate;
                default:
                    return;
            }
            // lastLevel is seeded only while it is 0, otherwise reduced by k, and every caller
            // shown passes k = 0. Example: lastLevel 0 and level 76 give 76, and a later status-1
            // call with level 70 leaves it at 76.
            if (lastLevel != 0) {
                lastLevel -= k;
            } else {
                lastLevel = level - k;
            }
            // This overwrites any App.batteryLevel set in case 0, so after a status 0, 1 or 2 call
            // it equals lastLevel, and the timestamp restarts the 15-minute window.
            App.batteryLevel = lastLevel;
            this.lastUpdateTime = System.currentTimeMillis();
        }
        // lastChargeLevel follows the same seed-or-subtract rule; unknown statuses have already
        // returned.
        if (lastChargeLevel != 0) {
            lastChargeLevel -= k;
        } else {
            lastChargeLevel = level - k;
        }
        this.lastStatusTime = System.currentTimeMillis();
    }
}
