/*
 * Dialog-style activity that guides the user to grant accessibility permission. The OK button
 * starts the permission request with request code 10 and shows a timed guide overlay; any other
 * click closes the dialog. finish always sets RESULT_OK, so the caller cannot tell from the result
 * whether permission was granted.
 */
package com.smart.antivrus.security.boost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.junk.ass.AccessibilityPermissionHelper;
import com.smart.antivrus.security.junk.ass.TimedOverlay;

public class AccessibilityDialog extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_access_guide);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                AccessibilityPermissionHelper.requestPermission(this, 10);
                TimedOverlay.create(this, R.layout.layout_guide_accessibility, 5000L)
                        .show();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result closes the dialog, whether or not the permission was granted.
        finish();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
