package com.ralsadex.security.virusengine.core;

/**
 * Answer of the cloud verdict service: a List of JSON answers, or a failure.
 */
public interface CloudCallback {
    void onSuccess(Object result);

    void onFail(int reason, String msg);
}
