package com.smart.antivrus.security.junk.ass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("DimensionMsg", context.getPackageName());
        switch (intent.getAction()) {
            case "security.r.intent.action.CloseDetailAct":
                postCloseDetailEvent();
                break;
            case "security.r.intent.action.TakeoffAnyWay":
                postTakeoffEvent();
                break;
            case "security.r.intent.action.ECHO":
                postEchoEvent();
                break;

        }
    }

    public static void sendEchoBroadcast(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent("security.s.intent.action.ECHO"));
        }
    }

    private void postEchoEvent() {
        EventBus.getDefault().post(new ActionEvent("security.r.intent.action.ECHO"));
    }

    private void postTakeoffEvent() {
        EventBus.getDefault().post(new ActionEvent("security.r.intent.action.TakeoffAnyWay"));
    }

    private void postCloseDetailEvent() {
        EventBus.getDefault().post(new ActionEvent("security.r.intent.action.CloseDetailAct"));
    }

}
