/*
 * An OkHttp CookieJar built on an in-memory cookie cache and a persistor. Persisted cookies are
 * loaded once when it is constructed, and each response updates both stores. Each request first
 * prunes expired cookies from both stores, then returns the ones that match the URL.
 */
package com.telvovan.networklib.cookie;

import com.telvovan.networklib.cache.CookieCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps cookies in memory and persists those that outlive the session;
 * expired cookies are dropped when requests are built.
 */
public class NovateCookieManager implements CookieJar {
    private final CookieCache cache;
    private final CookiePersistor persistor;

    public NovateCookieManager(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Session cookies are removed from the persistor, so one that replaces a stored persistent
        // cookie with the same key won't come back after a restart.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        List<Cookie> session = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            } else {
                session.add(cookie);
            }
        }
        persistor.removeAll(session);
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // OkHttp gives session cookies a far-future expiry, so only persistent cookies can
            // expire here.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
