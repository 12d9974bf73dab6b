/*
 * Container for Callback, an interface that declares no methods.
 */
package com.ralsadex.security.virusengine.scan;

/**
 * 将回调接口声明为interface
 */

public class ScanCallbacks {
    public interface Callback {
    }
}
