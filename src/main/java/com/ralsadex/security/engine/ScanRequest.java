package com.ralsadex.security.engine;

/**
 * A verdict request: a package, d virus name, e description, f the cloud's JSON answer, h the file.
 */
public class ScanRequest {
    public String a;
    public String d;
    public String e;
    public String f;
    public H h;

    public ScanRequest(String pkg, String sha256) {
        this.a = pkg;
        this.h = new H();
        this.h.g = sha256;
    }

    /**
     * The scanned file; g its SHA-256.
     */
    public static class H {
        public String g;
    }
}
