package com.kuklu.common;

/**
 * Stand-in for a class of the KuKlu SDK (com.kuklu, not served by any registry) under the short
 * name the code calls: a null check of its argument.
 */
public class f {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
