package com.telvovan.networklib.cookie;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Where the cookies that outlive the session are kept between starts.
 */
public interface CookiePersistor {
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
