package com.ralsadex.security.virusengine.core;

import com.google.gson.JsonObject;
import com.ralsadex.security.virusengine.entry.ScanRequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands for the engine's cloud verdict service, an outside server. In-process: it answers from
 * a verdict table keyed by the APK's SHA-256, one JSON answer per hash in the shape
 * CacheEntryHelper parses; a hash not in the table gets an answer without a verdict. With no
 * table set the query fails, and the local engine decides.
 */
public class CloudVerdictService {

    /**
     * category 0 clean, 1 infected, 2 unknown; cacheTime in seconds.
     */
    public static class Verdict {
        public final int category;
        public final String name;
        public final String desc;
        public final String type;
        public final long cacheTime;

        public Verdict(int category, String name, String desc, String type, long cacheTime) {
            this.category = category;
            this.name = name;
            this.desc = desc;
            this.type = type;
            this.cacheTime = cacheTime;
        }
    }

    private static final long NO_VERDICT_CACHE_TIME = 3600;

    private static volatile Map<String, Verdict> table;

    /**
     * The table the service answers from (keys: lower-case hex SHA-256); null takes it offline.
     */
    public static void setVerdictTable(Map<String, Verdict> verdicts) {
        table = verdicts;
    }

    public static void query(ScanRequestInfo info, CloudCallback callback) {
        Map<String, Verdict> verdicts = table;
        if (verdicts == null) {
            callback.onFail(-1, "cloud service unreachable");
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        List<String> answers = new ArrayList<>();
        for (String hash : info.hashes) {
            Verdict verdict = hash == null ? null : verdicts.get(hash.toLowerCase(Locale.US));
            JsonObject answer = new JsonObject();
            answer.addProperty("CacheTime", verdict == null ? NO_VERDICT_CACHE_TIME : verdict.cacheTime);
            if (verdict != null) {
                JsonObject result = new JsonObject();
                result.addProperty("Category", verdict.category);
                result.addProperty("VirusName", verdict.name);
                result.addProperty("VirusDesc", verdict.desc);
                result.addProperty("Type", verdict.type);
                JsonObject body = new JsonObject();
                body.add("Version", new JsonObject());
                body.addProperty("UpdateDateTime", now);
                body.add("Result", result);
                answer.add("McAfee", body);
            }
            answers.add(answer.toString());
        }
        callback.onSuccess(answers);
    }
}
