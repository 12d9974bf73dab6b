package com.ralsadex.security.virusengine.cache;

/**
 * Holder of the cached verdict record.
 */
public class CacheEntries {

    /**
     * a/b package, c APK path, d version code, p last update time, f scan-start time (ms), s
     * lifetime from f (ms), i 1 no verdict / 2 verdict, e 1 when named, g name, h description,
     * k type, l risk level, m SHA-256, n localized type, q engine, r state.
     */
    public static class CacheEntry {
        public String a;
        public String b;
        public String c;
        public String d;
        public String p;
        public String f;
        public String g;
        public String h;
        public String k;
        public String m;
        public String n;
        public String s;
        public int i;
        public int e;
        public int q;
        public int r;
        public int l;

        public CacheEntry() {
        }

        /**
         * Time (ms) after which the entry is dead.
         */
        public long expiresAt() {
            try {
                return Long.parseLong(f) + Long.parseLong(s);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }
}
