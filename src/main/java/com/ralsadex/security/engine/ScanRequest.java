package com.ralsadex.security.engine;

/**
 * A verdict request: a package, its virus name and description, the cloud's JSON answer, the file.
 */
public class ScanRequest {
    public String packageName;
    public String virusName;
    public String virusDescription;
    public String cloudResponse;
    public ScannedFile file;

    public ScanRequest(String pkg, String sha256) {
        this.packageName = pkg;
        this.file = new ScannedFile();
        this.file.sha256 = sha256;
    }

    /**
     * The scanned file, by its SHA-256.
     */
    public static class ScannedFile {
        public String sha256;
    }
}
