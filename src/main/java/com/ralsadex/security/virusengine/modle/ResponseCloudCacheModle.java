package com.ralsadex.security.virusengine.modle;

/**
 * Root of a cloud answer; CacheTime is in seconds.
 */
public class ResponseCloudCacheModle {
    public long CacheTime;
    public ResponseMcAfeeModle McAfee;
}
