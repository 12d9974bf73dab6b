package com.ralsadex.security.virusengine.func_interface;

/**
 * Told once whether VirusEngine.open brought the engine up.
 */
public interface IInitializationCallback {
    void onInitiaSuccess();

    void onInitialFailed();
}
