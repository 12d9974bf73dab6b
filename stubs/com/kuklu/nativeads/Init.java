package com.kuklu.nativeads;

import android.content.Context;

/**
 * Stand-in for the KuKlu SDK's start-up: there is no server to register with, so nothing is
 * done.
 */
public class Init {
    public static void init(Context context) {
    }
}
