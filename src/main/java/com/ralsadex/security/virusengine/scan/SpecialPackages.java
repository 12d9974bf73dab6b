package com.ralsadex.security.virusengine.scan;

/**
 * Packages the engine treats as special: hosts from the engine's own namespace.
 */
public class SpecialPackages {
    private static final String ENGINE_NAMESPACE = "com.ralsadex.security";

    public static boolean isSpecialPackage(String pkg) {
        return pkg != null && (pkg.equals(ENGINE_NAMESPACE) || pkg.startsWith(ENGINE_NAMESPACE + "."));
    }
}
