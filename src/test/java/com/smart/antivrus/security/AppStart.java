package com.smart.antivrus.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.service2.ServerApi;
import com.smart.antivrus.security.main.StartupActivity;
import com.vendor.server.VendorServer;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Starts the app the way Android does, under Robolectric (hosted by JUnit): the vendor-server
 * replacement with stubs/vendor-config.json, App from the manifest on a phone whose SIM is from its
 * locale's country (so App asks the vendor server for its config), then the launcher activity
 * created and resumed. Prints what the server received and a value the app read back from the
 * config, the texts the screen shows, and writes target/start.png.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.LocalSim.class)
public class AppStart {
    /** The SIM of the started phone: its country is the locale's, as on a phone bought at home. */
    @Implements(TelephonyManager.class)
    public static class LocalSim extends ShadowTelephonyManager {
        @Implementation
        protected String getSimCountryIso() {
            return Locale.getDefault().getCountry().toLowerCase(Locale.US);
        }
    }

    /** The certificate this install is signed with; the config is keyed by its MD5. */
    private static final Signature SIGNATURE = new Signature("3082010a0282010100c0ffee");
    private static VendorServer server;

    @BeforeClass
    public static void startVendorServer() throws Exception {
        JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/vendor-config.json")),
                StandardCharsets.UTF_8));
        Map<String, String> countries = new HashMap<>();
        JSONObject table = file.getJSONObject("countries");
        for (Iterator<String> ips = table.keys(); ips.hasNext(); ) {
            String ip = ips.next();
            countries.put(ip, table.getString(ip));
        }
        server = new VendorServer(file.getJSONObject("config").toString(),
                ServerApi.md5(SIGNATURE.toCharsString()), countries);
        System.setProperty("vendor.host", server.start(0));
    }

    @AfterClass
    public static void stopVendorServer() {
        server.stop();
        System.clearProperty("vendor.host");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {SIGNATURE};
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        for (int i = 0; i < 20 || (i < 200 && AdStateStore.getRemoteLockState(app) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        System.out.println("Vendor server: " + server.reports().size() + " report(s) received, the first: "
                + (server.reports().isEmpty() ? "none" : server.reports().get(0)));
        System.out.println("Config read back from AdStateStore: remote lock state " + AdStateStore.getRemoteLockState(app));

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
