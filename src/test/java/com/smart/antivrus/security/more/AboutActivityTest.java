package com.smart.antivrus.security.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.smart.antivrus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndTheTitleBarGoesBack() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        about.findViewById(R.id.ll_title).performClick();
        assertTrue(about.isFinishing());
    }
}
