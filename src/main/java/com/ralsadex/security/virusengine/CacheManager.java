package com.ralsadex.security.virusengine;

import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.cache.ScanCache;
import com.ralsadex.security.virusengine.cache.database.impl.DatabaseCacheStore;
import com.ralsadex.security.virusengine.cache.memory.impl.MemoryCacheStore;

/**
 * Verdict cache: memory in front of the database, both written on put. An entry lives until its
 * scan-start time plus its lifetime; a dead one is never returned.
 */
public class CacheManager implements ScanCache {
    private final MemoryCacheStore memory;
    private final DatabaseCacheStore database;

    public CacheManager(MemoryCacheStore memory, DatabaseCacheStore database) {
        this.memory = memory;
        this.database = database;
    }

    @Override
    public void flush() {
        long now = System.currentTimeMillis();
        memory.removeExpired(now);
        database.removeExpired(now);
    }

    @Override
    public void put(String key, CacheEntry entry) {
        memory.put(key, entry);
        database.put(key, entry);
    }

    @Override
    public CacheEntry get(String key) {
        CacheEntry entry = memory.get(key);
        if (entry == null) {
            entry = database.get(key);
            if (entry == null) {
                return null;
            }
            memory.put(key, entry);
        }
        if (System.currentTimeMillis() > entry.expiresAt()) {
            memory.remove(key);
            database.remove(key);
            return null;
        }
        return entry;
    }
}
