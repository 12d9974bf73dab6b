package com.ralsadex.security.virusengine.cache;

/**
 * Verdict cache keyed by package name.
 */
public interface ScanCache {
    /**
     * Drops the entries whose lifetime has passed.
     */
    void flush();

    void put(String key, CacheEntries.CacheEntry entry);

    /**
     * The live entry for key, or null.
     */
    CacheEntries.CacheEntry get(String key);
}
