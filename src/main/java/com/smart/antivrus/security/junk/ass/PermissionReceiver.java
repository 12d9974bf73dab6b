package com.smart.antivrus.security.junk.ass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class PermissionReceiver extends BroadcastReceiver {
    private static final String TAG = PermissionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "security.s.intent.action.no.permission":
                MyAcceService.serviceEnabled = false;
                Log.e(TAG, "ACTION_ACCESS_NO_PERMISSION");
                break;
            case "security.s.intent.action.PERMISSION":
                MyAcceService.serviceEnabled = true;
                Log.e(TAG, "ACTION_ACCESS_PERMISSION-->"+context.getPackageName());
                break;

            case "security.s.intent.action.ECHO":
                postEchoEvent();
                break;

        }
    }

    private void postEchoEvent() {
        EventBus.getDefault().post(new ActionEvent("security.s.intent.action.ECHO"));
    }


    public static void sendEcho(Context context) {
        context.sendBroadcast(new Intent("security.r.intent.action.ECHO"));
    }


    public static void sendPermission(Context context) {
        context.sendBroadcast(new Intent("security.s.intent.action.PERMISSION"));
    }

    public static void sendNoPermission(Context context) {
        context.sendBroadcast(new Intent("security.s.intent.action.no.permission"));
    }

}
