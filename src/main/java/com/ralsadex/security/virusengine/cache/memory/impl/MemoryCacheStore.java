package com.ralsadex.security.virusengine.cache.memory.impl;

import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory verdict store.
 */
public class MemoryCacheStore {
    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public MemoryCacheStore() {
    }

    public CacheEntry get(String key) {
        return entries.get(key);
    }

    public void put(String key, CacheEntry entry) {
        entries.put(key, entry);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void removeExpired(long now) {
        Iterator<CacheEntry> it = entries.values().iterator();
        while (it.hasNext()) {
            if (now > it.next().expiresAt()) {
                it.remove();
            }
        }
    }
}
