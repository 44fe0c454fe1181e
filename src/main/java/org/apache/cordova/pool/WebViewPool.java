/*
 * Keeps, for each page path under the www folder, a list of SystemWebViews that have already
 * started loading that page, so a screen can take a warm view instead of building one.
 * initWebViewPool must be called first: it stores the context and builds mPoolSize views for a
 * preload.html at the top of www and in each direct subfolder. getWebView strips the query and
 * fragment from the requested key and hands out the first pooled view, rebound to the caller's
 * activity, then adds one replacement. It returns null when no pool exists for the key.
 * resetWebView destroys a used view and tops its pool up again.
 */
package org.apache.cordova.pool;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.FileStorageHelper;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebView;

public class WebViewPool {
  /**
   * Created lazily by getInstance and checked again inside the class lock, so concurrent first
   * calls build only one pool.
   */
  private static WebViewPool sInstance;
  /**
   * Target number of views per key, used both when a pool is first built and as the refill
   * threshold.
   */
  private int mPoolSize = 3;
  /**
   * Maps a path relative to www, such as news/preload.html, to its ready views. findTempHtml fills
   * it once, and getWebView and resetWebView consume and refill it.
   */
  private Map<String, List<SystemWebView>> poolContainer;
  private Context mContext;
  /**
   * Starts with a slash because it is appended directly to a folder path.
   */
  public static String TEMP_NAME = "/preload.html";

  private WebViewPool() {
    poolContainer = new HashMap<>();
  }

  public static WebViewPool getInstance() {
    if (sInstance == null) {
      synchronized (WebViewPool.class) {
        if (sInstance == null) {
          sInstance = new WebViewPool();
        }
      }
    }
    return sInstance;
  }

  /**
   * Takes effect only for pools built or refilled afterwards; this call does not trim or grow
   * existing lists.
   */
  public void setMaxSize(int maxSize) {
    this.mPoolSize = maxSize;
  }

  /**
   * Must run before getWebView, which otherwise finds no pool and returns null.
   */
  public void initWebViewPool(Context context) {
    this.mContext = context;
    findTempHtml();
  }

  // find the preload.html files in the www folder and its direct subfolders
  private void findTempHtml() {
    String wwwFolderPath = FileStorageHelper.getHtmlFileName(mContext);

    File wwwFolder = new File(wwwFolderPath);
    if (wwwFolder.exists()) {
      File htmlFile = new File(wwwFolderPath + TEMP_NAME);
      if (htmlFile.exists()) {
        // Example: <www>/preload.html becomes key preload.html, and <www>/news/preload.html below
        // becomes news/preload.html.
        increaseWebViewInPool(htmlFile.getAbsolutePath()
            .replace(wwwFolderPath + "/", ""));
      }
      File[] files = wwwFolder.listFiles();
      if (files != null && files.length > 0) {
        // Only direct children are checked, so a preload.html two folders deep is not pooled.
        for (File file : files) {
          if (file.isDirectory()) {
            File temp = new File(file.getAbsolutePath() + TEMP_NAME);
            if (temp.exists()) {
              increaseWebViewInPool(temp.getAbsolutePath()
                  .replace(wwwFolderPath + "/", ""));
            }
          }
        }
      }
      if (poolContainer.isEmpty()) {
        LOG.e("WebViewPool", "temp file not found");
      }
    } else {
      LOG.e("WebViewPool", "www directory not found");
    }
  }

  private void increaseWebViewInPool(String key) {
    List<SystemWebView> webViewPool = new ArrayList<>();
    // Each view starts loading its page here, so a later getWebView hands out a page that is
    // already loading or loaded.
    for (int i = 0; i < mPoolSize; i++) {
      increaseWebView(key, webViewPool);
    }
    poolContainer.put(key, webViewPool);
  }

  private void init(SystemWebView systemWebView) {
    WebSettings settings = systemWebView.getSettings();
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setUseWideViewPort(true);
    settings.setJavaScriptEnabled(true);
    settings.setDisplayZoomControls(false);
    settings.setAllowFileAccess(true);
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(false);
    settings.setLoadWithOverviewMode(true);
    settings.setSavePassword(false);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowFileAccess(true);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setAllowContentAccess(true);
    settings.setUserAgentString(settings.getUserAgentString() + "Cordova/1.0.0");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(systemWebView, true);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets HTTPS pages load HTTP resources.
      settings.setMixedContentMode(0);
    }
  }

  private void increaseWebView(String key, List<SystemWebView> webViewPool) {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The MutableContextWrapper lets getWebView swap this context for the requesting activity
    // without recreating the view.
    final SystemWebView systemWebView = new SystemWebView(new MutableContextWrapper(mContext));
    systemWebView.setLayoutParams(layoutParams);
    init(systemWebView);
    // The key is relative to www, so the URL is the prefix, the www path, a slash and the key.
    systemWebView.loadUrl(BaseCordovaWebActivity.FILE_PREFIX + FileStorageHelper.getHtmlFileName(mContext) + "/" + key);
    webViewPool.add(systemWebView);
  }

  public synchronized SystemWebView getWebView(Activity activity, String key) {
    // Dropping the fragment and query makes every variant of one page share a single pool.
    key = getPoolKey(key);
    List<SystemWebView> webViewPool = poolContainer.get(key);
    if (webViewPool == null) {
      return null;
    }
    SystemWebView webView = null;
    if (webViewPool.size() > 0) {
      // Takes the oldest view and rebinds its wrapper to the activity; the cast holds because
      // every pooled view comes from increaseWebView.
      webView = webViewPool.get(0);
      ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
      webViewPool.remove(0);
      // After the removal the list is normally one short, so one replacement is created; a single
      // call never adds more than one.
      if (webViewPool.size() < mPoolSize) {
        increaseWebView(key, webViewPool);
        poolContainer.put(key, webViewPool);
      }
    } else {
      // Reached only when the list is empty, for example when mPoolSize was 0 at init. This view
      // wraps the activity directly and is not tracked by the pool.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      final SystemWebView systemWebView = new SystemWebView(new MutableContextWrapper(activity));
      systemWebView.setLayoutParams(layoutParams);
      init(systemWebView);
      systemWebView.loadUrl(BaseCordovaWebActivity.FILE_PREFIX + FileStorageHelper.getHtmlFileName(mContext) + "/" + key);
      webView = systemWebView;
    }
    return webView;
  }

  /**
   * Example: news/preload.html?id=3#top loses #top, then ?id=3, giving news/preload.html. The key
   * must not be null.
   */
  private String getPoolKey(String key) {
    key = key.split("#")[0];
    if (key.contains("?")) {
      key = key.split("[?]")[0];
    }
    return key;
  }

  public synchronized void resetWebView(SystemWebView webView, String key) {
    // The given view is destroyed even when its key has no pool.
    webView.destroy();
    key = getPoolKey(key);
    List<SystemWebView> webViewPool = poolContainer.get(key);
    if (webViewPool == null) {
      return;
    }
    // Adds one view to replace the one handed out earlier.
    if (webViewPool.size() < mPoolSize) {
      increaseWebView(key, webViewPool);
      poolContainer.put(key, webViewPool);
    }
  }
}
