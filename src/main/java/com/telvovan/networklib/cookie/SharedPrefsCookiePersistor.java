/*
 * Saves each cookie's Set-Cookie text under a key made of scheme, domain, path and name. It
 * rebuilds cookies by parsing that text against the URL at the front of the key. The scheme
 * follows the secure flag, so one cookie could end up under both an http and an https key; saving
 * and removing each clear the other variant.
 */
package com.telvovan.networklib.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in shared preferences as their Set-Cookie text, keyed by scheme, domain, path and
 * name.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return key(cookie, cookie.secure());
    }

    private static String key(Cookie cookie, boolean secure) {
        return (secure ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            HttpUrl url = HttpUrl.parse(key.substring(0, key.indexOf('|')));
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            // Entries whose URL or text fails to parse are skipped, and expired cookies are
            // returned as stored.
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie, !cookie.secure()));
            editor.putString(key(cookie), cookie.toString());
        }
        // apply() writes in the background, while the in-memory preferences change at once.
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
            editor.remove(key(cookie, !cookie.secure()));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }
}
