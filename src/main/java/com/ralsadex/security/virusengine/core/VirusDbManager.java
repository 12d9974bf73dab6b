package com.ralsadex.security.virusengine.core;

import android.content.Context;

import com.ralsadex.security.engine.ScanRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The local engine: the signature database (assets/virus_signatures.txt; per line the APK's
 * SHA-256, "infected" or "suspicious", name, description codes, tab-separated; # comments) and
 * the lookup of an APK's hash in it.
 */
public class VirusDbManager {
    public static final int CLEAN = 0;
    public static final int INFECTED = 1;
    public static final int SUSPICIOUS = 2;

    private static final VirusDbManager INSTANCE = new VirusDbManager();

    private volatile Map<String, String[]> signatures = new HashMap<>();

    public static VirusDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the signatures; a missing or unreadable file fails the engine's start.
     */
    public void init(Context context, Object options) throws IOException {
        Map<String, String[]> loaded = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("virus_signatures.txt"), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 4) {
                    continue;
                }
                loaded.put(fields[0].trim().toLowerCase(Locale.US), fields);
            }
        } finally {
            reader.close();
        }
        signatures = loaded;
    }

    /**
     * Looks up request.file.sha256; on a match fills in virusName and virusDescription.
     */
    public int scan(ScanRequest request) {
        String sha256 = request.file == null ? null : request.file.sha256;
        String[] signature = sha256 == null ? null : signatures.get(sha256.toLowerCase(Locale.US));
        if (signature == null) {
            return CLEAN;
        }
        request.virusName = signature[2];
        request.virusDescription = signature[3];
        return "suspicious".equals(signature[1]) ? SUSPICIOUS : INFECTED;
    }
}
