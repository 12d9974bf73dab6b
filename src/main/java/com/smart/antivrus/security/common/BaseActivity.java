package com.smart.antivrus.security.common;

import android.app.Activity;

/**
 * Base of the app's screens. It sets no content: subclasses request window features first.
 */
public class BaseActivity extends Activity {

    protected int junkCount;
}
