package com.ralsadex.security.virusengine;

import static com.smart.antivrus.security.security.act.VirusScanFlowTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.func_interface.IInitializationCallback;
import com.ralsadex.security.virusengine.func_interface.IRealTimeScanListener;
import com.ralsadex.security.virusengine.func_interface.IScanListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirusEngineTest {
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final Map<String, ScanInfo> finished = new HashMap<>();
    private ScanInfo realTime;

    @Test
    public void quickScanFindsTheEicarAppAnswersAgainFromTheCacheAndChecksANewApp() throws Exception {
        File eicarApk = install(ctx, "com.example.eicar", null, EICAR);
        install(ctx, "com.example.clean", null, "just an app");
        int total = ctx.getPackageManager().getInstalledPackages(0).size();

        final boolean[] opened = new boolean[1];
        VirusEngine engine = VirusEngine.open(ctx, new IInitializationCallback() {
            @Override
            public void onInitiaSuccess() {
                opened[0] = true;
            }

            @Override
            public void onInitialFailed() {
            }
        });
        assertTrue(opened[0]);

        scan(engine, total);
        assertEquals(0, finished.get("com.example.eicar").riskLevel);
        assertEquals("EICAR-Test-File", finished.get("com.example.eicar").virusName);
        assertEquals(-10001, finished.get("com.example.clean").riskLevel);

        // Same app version, now harmless on disk: the cached verdict still answers.
        write(eicarApk, "harmless now");
        scan(engine, total);
        assertEquals(0, finished.get("com.example.eicar").riskLevel);

        // The screens carry the results in Intents.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(new ArrayList<>(finished.values()));
        parcel.setDataPosition(0);
        List<ScanInfo> copy = parcel.createTypedArrayList(ScanInfo.CREATOR);
        parcel.recycle();
        for (ScanInfo info : copy) {
            ScanInfo original = finished.get(info.packageName);
            assertEquals(original.riskLevel, info.riskLevel);
            assertEquals(original.fileType, info.fileType);
            assertEquals(original.virusDescription, info.virusDescription);
        }

        install(ctx, "com.example.new", null, EICAR);
        engine.isVirus("com.example.new", new IRealTimeScanListener() {
            @Override
            public void onScanRealTimeComplete(ScanInfo scanInfo) {
                realTime = scanInfo;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return realTime != null;
            }
        });
        assertEquals("com.example.new", realTime.packageName);
        assertEquals(0, realTime.riskLevel);
        engine.cancelQuickScan();
    }

    private void scan(VirusEngine engine, int total) throws Exception {
        events.clear();
        finished.clear();
        final Thread main = Looper.getMainLooper().getThread();
        engine.startQuickScan(null, new IScanListener() {
            @Override
            public void onScanStart(int totalNum) {
                record("start " + totalNum);
            }

            @Override
            public void onScanProgress(int scanned) {
                record("progress " + scanned);
            }

            @Override
            public void onScanOneComplete(int fileType, ScanInfo scanInfo) {
                record("one " + fileType);
            }

            @Override
            public void onScanFinish(List<ScanInfo> scanInfoList) {
                for (ScanInfo info : scanInfoList) {
                    finished.put(info.packageName, info);
                }
                record("finish " + scanInfoList.size());
            }

            @Override
            public void onError(String msg) {
                record("error " + msg);
            }

            private void record(String event) {
                events.add(Thread.currentThread() == main ? event : "off main: " + event);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty() && events.get(events.size() - 1).startsWith("finish");
            }
        });
        List<String> expected = new ArrayList<>();
        expected.add("start " + total);
        for (int i = 1; i <= total; i++) {
            expected.add("progress " + i);
            expected.add("one 1");
        }
        expected.add("finish " + total);
        assertEquals(expected, events);
        assertEquals(total, finished.size());
        engine.cancelQuickScan();
    }

    private static void write(File file, String content) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes(StandardCharsets.US_ASCII));
        out.close();
    }

    /**
     * Runs the main looper while the engine's threads work, for at most about 10 s.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
