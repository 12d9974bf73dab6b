package com.ralsadex.security.virusengine.modle;

/**
 * Verdict part of a cloud answer; UpdateDateTime is in seconds since the epoch.
 */
public class ResponseMcAfeeModle {
    public ResponseVersionModle Version;
    public long UpdateDateTime;
    public ResponseResultModle Result;
}
