package com.smart.ads.internal.slot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.smart.ads.external.state.AdStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSlotHolderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSlotShowsAgainOnlyAfterTheIntervalTheServerSet() {
        AdSlotHolder free = new AdSlotHolder(app, 6);
        assertTrue(free.canShow());
        assertTrue(free.canShow());

        AdStateStore.setAdRequestInterval(app, 9, 60);
        AdSlotHolder gated = new AdSlotHolder(app, 9);
        assertTrue(gated.canShow());
        assertFalse(gated.canShow());
    }
}
