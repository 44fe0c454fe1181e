package org.apache.cordova.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.FileStorageHelper;
import org.apache.cordova.PluginManager;
import org.apache.cordova.StringUtils;
import org.apache.cordova.bean.RouteBean;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.plugin.AlertPlugin;
import org.apache.cordova.plugin.CDVBroadcaster;
import org.apache.cordova.plugin.INavBarStrategy;
import org.apache.cordova.plugin.IRouteStrategy;
import org.apache.cordova.plugin.NavBarPlugin;
import org.apache.cordova.plugin.RoutePlugin;
import org.apache.cordova.plugin.ToastPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaDelegate implements IRouteStrategy, INavBarStrategy {
    /**
     * Native view whose clients initWebSettings replaces; button actions with javascript: or http
     * prefixes are loaded into it.
     */
    public  SystemWebView webView;
    protected  CordovaWebView appView;
    private Activity mActivity;
    private Toolbar toolbar;
    private View.OnClickListener onLeftClickListener;
    /**
     * Current right-button action; the click wrapper built in setTopRightButton calls it only
     * while rightButtonEnabled is true.
     */
    private BaseCordovaWebActivity.OnTopRightClickListener onTopRightClickListener;
    private TextView tvTitleName, tvRightBtn;
    /**
     * Part before '#' of the last finished URL that had a fragment. It starts empty, so the first
     * URL with a fragment always updates the title.
     */
    private String lastUrlHead = "";
    /**
     * 缓存
     */
    private boolean setCache;
    /**
     * Host hooks. They must not be null, because the constructor reads the host name from them and
     * later calls delegate to them.
     */
    private OnChildConfig mOnChildConfig;
    private String dataHost;

    /**
     * Starts false, so right-button clicks do nothing until setRightButtonEnable(true) is called.
     */
    private boolean rightButtonEnabled;
    /**
     * Last icon passed to setTopLeftButton. It is reapplied when the left listener changes and
     * after each page finishes, so the icon stays the same.
     */
    private int iconResId;

    /**
     * appView must already have its plugin manager, since plugin wiring happens here. RoutePlugin
     * and NavBarPlugin get this object only if the manager returns them, otherwise their calls
     * never reach these methods.
     */
    public CordovaDelegate(Activity activity,
                           Toolbar toolbar,
                           TextView tvTitleName,
                           TextView tvRightBtn,
                           SystemWebView webView,
                           CordovaWebView appView,
                           BaseCordovaWebActivity.OnTopRightClickListener onTopRightClickListener,
                           View.OnClickListener onLeftClickListener,
                           OnChildConfig onChildConfig) {
        this.mActivity = activity;
        this.toolbar = toolbar;
        this.tvTitleName = tvTitleName;
        this.tvRightBtn = tvRightBtn;
        this.webView = webView;
        this.appView = appView;
        this.onTopRightClickListener = onTopRightClickListener;
        this.onLeftClickListener = onLeftClickListener;
        this.mOnChildConfig = onChildConfig;

        //注册插件类
        PluginManager pluginManager = appView.getPluginManager();

        // Page script that calls exec with these service names is served by these plugin classes.
        pluginManager.addService("ToastPlugin", ToastPlugin.class.getName());
        pluginManager.addService("AlertPlugin", AlertPlugin.class.getName());
        pluginManager.addService("broadcaster", CDVBroadcaster.class.getName());

        // A null lookup result leaves that plugin without a strategy instead of failing
        // construction.
        RoutePlugin routePlugin = (RoutePlugin) pluginManager.getPlugin("RoutePlugin");
        if (routePlugin != null) {
            routePlugin.setRouteStrategy(this);
        }
        NavBarPlugin navBarPlugin = (NavBarPlugin) pluginManager.getPlugin("NavBarPlugin");
        if (navBarPlugin != null) {
            navBarPlugin.setNavBarStrategy(this);
        }
        // Sets iconResId before any page loads, so onPageFinished restores the back icon from the
        // start.
        setTopLeftButton(org.apache.cordova.R.drawable.cordova_nav_back_black, onLeftClickListener);
        dataHost = onChildConfig.getIntentFilterDataHostName();
    }

    /**
     * Call once after construction. The clients installed here read this object's toolbar views
     * and fields on every page event.
     */
    public void initWebSettings(WebSettings settings, SystemWebViewEngine engine) {

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置UseWideViewport
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);//设置是否允许WebView使用File协议
        // 设置WebView使用内置缩放机制
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // 初始显示全图
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);

        // The child config may change the user agent first; the Cordova suffix is appended
        // afterwards, so it follows whatever agent the child set.
        mOnChildConfig.setUserAgent(settings);
        settings.setUserAgentString(settings.getUserAgentString() + "Cordova/1.0.0");

        // 允许第三方Cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Each override calls super, so the engine's own handling stays in place and this code
        // only adds to it.
        webView.setWebViewClient(new SystemWebViewClient(engine) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page. The script checks for an element id, so calling it
                // again on the same document adds the script tag only once.
                injectScriptFile(view);

                // Example: a.html finishes and takes its title. Then a.html#x sets lastUrlHead to
                // a.html and takes the title, a.html#y keeps it, and b.html#x replaces it.
                if (url.indexOf("#") == -1) {
                    // 校验一下 如果前面的url都没有# 就是第一次进入 直接显示
                    setTitle(view.getTitle());
                } else {
                    String urlHead = url.substring(0, url.indexOf("#"));
                    if (!lastUrlHead.equals(urlHead)) { // 防止重新加载的时候 或者是修改url#的方式不不修改标题
                        lastUrlHead = urlHead;
                        setTitle(view.getTitle());
                    }
                }
                // Reapplies the current left listener, which add/removeLeftBackButtonActionEvent
                // may have replaced, together with the last icon.
                setTopLeftButton(iconResId, onLeftClickListener);//前进、后退时恢复原按钮
            }

            // 重写shouldInterceptRequest 拦截url返回数据 null则正常请求
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // URLs starting with the framework head are served from files. Example: head +
                // "sub/f.js" maps to the framework directory + separator + "sub/f.js".
                if (url != null && url.startsWith(BaseCordovaWebActivity.URL_CORDOCA_FRAMEWORK_HEAD)) {
                    String webappPath = FileStorageHelper.getFramework(mActivity) + File.separator + url.replaceAll(BaseCordovaWebActivity.URL_CORDOCA_FRAMEWORK_HEAD, "");

                    FileInputStream webappFileStream = null;
                    try {

                        // If the file can't be opened, the error is logged and the request falls
                        // back to normal loading.
                        webappFileStream = new FileInputStream(webappPath);

                    } catch (Exception e) {
                        Log.e("wdw", Log.getStackTraceString(e));
                        return super.shouldInterceptRequest(view, url);
                    }

                    // Always served as UTF-8 JavaScript. The WebView reads the stream it is
                    // handed.
                    WebResourceResponse response = new WebResourceResponse("text/javascript", "UTF-8", webappFileStream);
                    return response;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                // The handler holds the request until proceed or cancel is called, so the page
                // waits for the user's choice in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("SSL证书认证失败,此链接可能不安全,是否继续访问网页");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sslErrorHandler.proceed();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // The document title reaches the toolbar through setTitle, which filters out empty and
        // file-name titles.
        webView.setWebChromeClient(new SystemWebChromeClient(engine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });


    }

    /**
     * 自动注入js代码
     *
     * @param webView
     */
    private void injectScriptFile(WebView webView) {
        // Loads a javascript: URL that appends a script element with id cordovaScript to head. Its
        // src is the framework head plus the file name, so shouldInterceptRequest serves it from
        // local files.
        try {
            String load = "javascript:(function() {"
                    + "var aa = document.getElementById('cordovaScript');"
                    + "if(!aa){var parent = document.getElementsByTagName('head').item(0);"
                    + "var script = document.createElement('script');"
                    + "script.id = 'cordovaScript';"
                    + "script.type = 'text/javascript';"
                    + "script.src = '"
                    + BaseCordovaWebActivity.URL_CORDOCA_FRAMEWORK_HEAD + BaseCordovaWebActivity.URL_CORDOCA_FRAMEWORK_FILENAME
                    + "';" + "parent.appendChild(script)}" + "})()";
            webView.loadUrl(load);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitle(String title) {
        // Empty titles and titles containing ".html" are ignored, so the label keeps its previous
        // text.
        if (!TextUtils.isEmpty(title) && !title.contains(".html")) { // html做为标题非法
            tvTitleName.setText(title);
        }
    }

    @Override
    public void showTitle(Activity activity, boolean animated, CallbackContext callbackContext) {
        // A null toolbar makes showTitle and hideTitle no-ops.
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTitle(Activity activity, boolean animated, CallbackContext callbackContext) {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }


    @Override
    public AppBarLayout getAppBarLayout() {
        return null;
    }

    @Override
    public void setTitleName(Activity activity, final String title, CallbackContext callbackContext) {
        // Posted to the UI thread. Unlike setTitle, any text is shown, including empty text.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitleName.setText(title);
            }
        });
    }

    @Override
    public void addLeftBackButtonActionEvent(final Activity activity, final String click, final CallbackContext callbackContext) {
        // Chooses the action by prefix at click time. An empty click or "null" resolves the
        // callback so page script handles it. A javascript: or http (which also matches https)
        // click loads into the web view. A native click starts an ACTION_VIEW intent. Anything
        // else reports an error. The callback is answered when the button is clicked, not when
        // this method returns.
        onLeftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(click) || "null".equalsIgnoreCase(click)) {
                    callbackContext.success();
                } else {
                    if (click.startsWith("javascript:")) {
                        webView.loadUrl(click);
                    } else if (click.startsWith("http")) {
                        webView.loadUrl(click);
                    } else if (click.startsWith("native")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
                                // 校验是否找到
                                List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent, 0);
                                // When no activity resolves the URI, nothing happens and the
                                // callback gets no answer. When one does, the activity finishes
                                // unless setCache was set.
                                if (!resolves.isEmpty()) {//查询到
                                    activity.startActivity(intent);
                                    if (!setCache) {
                                        activity.finish();
                                    }
                                }
                            }
                        });
                    } else {
                        callbackContext.error("not support this click");
                    }
                }
            }
        };
        // Keeps the current icon and changes only the action.
        setTopLeftButton(iconResId, onLeftClickListener);
    }

    protected void setTopLeftButton(int resId, View.OnClickListener listener) {
        // Icon and listener are stored in fields, so onPageFinished and later calls can reapply
        // them. toolbar must be non-null here.
        this.iconResId = resId;
        toolbar.setNavigationIcon(resId);
        onLeftClickListener = listener;
        toolbar.setNavigationOnClickListener(onLeftClickListener);

    }

    @Override
    public void removeLeftBackButtonActionEvent(Activity activity, CallbackContext callbackContext) {

        // Restores the activity's own back handling in place of any script-defined action.
        onLeftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        };
        setTopLeftButton(iconResId, onLeftClickListener);
    }

    @Override
    public void addRightButton(final Activity activity,
                               final String rightName,
                               final String imagePath,
                               final String click,
                               final CallbackContext callbackContext) {
        // Same prefix dispatch as the left button, except that native clicks go to
        // startWithNativePage with an empty param.
        onTopRightClickListener = new BaseCordovaWebActivity.OnTopRightClickListener() {
            @Override
            public void onClick() {
                if (TextUtils.isEmpty(click) || "null".equalsIgnoreCase(click)) {
                    callbackContext.success();
                } else {
                    if (click.startsWith("javascript:")) {
                        webView.loadUrl(click);
                    } else if (click.startsWith("http")) {
                        webView.loadUrl(click);
                    } else if (click.startsWith("native")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startWithNativePage(mActivity, click, "", callbackContext);
                            }
                        });

                    } else {
                        callbackContext.error("not support this click");
                    }
                }
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty name other than "null" gives a text button. Otherwise imagePath
                // supplies the image: an http URL, a base64 string, or a path relative to the HTML
                // directory.
                if (!TextUtils.isEmpty(rightName) && !"null".equalsIgnoreCase(rightName)) {
                    setTopRightButton(rightName, onTopRightClickListener);
                } else {
                    if (imagePath.startsWith("http")) {
                        // Glide loads in the background, so the button changes only when the
                        // bitmap arrives.
                        Glide.with(mActivity)
                                .load(imagePath)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Drawable drawable = bitmap2Drawable(resource);
                                        if (drawable == null) {
                                            callbackContext.error("not find file " + imagePath);
                                        } else {
                                            setTopRightButton("", drawable, onTopRightClickListener);
                                        }
                                    }
                                });
                    } else {// 本地代码
                        Drawable drawable;
                        // When StringUtils.ifBASE64 accepts the string, it is decoded as image
                        // bytes. A decode result of null becomes an error for the callback.
                        if (StringUtils.ifBASE64(imagePath)) {
                            Bitmap bm = base642Bitmap(imagePath);
                            drawable = bitmap2Drawable(bm);
                            if (drawable == null) {
                                callbackContext.error("not find file " + imagePath);
                            } else {
                                setTopRightButton("", drawable, onTopRightClickListener);
                            }
                        } else {
                            // Example: "img/a.png" becomes the HTML directory + separator +
                            // "img/a.png". A missing or undecodable file gives a null drawable and
                            // an error.
                            String stringPath = FileStorageHelper.getHtmlFileName(activity) + File.separator;
                            drawable = readDrawableFromSDCard(stringPath + imagePath);
                            if (drawable == null) {
                                callbackContext.error("not find file " + imagePath);
                            } else {
                                setTopRightButton("", drawable, onTopRightClickListener);
                            }
                        }
                    }
                }
            }
        });
    }

    protected void setTopRightButton(String text, BaseCordovaWebActivity.OnTopRightClickListener listener) {
        // Text only: the null drawable also clears any earlier image background.
        setTopRightButton(text, null, listener);
    }

    /**
     * Text and background are both replaced, so "" with a drawable shows only the image. The
     * wrapper checks rightButtonEnabled on each click, so enabling later takes effect without
     * rebuilding the button.
     */
    protected void setTopRightButton(String text, Drawable drawable, final BaseCordovaWebActivity.OnTopRightClickListener onTopRightClickListener) {
        this.onTopRightClickListener = onTopRightClickListener;
        tvRightBtn.setText(text);
        tvRightBtn.setBackground(drawable);
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonEnabled && onTopRightClickListener != null) {
                    onTopRightClickListener.onClick();
                }
            }
        });
    }

    @Override
    public void removeRightButton(Activity activity, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null listener makes later clicks no-ops, and the text and image are cleared.
                setTopRightButton("", null, null);
            }
        });
    }

    @Override
    public void backTo(Activity activity, String target, CallbackContext callbackContext) {


    }

    @Override
    public void setBackgroundcolor(Activity activity, final int backgroundColor, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setBackgroundColor(backgroundColor);
            }
        });
    }

    @Override
    public void setTitleColor(Activity activity, int titleColor, CallbackContext callbackContext) {
        tvTitleName.setTextColor(titleColor);
    }

    @Override
    public void setBackgroundDrawable(Activity activity, final Drawable backgroundDrawable, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setBackground(backgroundDrawable);
            }
        });
    }

    /**
     * Read on each right-button click by the wrapper set in setTopRightButton.
     */
    @Override
    public void setRightButtonEnable(boolean enable) {
        rightButtonEnabled = enable;

    }

    @Override
    public void setRightButtonColor(int buttonColor) {
        tvRightBtn.setTextColor(buttonColor);
    }

    @Override
    public void startWithRemoteUrl(Activity activity, String url, String param) {
        // With no callback, a JSON error does not stop the launch. The page opens with whatever
        // RouteBean fields were parsed before the error.
        openPageWithWebView(activity, param, url, null);
    }

    /**
     * @param param    页面参数, json字符串
     * @param url      页面地址
     */
    private void openPageWithWebView(final Activity activity,
                                     final String param,
                                     final String url,
                                     CallbackContext callbackContext) {
        // Builds route options from the optional JSON param: a hide-nav-bar boolean and an extend
        // object whose "id" is copied. Example: an extend object with id 7 gives an ExtendObject
        // with id 7; without "id", no ExtendObject is set.
        RouteBean routeBean = new RouteBean();
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject paramJson = new JSONObject(param);
                // isNull is true for missing keys and JSON null, so absent keys leave RouteBean
                // defaults.
                if (!paramJson.isNull(BaseCordovaWebActivity.STRING_HIDE_NAV_BAR)) {
                    boolean hideNavBar = paramJson.getBoolean(BaseCordovaWebActivity.STRING_HIDE_NAV_BAR);
                    routeBean.setHideNavBar(hideNavBar);
                }
                if (!paramJson.isNull(BaseCordovaWebActivity.STRING_EXTEND_OBJECT)) {
                    JSONObject extendJson = paramJson.getJSONObject(BaseCordovaWebActivity.STRING_EXTEND_OBJECT);

                    if (!extendJson.isNull("id")) {
                        RouteBean.ExtendObject extendObject = new RouteBean.ExtendObject();
                        int id = extendJson.getInt("id");
                        extendObject.setId(id);
                        routeBean.setExtendObject(extendObject);
                    }
                }
            } catch (JSONException e) {
                // With a callback, a parse error is reported and nothing is launched.
                if (callbackContext != null) {
                    callbackContext.error(e.getMessage());
                    return;
                }
            }

        }
        // Checked before the intent is built. getIntentFilterDataHostName must return a non-empty
        // host.
        if (TextUtils.isEmpty(dataHost)) {
            throw new RuntimeException("data host name must be your packet name");
        }
        // The target receives the page URL, the RouteBean and the raw param string as extras.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("native://" + dataHost));
        intent.putExtra("url", url);
        intent.putExtra("json_routebean", routeBean);
        intent.putExtra("param_json", param);
        // 检验匹配结果三种
        // 没有匹配结果
        // 一个匹配结果
        // 多个匹配结果
        List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolves.isEmpty()) {//查询到匹配
            // Duplicate hosts throw instead of letting the system show a chooser.
            if (resolves.size() > 1) { //不希望出现重复dataHostName
                throw new RuntimeException("发现重复的data host name");
            }
            activity.startActivity(intent);
            if (callbackContext != null) {
                callbackContext.success();
            }

            // Unless setCache is true, the current activity finishes, so the new page replaces it
            // in the back stack.
            if (!setCache) {
                activity.finish();
            }
        } else {
            //查询不到匹配
            if (callbackContext != null) {
                callbackContext.error("no such native page");
            }
        }
    }

    @Override
    public void startWithNativePage(Activity activity, String url, String param, CallbackContext callbackContext) {
        // Handed to the host, including native clicks from the right button.
        mOnChildConfig.startWithNativePage(activity, url, param, callbackContext);
    }

    @Override
    public void startWithLocalH5(Activity activity, String url, String param, CallbackContext callbackContext) {
        // Example: "index.html" becomes FILE_PREFIX + HTML directory + separator + "index.html",
        // then opens through the same route intent as remote URLs.
        String stringPath = FileStorageHelper.getHtmlFileName(mActivity) + File.separator;
        openPageWithWebView(activity, param, BaseCordovaWebActivity.FILE_PREFIX + stringPath + url, callbackContext);
    }

    @Override
    public void setCache(Activity activity, boolean cache, CallbackContext callbackContext) {
        // When true, the current activity stays open after native and route launches; when false,
        // those launches finish it.
        setCache = cache;
    }

    @Override
    public void switchTab(Activity activity, int index, String param, CallbackContext callbackContext) {
        // Tab switching is left entirely to the host.
        mOnChildConfig.switchTab(activity, index, param, callbackContext);
    }


    public Drawable readDrawableFromSDCard(String path) {
        // Returns null when the file is missing (FileNotFoundException is an IOException) or is
        // not a decodable image. The stream is closed in finally either way.
        Drawable drawable = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            drawable = bitmap2Drawable(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    Bitmap base642Bitmap(String string) {
        byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        return bitmap;
    }

    public Drawable bitmap2Drawable(Bitmap bm) {
        // 图片无法解码时返回null
        if (bm == null) {
            return null;
        }
        return new BitmapDrawable(bitMapScale(bm));
    }

    /**
     * dp转px
     */
    public static float dp2px(Context context, float dp) {
        // Uses display density. Example: with density 2, 1dp is 2px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    private Bitmap bitMapScale(Bitmap bitmap) {
        // 创建操作图片是用的matrix对象
        Matrix matrix = new Matrix();

        // 图片缩放比例
        final float SCALE = dp2px(mActivity,0.5f);
        // Each axis is scaled by dp2px(1) times dp2px(0.5), which is density squared over two.
        // Example: density 2 gives 2 × 1 = 2, so a 40×40 bitmap becomes 80×80; density 3 gives
        // 4.5.
        matrix.postScale(dp2px(mActivity,1) * SCALE, dp2px(mActivity,1) * SCALE);
        // Filtering is on (true), so the enlarged icon is smoothed rather than blocky.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * Hooks supplied by the hosting screen. The host name it returns must match the intent filter
     * of exactly one activity, or route launches throw or fail.
     */
    public interface OnChildConfig {
        /**
         * Called from initWebSettings before the Cordova suffix is appended to the user agent.
         */
        void setUserAgent(WebSettings settings);

        /**
         * Receives native page launches, including right-button native clicks, which pass an empty
         * param.
         */
        void startWithNativePage(Activity from, String url, String param, CallbackContext callbackContext);

        void switchTab(final Activity from, int index, String param, CallbackContext callbackContext);

        /**
         * IntentFilter核心url
         */
        String getIntentFilterDataHostName();

    }
}
