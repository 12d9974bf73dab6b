package com.smart.antivrus.security.lock;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;

/**
 * First-run offer of the lock screen, started for result by StartupActivity. "Turn on" sets the
 * user's lock switch and answers RESULT_OK; "Not now" and back answer RESULT_CANCELED. Routing goes
 * on with either answer.
 */
public class LockOpenActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lock_open);
        findViewById(R.id.tv_lock_open).setOnClickListener(this);
        findViewById(R.id.tv_lock_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_lock_open:
                AdStateStore.setUserLockState(this, true);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_lock_skip:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
