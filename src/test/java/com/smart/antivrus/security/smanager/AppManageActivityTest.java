package com.smart.antivrus.security.smanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.ads.internal.db.DaoGgcl;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.main.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The app manager: user and system apps in two tabs, their sizes, dates and totals, the uninstall
 * icon and the ad row.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManageActivityTest {
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        install("com.example.game", "Game", 0, 1024, 2 * 1024 * 1024, 512 * 1024);
        install("com.example.chat", "Chat", 0, 0, 1024 * 1024, 0);
        install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM, 0, 3 * 1024, 0);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        OrmDBHelper.forceRelease();
    }

    private static void install(String packageName, String label, int flags, long cache, long code, long data) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = 1577880000000L; // 2020-01-01 12:00 UTC
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cache;
        stats.codeSize = code;
        stats.dataSize = data;
        shadowOf(App.applicationContext.getPackageManager()).addPackage(info, stats);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListTheOtherAppsWithSizesDatesAndTotalsTheIconUninstallsAndTheAdRowShows() throws Exception {
        DaoGgcl dao = OrmDBHelper.getHelper().getGgclDao();
        GgclBean row = new GgclBean(14, 2, 3);
        row.key = "14_2_3";
        row.tag = "fb-native-14";
        dao.insert(row);

        AppManageActivity page = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.user_listview);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = list.getAdapter();
        // the ad row first, then the two user apps; this app itself is not listed
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof AbstractAd);
        assertEquals("fb-native-14", text(adapter.getView(0, null, list), R.id.nativeAdTitle));
        assertEquals("2", text(page.getWindow().getDecorView(), R.id.app_count));
        assertEquals("3.5 MB", text(page.getWindow().getDecorView(), R.id.app_occupied));

        View game = adapter.getView(1, null, list);
        assertEquals("Game", text(game, R.id.app_name));
        assertEquals("2.5 MB", text(game, R.id.app_size));
        assertEquals("2020-01-01", text(game, R.id.app_install_time));
        game.findViewById(R.id.app_uninstall).performClick();
        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());

        page.findViewById(R.id.system_app_btn).performClick();
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.app_count));
        assertEquals("3.0 KB", text(page.getWindow().getDecorView(), R.id.app_occupied));
        assertEquals("Dialer", text(adapter.getView(1, null, list), R.id.app_name));

        page.findViewById(R.id.user_app_btn).performClick();
        assertEquals("2", text(page.getWindow().getDecorView(), R.id.app_count));
    }
}
