package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (com.facebook.ads, not served by any registry): the common
 * type of its ads, as the listeners receive them.
 */
public interface Ad {
}
