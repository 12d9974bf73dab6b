package com.smart.antivrus.security.junk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Accepts any broadcast and takes no action on it.
 */
public class JunkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
