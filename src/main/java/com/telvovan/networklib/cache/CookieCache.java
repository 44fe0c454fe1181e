package com.telvovan.networklib.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * The cookies a cookie jar holds in memory, one per name, domain and path.
 */
public interface CookieCache extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);

    void clear();
}
