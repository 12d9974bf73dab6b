package com.smart.antivrus.security.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockOpenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void turnOnSetsTheLockSwitchAndNotNowLeavesItOff() {
        LockOpenActivity skip = Robolectric.setupActivity(LockOpenActivity.class);
        skip.findViewById(R.id.tv_lock_skip).performClick();
        assertTrue(skip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skip).getResultCode());
        assertFalse(AdStateStore.getUserLockState(app));

        LockOpenActivity open = Robolectric.setupActivity(LockOpenActivity.class);
        open.findViewById(R.id.tv_lock_open).performClick();
        assertTrue(open.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
        assertTrue(AdStateStore.getUserLockState(app));
    }
}
