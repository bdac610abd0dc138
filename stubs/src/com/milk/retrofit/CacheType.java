package com.milk.retrofit;

/**
 * Replacement for the app's unpublished base library com.milk: how a @UseCache call uses its cache.
 * NORMAL: network first, the last stored answer when the network fails.
 * HOURLY: a stored answer younger than one hour, else the network.
 */
public enum CacheType {
    NORMAL, HOURLY
}
