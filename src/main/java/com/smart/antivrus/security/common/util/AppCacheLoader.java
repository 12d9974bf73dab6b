package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.smart.antivrus.security.common.bean.FileScanInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the junk scan reads about the device: the shared-storage roots, the junk rules shipped in
 * assets/junk_rules.txt and the installed apps.
 */
public class AppCacheLoader {
    private static final String RULES_ASSET = "junk_rules.txt";
    private Context context;

    public AppCacheLoader(Context context) {
        this.context = context;
    }

    /**
     * The primary shared storage and every other volume the app can reach, as absolute paths,
     * each once.
     */
    public List<String> getRoots() {
        List<String> roots = new ArrayList<String>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            // An app's own folder is <root>/Android/data/<package>/files.
            String path = dirs[i] == null ? "" : dirs[i].getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            if (cut > 0 && !roots.contains(path.substring(0, cut))) {
                roots.add(path.substring(0, cut));
            }
        }
        return roots;
    }

    /**
     * One entry per rule line "folder|package|kind|label": the folder relative to a root (path),
     * the owning package (packageName), the kind, residual or adcache (tag), and the label (name).
     * Blank lines and lines starting with # are skipped; an unreadable list gives no rules.
     */
    public List<FileScanInfo> getJunkList() {
        List<FileScanInfo> rules = new ArrayList<FileScanInfo>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(RULES_ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\|");
                if (line.trim().startsWith("#") || parts.length < 4) {
                    continue;
                }
                FileScanInfo rule = new FileScanInfo();
                rule.setPath(parts[0].trim());
                rule.packageName = parts[1].trim();
                rule.tag = parts[2].trim();
                rule.name = parts[3].trim();
                rules.add(rule);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rules;
    }

    /**
     * Package name to label of every installed app; empty, never null, when the list can't be read.
     */
    public Map<String, String> loadAll() {
        Map<String, String> apps = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                apps.put(info.packageName, String.valueOf(info.loadLabel(pm)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }
}
