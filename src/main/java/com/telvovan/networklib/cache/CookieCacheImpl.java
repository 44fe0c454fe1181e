/*
 * Keeps cookies in an insertion-ordered map keyed by domain, path and name, so a newer cookie with
 * the same key replaces the older one in its old place.
 */
package com.telvovan.networklib.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class CookieCacheImpl implements CookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private static String key(Cookie cookie) {
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    @Override
    public synchronized Iterator<Cookie> iterator() {
        // The values iterator supports remove, which lets a caller drop cookies from the cache
        // while walking through it.
        return cookies.values().iterator();
    }
}
