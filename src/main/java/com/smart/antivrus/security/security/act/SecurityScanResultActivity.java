/*
 * Shows the scan results and resolves the selected risks. The incoming list is filtered down to
 * qualifying risk entries, and selectedFlags, index-aligned with it, stays null to mean "all
 * selected" until UninstallListActivity returns a choice. Resolving builds a package queue and
 * removes one package per system uninstall screen. Each return through onActivityResult starts the
 * next, and an empty queue clears bookmarks, lowers the stored status and opens the finish screen.
 */
package com.smart.antivrus.security.security.act;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.CleanFinishActivity;
import com.smart.antivrus.security.security.status.SecurityStatusPrefs;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;
import java.util.Locale;

public class SecurityScanResultActivity extends BaseActivity {
    private static final String TAG = SecurityScanResultActivity.class.getSimpleName();

    /**
     * Sent by the scan screen as its "from" extra to mark where the result screen was opened from.
     */
    public static final String FROM_SOURCE = SecurityScanResultActivity.class.getSimpleName();

    private ArrayList<ScanInfo> virusList;

    private TextView descriptionView;

    /**
     * Null means every entry counts as selected; otherwise index i refers to virusList entry i.
     */
    private boolean[] selectedFlags;
    /**
     * Queue of packages still to uninstall; entries are removed from the front one at a time.
     */
    private ArrayList<String> pendingPackages;
    /**
     * Number of packages queued, fixed when resolving starts; it is not lowered if an uninstall is
     * declined.
     */
    private int resolvedCount;
    private int privacyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_scan_result);
        virusList = getIntent().getParcelableArrayListExtra("input_antivirus_list");
        // Replaces the incoming list, so every index used below refers to the filtered entries
        // only.
        virusList = filterVirusList(virusList);
        privacyCount = getIntent().getIntExtra("input_privacy_count", 0);

        descriptionView = (TextView) findViewById(R.id.risky_description);
        updateDescription();
        TextView riskTitleView = (TextView) findViewById(R.id.risky_title);
        riskTitleView.setText(getString(R.string.risky_title, virusList.size()));
        TextView privacyTitleView = (TextView) findViewById(R.id.privacy_title);
        privacyTitleView.setText(getString(R.string.privacy_title, privacyCount));

        final TextView riskDescView = (TextView) findViewById(R.id.txt1);
        riskDescView.setText(R.string.dangerous);
    }

    private ArrayList<ScanInfo> filterVirusList(ArrayList<ScanInfo> virusList) {
        ArrayList<ScanInfo> ret = new ArrayList<>();
        if (virusList != null) {
            for (ScanInfo s : virusList) {
                // Keeps only entries with file type 1 and a risk level other than -10001, the test
                // the scan screen uses for its live count.
                if (s.fileType == 1 && s.riskLevel != -10001) {
                    ret.add(s);
                }
            }
        }
        return ret;
    }

    private void updateDescription() {
        String description = getString(R.string.risky_description);
        if (selectedFlags != null) {
            int num = 0;
            for (boolean b : selectedFlags) {
                if (b) {
                    num++;
                }
            }
            // Example: flags {true, false, true} append " (selected 2/3)".
            description += " (selected " + num + "/" + selectedFlags.length + ")";
        } else {
            description += " (default select all)";
        }
        descriptionView.setText(description);
    }

    public void onClickVirus(View v) {
        Intent i = new Intent(this, UninstallListActivity.class);
        i.putParcelableArrayListExtra("input_antivirus_list", virusList);
        i.putExtra("input_selected_list", selectedFlags);
        // The selection screen returns its flags under request code 1002.
        startActivityForResult(i, 1002);
    }

    public void onPrivacyClick(View v) {
        /* unimplement */
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK replaces the flags; a cancelled selection keeps the previous
                // choice.
                selectedFlags = data.getBooleanArrayExtra("output_selected_list");
                updateDescription();
            }
        } else if (requestCode == 1003) {
            /* resolve virus */
            uninstalling = false;
            resolveNext();
        }
    }

    public void onClickResolveAll(View v) {
        pendingPackages = new ArrayList<>();
        for (int i = 0; i < virusList.size(); i++) {
            ScanInfo scanInfo = virusList.get(i);
            // With no stored selection every package is queued.
            if (selectedFlags == null || selectedFlags[i]) {
                pendingPackages.add(scanInfo.packageName);
            }
        }
        resolvedCount = pendingPackages.size();
        resolveNext();
    }

    private void resolveNext() {
        if (pendingPackages.size() > 0) {
            // Each call starts one uninstall; the next call comes from onActivityResult once the
            // system screen returns.
            String packageName = pendingPackages.remove(0);
            uninstallPackage(packageName);
        } else {
            cleanupBrowserData();
            Intent intent = new Intent(this, UninstallRiskAppFinishActivity.class);
            intent.putExtra("code", "0");
            intent.putExtra("from", CleanFinishActivity.scanActivityName);
            intent.putExtra("fromTag", getIntent().getStringExtra("from"));
            // Sums queued packages and bookmark count, e.g. 3 packages and 4 bookmarks give "7
            // risks resolved".
            intent.putExtra("size", String.format(Locale.getDefault(), "%d risks resolved", resolvedCount + privacyCount));
            if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
                intent.putExtra("flag_from_inner_button", true);
            }
            startActivity(intent);
        }
    }

    private void cleanupBrowserData() {
        // Lowers the stored status by 2 but never below 0: a stored 1 would give -1, so nothing is
        // saved and it stays 1.
        int status = SecurityStatusPrefs.loadStatus(this) - 2;
        if (status >= 0) {
            SecurityStatusPrefs.saveStatus(this, status);
        }
        ContentResolver resolver = getContentResolver();
        try {
            // Null selection deletes every row of the bookmarks provider.
            resolver.delete(Uri.parse("content://browser/bookmarks"), null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the moment an uninstall screen is requested until its result comes back.
     */
    public static boolean uninstalling = false;

    private void uninstallPackage(String pkg) {
        uninstalling = true;
        Intent i = new Intent();
        i.setAction(Intent.ACTION_DELETE);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI tells the system delete screen which app to offer for removal.
        i.setData(Uri.parse("package:" + pkg));
        startActivityForResult(i, 1003);
    }

    public void onBack(View v) {
        finish();
    }
}
