package com.smart.antivrus.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.act.InterstitialActivity;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.junk.JCFinishActivity;
import com.smart.antivrus.security.lock.UnlockFinishActivity;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.MainActivity;
import com.smart.antivrus.security.outer.OutCleanFinishActivity;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.security.act.UninstallRiskAppFinishActivity;
import com.smart.antivrus.security.junk.JCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The five finish pages as their flows open them: title, header, and the cards of the other
 * features, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanFinishActivityTest {
    private static final String SCAN = "Security Scan", JUNK = "Junk Clean", BOOST = "Phone Boost";

    private static CleanFinishActivity open(Class<? extends CleanFinishActivity> page, String from, String size, boolean justCleaned) {
        Intent intent = new Intent(App.applicationContext, page).putExtra("from", from).putExtra("size", size)
                .putExtra("isJustCleaned", justCleaned);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @After
    public void tearDown() {
        OrmDBHelper.forceRelease();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View header(CleanFinishActivity page) {
        ListView list = (ListView) page.findViewById(R.id.result_list);
        return list.getAdapter().getView(0, null, list);
    }

    private static List<View> cards(CleanFinishActivity page) {
        ListView list = (ListView) page.findViewById(R.id.result_list);
        ListAdapter adapter = list.getAdapter();
        List<View> cards = new ArrayList<View>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            cards.add(adapter.getView(i, null, list));
        }
        return cards;
    }

    private static List<String> names(CleanFinishActivity page) {
        List<String> names = new ArrayList<String>();
        for (View card : cards(page)) {
            names.add(text(card, R.id.tv_junk_num));
        }
        return names;
    }

    @Test
    public void eachPageShowsItsHeaderAndTheCardsOfTheOtherFeatures() {
        // after a junk clean: the cleaned size, no junk card
        CleanFinishActivity junk = open(JCFinishActivity.class, "JCActivity", "120MB", false);
        assertEquals("Junk Clean", text(junk.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("120MB", text(header(junk), R.id.size));
        assertEquals(Arrays.asList(SCAN, BOOST), names(junk));

        // junk cleaned a moment ago: the tip instead of a size
        View just = header(open(JCFinishActivity.class, "JCActivity", "0B", true));
        assertEquals(View.GONE, just.findViewById(R.id.ll_clean_size).getVisibility());
        assertEquals("Your phone was just cleaned", text(just, R.id.clean_compelete_tip));

        CleanFinishActivity boost = open(QuickFinishActivity.class, "PBActivity", "80 MB", false);
        assertEquals("Quick Boost", text(boost.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals(Arrays.asList(SCAN, JUNK), names(boost));

        CleanFinishActivity scan = open(UninstallRiskAppFinishActivity.class, "SecurityScanActivity",
                "2 risks resolved", false);
        assertEquals("App Risks", text(scan.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("2 risks resolved", text(header(scan), R.id.size));
        assertEquals(Arrays.asList(JUNK, BOOST), names(scan));

        // the one-tap cleans: "Optimized" and every card
        Object[][] quick = {{OutCleanFinishActivity.class, "OutCleanActivity", "Clean Up"},
                {UnlockFinishActivity.class, "UnLockCleanActivity", "Unlock Clean"},
                {QuickFinishActivity.class, "QuickCleanActivity", "Quick Boost"}};
        for (Object[] q : quick) {
            @SuppressWarnings("unchecked")
            CleanFinishActivity page = open((Class<? extends CleanFinishActivity>) q[0], (String) q[1], null, false);
            assertEquals(q[2], text(page.getWindow().getDecorView(), R.id.txtTitle));
            assertEquals("Optimized", text(header(page), R.id.size));
            assertEquals(View.GONE, header(page).findViewById(R.id.clean_compelete_tip).getVisibility());
            assertEquals(Arrays.asList(SCAN, JUNK, BOOST), names(page));
        }
    }

    @Test
    public void eachCardOpensItsFeatureAndClosesThePage() {
        Class<?>[] targets = {SecurityScanActivity.class, JCActivity.class, PBActivity.class};
        for (int i = 0; i < targets.length; i++) {
            CleanFinishActivity page = open(OutCleanFinishActivity.class, "OutCleanActivity", null, false);
            cards(page).get(i).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("flag_from_inner_button", false));
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
            assertTrue(page.isFinishing());
        }
    }

    /** Presses the page's back button; answers whether the back interstitial (slot 16) showed. */
    private static boolean back(Class<? extends CleanFinishActivity> type, String from) throws Exception {
        CleanFinishActivity page = open(type, from, null, false);
        for (int i = 0; i < 300 && AdCacheService.getAdManager().getCachedAd(16) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(App.instance).clearNextStartedActivities();
        page.findViewById(R.id.tv_return).performClick();
        // the latest start comes first: the ad, if any, then home
        Intent home = shadowOf(App.instance).getNextStartedActivity();
        boolean ad = InterstitialActivity.class.getName().equals(home.getComponent().getClassName());
        if (ad) {
            home = shadowOf(App.instance).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("finish_activity_tag", home.getStringExtra("from"));
        assertTrue(page.isFinishing());
        return ad;
    }

    @Test
    public void backGoesHomeWithTheBackAdAfterAOneTapCleanOnlyWhenNoFeatureIsLeftOff() throws Exception {
        GgclBean row = new GgclBean(16, 2, 3);
        row.key = "16_2_3";
        row.tag = "fb-native-16";
        OrmDBHelper.getHelper().getGgclDao().insert(row);

        assertTrue(back(QuickFinishActivity.class, "QuickCleanActivity"));
        assertFalse(back(QuickFinishActivity.class, "PBActivity"));
        // the server leaves the lock screen to the user, who has not turned it on
        AdStateStore.setRemoteLockState(App.applicationContext, "2,0,24,1,1");
        assertFalse(back(OutCleanFinishActivity.class, "OutCleanActivity"));
        // the server's interstitial switch shows it after every page
        AdStateStore.setRemoteInterstitialState(App.applicationContext, "1,0,24,1,1");
        assertTrue(back(QuickFinishActivity.class, "PBActivity"));
    }
}
