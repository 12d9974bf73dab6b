package com.ralsadex.security.virusengine.entry;

import com.ralsadex.security.engine.ScanRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One cloud query: the SHA-256 of each APK, in the order of the requests they belong to.
 */
public class ScanRequestInfo {
    public final List<ScanRequest> requests = new ArrayList<>();
    public final List<String> hashes = new ArrayList<>();
}
