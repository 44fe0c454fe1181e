/*
 * Hosts a web page inside an app-bar, drawer and swipe-refresh layout and connects it to the
 * plugin bridge, serving as the route, nav-bar and tool-bar strategy that plugins call back into.
 * onCreate reads config, then reads the intent's url, RouteBean and JSON extras, and finishes at
 * once if there is no url. Otherwise it takes a web view from WebViewPool, builds the engine and
 * CordovaWebViewImpl in init, registers built-in plugins and hands this activity to the route,
 * nav-bar and toolbar plugins. Subclasses then add plugins, views, user agent and cookies before
 * the page loads. New pages are opened by sending an intent that carries the same extras for the
 * next instance's onCreate, and onDestroy detaches the web view and returns it to the pool under
 * the same path.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.bean.RouteBean;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.plugin.AlertPlugin;
import org.apache.cordova.plugin.CDVBroadcaster;
import org.apache.cordova.plugin.INavBarStrategy;
import org.apache.cordova.plugin.IRouteStrategy;
import org.apache.cordova.plugin.IToolBarStrategy;
import org.apache.cordova.plugin.NavBarPlugin;
import org.apache.cordova.plugin.PickerPlugin;
import org.apache.cordova.plugin.RoutePlugin;
import org.apache.cordova.plugin.ToastPlugin;
import org.apache.cordova.plugin.ToolBarPlugin;
import org.apache.cordova.plugin.camera.CameraPlugin;
import org.apache.cordova.pool.WebViewPool;
import org.apache.cordova.utils.CordovaActivityManager;
import org.apache.cordova.utils.ToolbarColorizeHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply initView, setUserAgent and getIntentFilterDataHostName. The host name
 * must be non-empty and must match exactly one activity, or openPageWithWebView throws when a page
 * is opened.
 */
public abstract class BaseCordovaWebActivity extends AppCompatActivity implements IRouteStrategy, INavBarStrategy,IToolBarStrategy {

    /** 是否启用界面刷新优化 */
    public static boolean enableSlowWholeDocument = false;
    public static String TAG = "CordovaActivity";
    public static String FILE_PREFIX = "file:///";
    /**
     * shouldOverrideUrlLoading catches any link starting with this prefix and does not load it in
     * place; the remainder of the URL after the prefix is opened as a local H5 page in a new
     * activity through startWithLocalH5.
     */
    public static String URL_CORDOCA_FRAMEWORK_HEAD = "https://_cordova.host.example/";
    /**
     * shouldInterceptRequest answers requests under this prefix from local files, trying the
     * framework directory before the HTML directory. injectScriptFile points the page's script tag
     * at this prefix.
     */
    public static String URL_CORDOCA_FRAMEWORK_RES = "https://_cordova.res.host.example/";
    /**
     * Appended to the resource prefix to form the src of the script tag that injectScriptFile adds
     * to every finished page.
     */
    public static String URL_CORDOCA_FRAMEWORK_FILENAME = "cordova.js";
    /**
     * JSON key read by openPageWithWebView; its boolean becomes RouteBean.hideNavBar, which
     * initTitle in the opened activity uses to hide the toolbar.
     */
    public static String STRING_HIDE_NAV_BAR = "hideNavBar";
    /**
     * JSON key whose object may hold an integer "id" that openPageWithWebView copies into
     * RouteBean.ExtendObject.
     */
    public static String STRING_EXTEND_OBJECT = "extendObject";
    /**
     * Marker in a path. loadFunction hands a path containing it that has no http or https scheme
     * to the page's WDS.nativeLoad instead of loading it, and startWithLocalH5 does not add the
     * file prefix to such URLs.
     */
    public static String FLAG_OPT = "preload.html";

    /**
     * When non-empty, onDestroy removes this activity from CordovaActivityManager under this id.
     * Nothing in this class assigns it, so it stays empty unless a subclass sets it.
     */
    public String mPageId = "";

    /**
     * Callback for the top-right text or image button. The click handler calls it only while
     * rightButtonEnabled is true.
     */
    public interface OnTopRightClickListener {
        void onClick();
    }

    /**
     * Current handler for the toolbar navigation icon. onPageFinished reapplies it after every
     * load, so a handler installed by addLeftBackButtonActionEvent survives page changes. The
     * default calls onBackPressed, which steps back through web history before leaving the
     * activity.
     */
    private View.OnClickListener onLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    protected TextView tvTitleName;

    /**
     * Backing list of the debug ListView adapter; clicking an entry loads that string as a URL in
     * the web view.
     */
    private List<String> netdata = new ArrayList<String>();
    // The webview for our app
    /** 由原生服务启动的webview实例 */
    public SystemWebView webView;

    /**
     * Parent of the web view. onDestroy removes the web view from it before returning it to the
     * pool.
     */
    private FrameLayout webViewContainer;
    /**
     * Created in init around webView. The WebViewClient and WebChromeClient built in
     * initWebSettings receive it, so init has to run before initWebSettings.
     */
    private SystemWebViewEngine systemWebViewEngine;
    private ArrayAdapter<String> adapter;
    /**由原生服务启动的视图*/
    protected CordovaWebView appView;

    /**
     * Debug drawer that holds the console log and network list. initWebTools locks it closed, so
     * it cannot be swiped open.
     */
    protected DrawerLayout drawr;
    protected boolean immersiveMode;
    protected String launchUrl;
    /**
     * Part of the last finished URL before '#'. onPageFinished refreshes the title only when this
     * changes, so navigation that changes only the hash keeps the current title.
     */
    private String lastUrlHead = "";
    protected Context mContext;
    /**
     * When false, the activity finishes itself after opening another page through
     * openPageWithWebView or a "native" back-button link. setCache sets it; it defaults to true.
     */
    private boolean setCache = true;

    private ListView net;
    private EditText jsinput;
    private TextView loggr;
    private NavigationView xhrslide;
    protected TextView tvRightBtn;
    protected String paramJson;
    private NavigationView netlogslide;
    private LinearLayout llButtomContent;
    /**
     * Carries activity results, permission results and saved state to plugins.
     * startActivityForResult records the request code on it, and onPause checks its pending result
     * callback.
     */
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this);
    protected SwipeRefreshLayout mSwipeLayout;
    protected CordovaPreferences preferences;
    /** 应用预加载的第三方插件 */
    protected ArrayList<PluginEntry> pluginEntries;
    /**
     * Navigation icon that every setTopLeftButton call stores. onPageFinished and the back-button
     * action methods reuse it, so the icon survives page loads.
     */
    private int iconResId = R.drawable.cordova_nav_back_black;
    /**
     * Passed to handlePause and handleResume. onPause also treats the web view as running while an
     * activity result callback is pending.
     */
    protected boolean keepRunning = true;
    protected PickerPlugin mPickerPlugin;
    protected String path;
    /**
     * Read from the launching intent. initTitle uses it to decide toolbar visibility, and
     * shouldOverrideUrlLoading passes it to overrideUrlLoadingChild for every link.
     */
    private RouteBean routeBean;
    private Drawable menuResDrawable;
    private String menuStr;
    private OnTopRightClickListener onTopRightClickListener;
    private View viewTitleLine, viewTranslate;
    private View viewButtonToolBar;
    /**
     * Gate for the top-right click handler. setRightButtonEnable flips it without changing the
     * button's look or its listener.
     */
    private boolean rightButtonEnabled = true;
    protected Toolbar toolbar;

    private int colorTopRightTextButton = Color.BLACK;

    /**
     * Built by setWDNativeObject. injectWDNative merges customProperty into it, so custom keys
     * overwrite common ones, and exposes the result to the page as the WDNative global.
     */
    protected Map<String, String> commonProperty;
    protected Map<String, String> customProperty;
    /**
     * 应用统一头部布局
     */
    protected AppBarLayout appBarLayout;

    /**
     * The order of steps matters. Config is read before preferences are used, views are looked up
     * after setContentView, and the url is checked before a pooled web view is taken. init creates
     * appView before plugins are registered on it, and initWebSettings, which needs the engine,
     * runs before cookies are injected and the page loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first because it fills preferences, which the log level and the window-flag
        // checks below read.
        loadConfig();

        LOG.setLogLevel(preferences.getString("loglevel", "ERROR"));
        LOG.i(TAG, "Apache Cordova native platform version 6.1.2 is starting");
        LOG.d(TAG, "CordovaActivity.onCreate()");

        // A title bar is requested only when the ShowTitle preference is true.
        if (!preferences.getBoolean("ShowTitle", false)) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The legacy SetFullscreen preference is converted into Fullscreen, so only Fullscreen is
        // checked below.
        if (preferences.getBoolean("SetFullscreen", false)) {
            LOG.d(TAG, "The SetFullscreen configuration is deprecated in favor of Fullscreen, and will be removed in a future version.");
            preferences.set("Fullscreen", true);
        }
        // On KitKat and later, without FullscreenNotImmersive, this only sets immersiveMode, and
        // onWindowFocusChanged applies the flags once focus arrives. Older devices, or
        // FullscreenNotImmersive, get the plain fullscreen window flag instead.
        if (preferences.getBoolean("Fullscreen", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !preferences.getBoolean("FullscreenNotImmersive", false)) {
                immersiveMode = true;
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // 透明状态栏
        if (preferences.getBoolean("FLAG_TRANSLUCENT_STATUS", false))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // On Lollipop and later the translucent flag is cleared and the layout extends
                // under a transparent status bar that the window draws itself. KitKat uses the
                // older translucent-status flag instead.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        mContext = this;

        // WebView.enableSlowWholeDocumentDraw is process-wide, so the static flag is reset after
        // the first call and later activities skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && enableSlowWholeDocument) {
            WebView.enableSlowWholeDocumentDraw();
            enableSlowWholeDocument = false;
        }

        // 设置传入的自己的布局,其中包括SystemWebView
        setContentView(R.layout.cordova_activity_base_cordova_web);
        llButtomContent = (LinearLayout) findViewById(R.id.ll_bottom_content);
        viewTitleLine = findViewById(R.id.view_title_line);
        viewTranslate = findViewById(R.id.view_translate);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.sr);

        // Hidden until setViewTranslateBackground gives it a background.
        viewTranslate.setVisibility(View.GONE);

        // The extras are read defensively; an exception is only logged, which leaves path null and
        // finishes the activity below.
        try {
            if (getIntent() != null) {
                path = getIntent().getStringExtra("url");
                routeBean = (RouteBean) getIntent().getSerializableExtra("json_routebean");
                paramJson = getIntent().getStringExtra("param_json");
            }
        } catch (Exception e) {
            LOG.e("BaseCordovaWebActivity", "getIntent error:" + e.getMessage());
        }
        // Without a url there is nothing to load and no pool key. The activity finishes before a
        // web view is taken, and onDestroy then finds appView and webView null.
        if (path == null) {
            finish();
            return;
        }

        // 在此处初始化要启动的webview，如果关闭页面，会放入缓存池
        webView = WebViewPool.getInstance().getWebView(this,path);
        // If the pool gives back null, a new SystemWebView is created so the rest of onCreate
        // always has a web view.
        if (webView == null)
            webView = new SystemWebView(this);
        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        // The web view, pooled or new, becomes a child of the container here. onDestroy removes it
        // again so the view can be attached to another activity later.
        webViewContainer.addView(webView);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is off; page titles go to tvTitleName through setTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvTitleName = (TextView) findViewById(R.id.tvTitleName);
        tvRightBtn = (TextView) findViewById(R.id.tvRight);

        // Pull-to-refresh reloads the page and stops the spinner after a fixed 200 ms, whether or
        // not the reload has finished.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                mSwipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, 200);
            }
        });

        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Refresh starts disabled; callers enable it through setRefreshEnable.
        mSwipeLayout.setEnabled(false);
        // A pull counts as refresh only when the web view is scrolled to the top (scrollY 0).
        // Otherwise the gesture scrolls the page.
        mSwipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return webView.getScrollY() > 0;
            }
        });

        // 恢复因Activity销毁所缓存的web信息
        if (savedInstanceState != null) {
            // Restores state saved by onSaveInstanceState before init builds the plugin manager,
            // so plugins waiting on a result can be found again.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        // init creates appView, which the plugin registration below depends on. initTitle then
        // applies RouteBean.hideNavBar.
        init();
        initTitle();
        // 初始化标准插件
        PluginManager pluginManager = this.appView.getPluginManager();
        // Four built-in services are registered by name and class so pages can call them without
        // config entries.
        pluginManager.addService("ToastPlugin", ToastPlugin.class.getName());
        pluginManager.addService("AlertPlugin", AlertPlugin.class.getName());
        pluginManager.addService("broadcaster", CDVBroadcaster.class.getName());      // 广播通知的插件
        pluginManager.addService("Camera", CameraPlugin.class.getName());      // 调取相机拍照裁剪

        // These plugins come from config and may be absent, so each is null-checked before this
        // activity is set as its strategy. mPickerPlugin may therefore also be null.
        RoutePlugin routePlugin = (RoutePlugin) pluginManager.getPlugin("RoutePlugin");
        if (null != routePlugin)
            routePlugin.setRouteStrategy(BaseCordovaWebActivity.this);
        NavBarPlugin navBarPlugin = (NavBarPlugin) pluginManager.getPlugin("NavBarPlugin");
        if (null != navBarPlugin)
            navBarPlugin.setNavBarStrategy(BaseCordovaWebActivity.this);
        ToolBarPlugin toolBarPlugin = (ToolBarPlugin) pluginManager.getPlugin("ToolBarPlugin");
        if (null != toolBarPlugin)
            toolBarPlugin.setNavBarStrategy(BaseCordovaWebActivity.this);
        mPickerPlugin = (PickerPlugin) pluginManager.getPlugin("PickerPlugin");

        // Subclass hook for extra plugins. It runs after the built-in ones, so a plugin registered
        // here under the same name replaces them.
        initCustomPlugin();

        // custom tools
        initWebTools();
        initView();

        // Settings and clients must be set before injectCookie and loadFunction start the first
        // load.
        initWebSettings(webView.getSettings());
        // 1 注入网页需要的cookie，比如登录相关
        injectCookie(path);
        // 2 加载页面
        loadFunction(path);
    }

    /**
     * A path with FLAG_OPT and no http or https scheme goes to the page's WDS.nativeLoad, quoted
     * by JSONObject.quote into a JS string literal; any other path is loaded directly. For
     * example, "preload.html?p=1" becomes WDS.nativeLoad("preload.html?p=1").
     */
    private void loadFunction(String path) {
        if ( path.contains(FLAG_OPT) && !URLUtil.isNetworkUrl(path) ) {
            runJsFunction("WDS.nativeLoad(" + JSONObject.quote(path) + ");");
        } else {
            loadWebUrl(path);
        }
        // 3 注入H5需要的原生参数
        injectWDNative();
        LOG.i("CordovaActivity", "path:" + path);
    }

    /**
     * Uses evaluateJavascript on KitKat and later and a "javascript:" URL before that. Any result
     * is discarded.
     */
    public void runJsFunction(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(path, null);
        } else {
            webView.loadUrl("javascript:" + path);
        }
    }

    /**
     * Does nothing until setWDNativeObject has run. It is called right after the first load starts
     * and again from every onPageFinished, so the global is set again on each new page.
     */
    private void injectWDNative() {
        if (commonProperty == null){
            return;
        }
        if (customProperty != null){
            this.commonProperty.putAll(customProperty);
        }
        // Produces a statement such as var WDNative = {"version":"1.0","env":"..."}, with custom
        // keys already merged in.
        runJsFunction("var WDNative = " + new JSONObject(commonProperty));
    }

    /**
     * Protected so subclasses can change how a plain URL is loaded; loadFunction sends every path
     * without the FLAG_OPT marker here.
     */
    protected void loadWebUrl(String path) {
        webView.loadUrl(path);
    }

    /**
     * Wires the debug drawer: a JS console input, a console log view fed by onConsoleMessage, and
     * a URL list.
     */
    private void initWebTools() {
        net = (ListView) this.findViewById(R.id.mainactivityListView1);
        jsinput = (EditText) this.findViewById(R.id.mainactivityEditText1);
        loggr = (TextView) this.findViewById(R.id.loggr);
        drawr = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        xhrslide = (NavigationView) this.findViewById(R.id.naView);
        netlogslide = (NavigationView) findViewById(R.id.naView1);
        // Locked closed, so users cannot open the debug drawer by swiping.
        drawr.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        net.setAdapter(adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, netdata));

        initNavigation();
        // On Enter, one trailing ';' is removed and any input not starting with "console." is
        // wrapped in console.log. For example, "1+1;" runs as javascript:console.log(1+1); while
        // "console.warn(x)" runs unchanged. Either way the output reaches loggr through
        // onConsoleMessage.
        jsinput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String utf8code = jsinput.getText().toString().replaceAll(";$", "");
                    webView.loadUrl(String.format("javascript:%s%s%s", utf8code.startsWith("console.") ? "" : "console.log(", utf8code, utf8code.startsWith("console.") ? "" : ");"));
                    jsinput.setText("");
                    return true;
                }
                return false;
            }
        });
        // A long press only gives haptic feedback and consumes the event, so the item is not also
        // clicked.
        net.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        });
        // Loads the clicked list entry as a URL in the current web view.
        net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                webView.loadUrl((String) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * Both listeners return the insets unchanged. The KITKAT_WATCH guard matches the API level
     * where setOnApplyWindowInsetsListener exists.
     */
    private void initNavigation() {
        if (xhrslide != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                xhrslide.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        return insets;
                    }
                });
            }
        }
        if (netlogslide != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                netlogslide.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        return insets;
                    }
                });
            }
        }
    }

    /**
     * 设置刷新控件是否开启
     *
     * @param bool
     */
    public void setRefreshEnable(boolean bool) {
        // Enables or disables the pull-to-refresh started in onCreate; onCreate turns it off.
        mSwipeLayout.setEnabled(bool);
    }

    /**
     * @param env 环境，渠道
     * @param sdk_utm
     * @param channel 渠道编号
     * @param vid 用户id
     * @param pageId webview唯一标示
     * @param customProperty 业务自定义属性
     */
    protected void setWDNativeObject( String env, String sdk_utm,String channel, String vid, String pageId, Map<String, String> customProperty) {
        // Each call replaces commonProperty. utm joins its two parts with a dot, so sdk_utm "app"
        // and channel "7" give "app.7", and pageId is stored under "referrer". A null
        // customProperty keeps whatever custom map an earlier call set.
        this.commonProperty = new HashMap<String, String>();
        this.commonProperty.put("version", "1.0");
        this.commonProperty.put("utm", sdk_utm + "." + channel);
        this.commonProperty.put("vid", vid);
        this.commonProperty.put("referrer", pageId);
        this.commonProperty.put("env", env);
        if(customProperty != null){
            this.customProperty = customProperty;
        }
    }

    /**
     * Sets the overlay's background and shows it; onCreate hides this view at startup.
     */
    public void setViewTranslateBackground(Drawable background) {
        viewTranslate.setBackground(background);
        viewTranslate.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the view. show() attaches it to the bottom container, and setBackgroundColor
     * requires it to be set.
     */
    public void setViewButtonToolBar(View viewButtonToolBar) {
        this.viewButtonToolBar = viewButtonToolBar;
    }

    /**
     * 外部调用 设置顶部左侧按钮图片
     *
     * @param iconResId
     */
    protected void setTopLeftButton(int iconResId) {
        // Keeps the current click listener and changes only the icon.
        setTopLeftButton(iconResId, onLeftClickListener);
    }

    /**
     * 外部调用 设置顶部左侧按钮图片和点击事件
     *
     * @param iconResId
     * @param onClickListener
     */
    protected void setTopLeftButton(int iconResId, View.OnClickListener onClickListener) {
        // Stores both icon and listener so onPageFinished can reapply them after each load.
        // Invalidating the options menu makes the toolbar redraw with the new navigation icon.
        this.iconResId = iconResId;
        toolbar.setNavigationIcon(iconResId);
        this.onLeftClickListener = onClickListener;
        toolbar.setNavigationOnClickListener(onClickListener);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void showTitle(Activity activity, final boolean currentActivity, CallbackContext callbackContext) {
        // Only changes toolbar visibility; the activity flag and the callback are not used.
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTitle(Activity activity, final boolean currentActivity, CallbackContext callbackContext) {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(Activity activity, final boolean currentActivity, CallbackContext callbackContext) {
        // Reports an error when no bottom view was set. The view is added only while the container
        // is empty, so repeated show calls never add it twice.
        if (viewButtonToolBar == null) {
            callbackContext.error("no button view add");
            return;
        }

        if (llButtomContent.getChildCount() == 0) {
            llButtomContent.addView(viewButtonToolBar);
            llButtomContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide(Activity activity, final boolean currentActivity, CallbackContext callbackContext) {
        // Removes the stored view if there is one and always hides the container, so a later show
        // can add it again.
        if (viewButtonToolBar != null) {
            llButtomContent.removeView(viewButtonToolBar);
        }
        llButtomContent.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundColor(Activity activity, int  color, CallbackContext callbackContext) {
        // Fails with the same error as show when no bottom view was set; otherwise colours the
        // bottom container.
        if (viewButtonToolBar == null) {
            callbackContext.error("no button view add");
            return;
        }
        llButtomContent.setBackgroundColor(color);
    }

    /**
     * Limits setTitleLineVisiable arguments to the three View visibility constants at compile
     * time.
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    /**
     * 设置顶部Title下方灰色分隔线是否显示
     *
     * @param visibility
     */
    protected void setTitleLineVisiable(@Visibility int visibility) {
        // Shows or hides the separator line under the title; the argument must be one of the
        // Visibility values.
        viewTitleLine.setVisibility(visibility);
    }

    /**
     * 设置顶部Title下方灰色分隔线颜色
     * @param color
     */
    protected void setTitleLineColor(@ColorInt int color){
        viewTitleLine.setBackgroundColor(color);
    }

    /**
     * 外部调用 设置顶部右侧文字按钮和点击事件
     *
     * @param menuStr
     * @param onClickListener
     */
    protected void setTopRightButton(String menuStr, OnTopRightClickListener onClickListener) {
        // Text-only form; passes a null drawable, which clears any image set earlier.
        setTopRightButton(menuStr, null, onClickListener);
    }

    /**
     * @param menuStr
     * @param menuResDrawable
     * @param _onTopRightClickListener
     */
    protected void setTopRightButton(String menuStr, Drawable menuResDrawable, final OnTopRightClickListener _onTopRightClickListener) {
        // Listener and flags are stored in fields, and the click handler checks rightButtonEnabled
        // at click time. Passing all nulls and "" empties the button and removes its action.
        this.menuStr = menuStr;
        this.menuResDrawable = menuResDrawable;
        this.onTopRightClickListener = _onTopRightClickListener;
        tvRightBtn.setText(menuStr);
        if (menuResDrawable != null) {
            // setCompoundDrawables needs explicit bounds. The image is forced to a 15dp square,
            // for example 30×30 px at density 2.
            menuResDrawable.setBounds(0, 0, (int) dp2px(this, 15), (int) dp2px(this, 15));
        }
        tvRightBtn.setCompoundDrawables(null, null, menuResDrawable, null);
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonEnabled && _onTopRightClickListener != null)
                    _onTopRightClickListener.onClick();
            }
        });
    }

    /**
     * The colour is kept in a field as well as applied to the text.
     */
    protected void setTopRightTextButtonColor( int color) {
        this.colorTopRightTextButton = color;
        tvRightBtn.setTextColor(colorTopRightTextButton);
    }

    protected void setTitle(String title) {
        // Ignores empty titles and any title containing ".html", so a bare file name such as
        // index.html never replaces the shown title.
        if (TextUtils.isEmpty(title) || title.contains(".html")) {
            return;
        }
        tvTitleName.setText(title);
    }

    /**
     * Colours the title text and, through ToolbarColorizeHelper, the toolbar's other items.
     */
    public void setCdvTitleColor(int color) {
        tvTitleName.setTextColor(color);
        ToolbarColorizeHelper.colorizeToolbar(toolbar, color, BaseCordovaWebActivity.this);
    }

    /**
     * The subclass hook setUserAgent runs after the fixed settings, and the suffix is then
     * appended to whatever it set.
     */
    protected void initWebSettings(WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        // File access is needed to load the local HTML pages that startWithLocalH5 builds as file:
        // URLs.
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setBuiltInZoomControls(true);// 设置支持缩放
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        // Pages loaded from file URLs cannot read other file URLs or any other origin through
        // scripts.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        // 设置UA
        setUserAgent(settings);

        // The suffix is attached straight after the subclass's string; for example, a UA of "X"
        // becomes "XCordova/1.0.0".
        String navigationUA = settings.getUserAgentString() + "Cordova/1.0.0";
        settings.setUserAgentString(navigationUA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages in this web view set and read third-party cookies on Lollipop and later.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let webView use http protocol regardless SSL
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Subclasses the engine's client so the bridge still gets its events; each override calls
        // super where it keeps the default behaviour.
        webView.setWebViewClient(new SystemWebViewClient(systemWebViewEngine) {
            // 监听处理JS对应的网页事件
            @Override
            public void onPageFinished(WebView webView, String url) {

                // super runs first so the engine handles the finished page before scripts and the
                // WDNative global are injected.
                super.onPageFinished(webView, url);
                // 注入脚本
                injectScriptFile(webView);
                injectWDNative();

                // URLs without '#' always refresh the title. With '#', only the part before it is
                // compared; for example, "page.html#a" followed by "page.html#b" keeps the first
                // title. After the title check, the stored back-button icon and handler are
                // reapplied.
                if (url.indexOf("#") == -1) {
                    BaseCordovaWebActivity.this.setTitle(webView.getTitle());
                }
                else {
                    String urlHead = url.substring(0, url.indexOf("#"));
                    if (!lastUrlHead.equals(urlHead)) {
                        lastUrlHead = urlHead;
                        BaseCordovaWebActivity.this.setTitle(webView.getTitle());
                    }
                }
                //每次页面加载完成都重置一下返回按钮事件
                setTopLeftButton(iconResId, onLeftClickListener);

                // 子页面添加额外的js脚本
                onChildPageFinished(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // SSL errors go to an overridable method, so subclasses can change the prompt.
                onChildReceiveddSSlError( view, handler, error);
            }

            // 拦截点击事件 这块的网页跳转要考虑跳转到网页里同时触发功能
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the web view from loading the link. The rest of the URL
                // becomes a path relative to the HTML directory, opened with empty JSON, so the
                // toolbar stays visible.
                if (url.startsWith(URL_CORDOCA_FRAMEWORK_HEAD)) {
                    startWithLocalH5( BaseCordovaWebActivity.this, url.replace(URL_CORDOCA_FRAMEWORK_HEAD, ""), "", null);
                    return true;
                }
                // WebView的子类可以通过重写这个方法对所有子链接进行拦截过滤，来实现特定需求。
                overrideUrlLoadingChild(view, url, routeBean);
                // The subclass hook is notified of every other link, but its result does not
                // affect the decision, which is left to super.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Anything outside the resource prefix, including a null url, goes to normal
                // network loading.
                if (url == null || !url.startsWith(URL_CORDOCA_FRAMEWORK_RES)) {
                    return super.shouldInterceptRequest(webView, url);
                }

                // The part after the prefix is looked up under the framework directory first and
                // under the HTML directory when it is not found there. For example, the prefix
                // plus "cordova.js" becomes the framework directory + "/cordova.js".
                String cordovaJs = FileStorageHelper.getFramework(mContext) + File.separator + url.replaceAll(URL_CORDOCA_FRAMEWORK_RES, "");
                FileInputStream fileInputStream = null;

                if (!FileStorageHelper.checkExist(cordovaJs)) {
                    cordovaJs = FileStorageHelper.getHtmlFileName(mContext) + File.separator + url.replaceAll(URL_CORDOCA_FRAMEWORK_RES, "");
                }

                // A file that exists but cannot be opened is logged and the request falls back to
                // super.
                if (FileStorageHelper.checkExist(cordovaJs)) {
                    try {
                        fileInputStream = new FileInputStream(cordovaJs);
                    } catch (Exception e) {
                        Log.e("wdw", Log.getStackTraceString(e));
                        return super.shouldInterceptRequest(webView, url);
                    }
                }
                // Whatever was found is served as text/javascript in UTF-8, whatever the file's
                // extension.
                return new WebResourceResponse("text/javascript", "UTF-8", fileInputStream);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // When the oldest history entry is the pool's temporary page (its URL contains
                // TEMP_NAME) and an http or https page is recorded, the history is cleared, so
                // going back cannot reach the temporary page.
                super.doUpdateVisitedHistory(view, url, isReload);
                // 需要判断是否需要需要清理历史记录
                if (BaseCordovaWebActivity.this.webView.copyBackForwardList().getSize() >= 1 && BaseCordovaWebActivity.this.webView.copyBackForwardList()
                        .getItemAtIndex(0).getUrl().contains(WebViewPool.TEMP_NAME)) {
                    if (URLUtil.isNetworkUrl(url)) {
                        view.clearHistory();
                    }
                }
            }
        });

        webView.setWebChromeClient(new SystemWebChromeClient(systemWebViewEngine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title that is a substring of the current URL is skipped, so raw URLs never
                // replace the toolbar title.
                if (!view.getUrl().contains(title)) {
                    BaseCordovaWebActivity.this.setTitle(title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                super.onConsoleMessage(cmsg);
                // Each console message is appended to the debug log with a separator line.
                // Returning false lets the default console handling run too.
                loggr.append(cmsg.message() + "\n--------------------\n");
                return false;
            }
        });
    }

    /**
     * Shows a two-button dialog; the first button calls handler.proceed and the second
     * handler.cancel. Subclasses may override it to decide differently.
     */
    protected void onChildReceiveddSSlError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseCordovaWebActivity.this);
        builder.setMessage("SSL证书认证失败,此链接可能不安全,是否继续访问网页");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void injectScriptFile(WebView view) {
        try {
            // The id check on 'cordovaScript' makes the script tag get added only once per
            // document, even though this runs after every page finish.
            view.loadUrl("javascript:(function() {" + "var aa = document.getElementById('cordovaScript');" + "if(!aa){" + "var parent = document.getElementsByTagName('head').item(0);" + "var script = document.createElement('script');" + "script.id = 'cordovaScript';" + "script.type = 'text/javascript';" + "script.src = '"
                    + URL_CORDOCA_FRAMEWORK_RES + URL_CORDOCA_FRAMEWORK_FILENAME + "';" + "parent.appendChild(script)" + "}" + "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTitle() {
        // Without a RouteBean the toolbar keeps the visibility set by the layout.
        if (getIntent() != null && routeBean != null) {
            if (routeBean.isHideNavBar()) {
                this.toolbar.setVisibility(View.GONE);
            } else {
                this.toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Construct the default web view object.
     *
     * Override this to customize the webview that is used.
     * 构建默认的webview view
     */
    protected void init() {
        // Recreated on each onCreate around the web view, pooled or new.
        this.systemWebViewEngine = new SystemWebViewEngine(webView);
        this.appView = new CordovaWebViewImpl(this.systemWebViewEngine);

        // A CordovaWebViewImpl is initialised only once. The config's plugin entries and
        // preferences are given to it here.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);               // 调用init()来初始化插件
        }
        // Links the interface to the new plugin manager so pending results and permissions reach
        // the right plugins.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // A case-insensitive "media" value makes the hardware volume keys control the music
        // stream.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Preferences come from config.xml and are then overlaid with the launching intent's extras,
     * so an intent can override a config value.
     */
    protected void loadConfig() {
        // 仅仅是读取config.xml文件的内容来初始化，preferences、launchUrl（加载首页面的url）、pluginEntries（预加载插件实体）
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        if (getIntent() != null)
            preferences.setPreferencesBundle(getIntent().getExtras());
        // launchUrl is read here, but onCreate loads the intent's "url" extra instead.
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");

        if (this.appView != null) {
            String htmlUrl = FileStorageHelper.getHtmlFileName(this) + File.separator;
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url))
                currentWebUrl(url.replace("file://" + htmlUrl, ""));  // 记录上次的webview路径
            // Send pause event to JavaScript
            boolean keepRunning = this.keepRunning || this.cordovaInterface.activityResultCallback != null;
            // Keeps the web view running while a plugin waits for an activity result, even when
            // keepRunning is false.
            this.appView.handlePause(keepRunning);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so plugins can react to the new intent; this instance's path and routeBean are
        // not updated.
        if (this.appView != null)
            this.appView.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Skips everything when onCreate finished early and appView was never created.
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");

        if (this.appView == null) {
            return;
        }
        // Force window to have focus, so application always receives user input.
        this.getWindow().getDecorView().requestFocus();

        // Send resume event to JavaScript
        this.appView.handleResume(this.keepRunning);
    }

    @Override
    protected void onStop() {
        // Forwards the stop event only when appView exists.
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");

        if (this.appView == null) {
            return;
        }
        this.appView.handleStop();
    }

    @Override
    protected void onStart() {
        // Forwards the start event only when appView exists.
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        if (this.appView == null) {
            return;
        }
        this.appView.handleStart();
    }

    @Override
    public void onDestroy() {
        // Teardown order: unregister from the activity manager, detach the web view from its
        // parent, destroy appView, then hand the web view back to the pool under the same path
        // used to fetch it.
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();
        if (!TextUtils.isEmpty(mPageId)) {
            CordovaActivityManager.getAppManager().removeActivity(mPageId);
        }
        // A view can have only one parent, so detaching here lets the pool attach it to another
        // activity.
        if (webViewContainer != null && webView != null) {
            webViewContainer.removeView(webView);
        }
        if (this.appView != null) {
            appView.handleDestroy();
        }
        // webview 回收到缓存池
        if(webView != null)
            WebViewPool.getInstance().resetWebView(webView,path);
        // Glide requests are paused only on the main thread and only while the activity is not
        // finishing; API 17 and later also require it not to be destroyed.
        if (Build.VERSION.SDK_INT >= 17) {
            if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
                Glide.with(this).pauseRequests();
            }
        } else {
            if (Util.isOnMainThread() && !isFinishing()) {
                Glide.with(this).pauseRequests();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heavy-handed approach for enabling immersive (full-screen) mode.
        if (hasFocus && immersiveMode) {
            // Runs on every focus gain while immersiveMode is set, hiding the status and
            // navigation bars again with sticky immersive flags.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE            // Keep window from "jumping"
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION        // Hides navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN             // Hides status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);     // Stay in immersive mode
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The request code is recorded first so cordovaInterface can later send the result to the
        // plugin that started the activity.
        this.cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes the result on to cordovaInterface, which delivers it to the waiting plugin.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Report an error to the host application. These errors are unrecoverable (i.e. the main resource is unavailable).
     * The errorCode parameter corresponds to one of the ERROR_* constants.
     *
     * @param errorCode   The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl  The url that failed to load.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // With an errorUrl preference that differs from the failing URL, the error page is loaded
        // instead; this check keeps a failing error page from loading itself again. Otherwise only
        // errors other than ERROR_HOST_LOOKUP hide the web view and show a dialog that finishes
        // the activity. A host-lookup failure shows nothing.
        final BaseCordovaWebActivity _me = this;

        // If errorUrl specified, then load it
        final String errorUrl = preferences.getString("errorUrl", null);
        // Also requires appView, since showWebPage runs on it.
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (appView != null)) {
            // Load URL on UI thread
            this.runOnUiThread(new Runnable() {
                public void run() {
                    _me.appView.showWebPage(errorUrl, false, true, null);
                }
            });
        }
        // If not, then display error dialog
        else {
            // ERROR_HOST_LOOKUP is the one code that leaves the page visible and the activity
            // open.
            final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
            _me.runOnUiThread(new Runnable() {
                public void run() {
                    if (exit) {
                        _me.appView.getView().setVisibility(View.GONE);
                        displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Display an error dialog and optionally exit application.
     *
     * @param title   The title for the dialog
     * @param message The message for the dialog
     * @param button  The button text
     * @param exit    Should the application be exited?
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        // The dialog cannot be dismissed without its button. If building or showing it throws, the
        // activity finishes.
        final BaseCordovaWebActivity _me = this;
        _me.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(_me);
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (exit) {
                                _me.finish();
                            }
                        }
                    });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    _me.finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history first and leaves the activity only when the web view
        // cannot go back.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 处理错误与退出消息
     * @param event
     * @param data
     * @return
     */
    public Object onMessage(String event, Object data) {
        // "onReceivedError" expects a JSONObject with errorCode, description and url; a missing
        // key is only logged. "exit" finishes the activity. The return value is always null.
        if ("onReceivedError".equals(event)) {
            JSONObject object = (JSONObject) data;
            try {
                onReceivedError(object.getInt("errorCode"), object.getString("description"), object.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(event)) {
            finish();
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Plugin state is saved into the bundle before super, and onCreate restores it from the
        // same bundle.
        cordovaInterface.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Returns early if onCreate never created appView.
        if (this.appView == null) {
            return;
        }
        // Pass the configuration change to the PluginManager so that it can notify plugins.
        //  向plugin传递配置信息得改变,这样一来它们就可以通知到
        PluginManager pluginManager = this.appView.getPluginManager();
        // Lets plugins react to the configuration change.
        if (pluginManager != null) {
            pluginManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Called by the system when the user grants permissions
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Passes the result to cordovaInterface; bad JSON parameters are only logged.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }

    @Override
    public void startWithNativePage(Activity activity, String url, String json, CallbackContext callbackContext) {

    }

    @Override
    public void startWithRemoteUrl(Activity activity, String url, String json) {
        // Remote URLs are opened as they are, with no callback to report success or failure.
        openPageWithWebView(activity, json, url, null);
    }

    @Override
    public void startWithLocalH5(Activity activity, String url, String json, CallbackContext callbackContext) {
        // 本地页 json 格式：{"hideNavBar":true, "extendObject":{"id":123}}
        String htmlUrl = FileStorageHelper.getHtmlFileName(this) + File.separator;
        if (!url.contains(FLAG_OPT))
            url = FILE_PREFIX + htmlUrl + url;
        openPageWithWebView(activity, json, url, callbackContext);
    }

    /**
     * 打开webView页面
     *
     * @param activity
     * @param json
     * @param url
     * @param callbackContext
     */
    private void openPageWithWebView(Activity activity, String json, String url, CallbackContext callbackContext) {
        // 全局RouteBean
        RouteBean bean = new RouteBean();
        // For example, {"hideNavBar":true,"extendObject":{"id":123}} gives a bean with hideNavBar
        // true and an ExtendObject with id 123. On malformed JSON with a callback, the error is
        // reported and nothing opens; without a callback, the page still opens with the fields
        // parsed before the failure.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.isNull(STRING_HIDE_NAV_BAR)) {
                    bean.setHideNavBar(jsonObject.getBoolean(STRING_HIDE_NAV_BAR));
                }
                if (!jsonObject.isNull(STRING_EXTEND_OBJECT)) {
                    JSONObject extrasObject = jsonObject.getJSONObject(STRING_EXTEND_OBJECT);
                    if (!extrasObject.isNull("id")) {
                        RouteBean.ExtendObject extendObject = new RouteBean.ExtendObject();
                        extendObject.setId(extrasObject.getInt("id"));      // 将标识id放入routeBean实体对象的ExtendObject对象中
                        bean.setExtendObject(extendObject);
                    }
                }
            } catch (JSONException e) {
                if (callbackContext != null) {
                    callbackContext.error(e.getMessage());
                    return;
                }
            }
        }

        // Checked on every call; an empty host name throws instead of opening a page.
        String hostName = getIntentFilterDataHostName();
        if (TextUtils.isEmpty(hostName)) {
            throw new RuntimeException("data host name must be your packet name");
        }

        Uri uri = Uri.parse("native://" + hostName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("url", url);
        intent.putExtra("json_routebean", bean);
        intent.putExtra("param_json", json);
        intent.setAction(hostName);

        final PackageManager packageManager = getPackageManager();
        // Zero matches report "no such native page", more than one match throws, and exactly one
        // match starts the activity and reports success.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            if (list.size() > 1) {
                throw new RuntimeException("发现重复的data host name");
            } else {
                activity.startActivity(intent);
                if (callbackContext != null) {
                    callbackContext.success();
                }
                // Finishing only after startActivity keeps this page from staying in the back
                // stack when caching is off.
                if (!setCache) {
                    finish();
                }
            }
        } else {
            if (callbackContext != null)
                callbackContext.error("no such native page");
        }
    }

    /**
     * 是否进行页面缓存，默认true
     *
     * @param activity
     * @param setCache
     * @param callbackContext
     */
    @Override
    public void setCache(Activity activity, boolean setCache, CallbackContext callbackContext) {
        // Only stores the flag; it takes effect the next time a page is opened. The callback is
        // not used.
        this.setCache = setCache;
    }

    @Override
    public void setTitleName(Activity activity, final String titleName, CallbackContext callbackContext) {
        // Posted to the UI thread so callers on other threads can set the title.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitleName.setText(titleName);
            }
        });
    }

    @Override
    public void setTitleColor(Activity activity, final int backgroudColor, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCdvTitleColor(backgroudColor);
            }
        });
    }

    @Override
    public void setRightButtonEnable(boolean isUse) {
        // Takes effect at the next click; the button is not hidden or greyed out.
        rightButtonEnabled = isUse;
    }

    @Override
    public void addLeftBackButtonActionEvent(final Activity activity, final String click, final CallbackContext callbackContext) {
        // The click string decides the action. Empty or "null" reports success to the page. A
        // "javascript:" or "http" prefix is loaded in the web view. A "native" prefix is started
        // as an intent if any activity matches, finishing this one when setCache is false.
        // Anything else reports an error. The new listener replaces the default, so back no longer
        // walks web history.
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
                                Uri uri = Uri.parse(click);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                final PackageManager packageManager = activity.getPackageManager();
                                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                                if (!list.isEmpty()) {
                                    activity.startActivity(intent);
                                    if (!setCache)
                                        finish();
                                }
                            }
                        });
                    } else {
                        callbackContext.error("not support this click");
                    }
                }
            }
        };
        // Applies the new handler at once; onPageFinished keeps reapplying it after later loads.
        setTopLeftButton(iconResId, onLeftClickListener);
    }

    @Override
    public void removeLeftBackButtonActionEvent(Activity activity, CallbackContext callbackContext) {
        // Restores the default handler, which walks web history before leaving.
        onLeftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setTopLeftButton(iconResId, onLeftClickListener);
    }

    @Override
    public void addRightButton(final Activity activity, final String right, final String rightImg, final String click, final CallbackContext callbackContext) {
        // Uses the same click dispatch as the left button, except that "native" links go to
        // startWithNativePage.
        onTopRightClickListener = new OnTopRightClickListener() {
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
                                startWithNativePage(BaseCordovaWebActivity.this, click, "", callbackContext);
                            }
                        });
                    } else {
                        callbackContext.error("not support this click");
                    }
                }
            }
        };
        // Text wins over an image. An image string starting with "http" loads through Glide, a
        // base64 string longer than 5 chars is decoded, and any other string is read as a file
        // relative to the HTML directory. Each found image replaces the text with an empty string.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(right) && !"null".equalsIgnoreCase(right)) {
                    setTopRightButton(right, onTopRightClickListener);
                } else if (!TextUtils.isEmpty(rightImg) && !"null".equalsIgnoreCase(rightImg)) {
                    if (rightImg.startsWith("http")) {
                        // Glide loads the image asynchronously, so the button is set only after
                        // the bitmap arrives.
                        Glide.with(mContext).load(rightImg).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> glideAnimation) {
                                Drawable d = bitmap2Drawable(obj);
                                if (d == null) {
                                    callbackContext.error("not find file " + rightImg);
                                } else {
                                    setTopRightButton("", d, onTopRightClickListener);
                                }
                            }
                        });
                    } else if (StringUtils.ifBASE64(rightImg) && rightImg.length() > 5) {
                        // it is base64 image.
                        Bitmap b = base642Bitmap(rightImg);
                        // If decoding gives no bitmap, this returns without setting the button or
                        // calling the callback.
                        if (b == null) {
                            return;
                        }
                        Drawable d = bitmap2Drawable(b);
                        if (d == null) {
                            callbackContext.error("not find file " + rightImg);
                        } else {
                            setTopRightButton("", d, onTopRightClickListener);
                        }
                    } else {
                        // 本地html目录下的图片
                        String htmlUrl = FileStorageHelper.getHtmlFileName(activity) + File.separator;
                        // The image is read as a file path relative to the local HTML directory.
                        Drawable drawable = readDrawableFromSDCard(htmlUrl + rightImg);
                        if (drawable == null) {
                            callbackContext.error("not find file " + rightImg);
                        } else {
                            setTopRightButton("", drawable, onTopRightClickListener);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setRightButtonColor(int color) {
        // Changes only the text colour; the colour stored by setTopRightTextButtonColor stays as
        // it was.
        tvRightBtn.setTextColor(color);
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public void removeRightButton(Activity activity, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the text, image and listener of the button in one call.
                setTopRightButton("", null, null);
            }
        });
    }

    @Override
    public void setBackgroundcolor(Activity activity, final int backgroudColor, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because it changes a view.
                toolbar.setBackgroundColor(backgroudColor);
            }
        });
    }

    @Override
    public void setButtonColor(Activity activity, int color, CallbackContext callbackContext) {

    }

    @Override
    public void setBackgroundDrawable(Activity activity, final Drawable backgroud, CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setBackground(backgroud);
            }
        });
    }

    /**
     * 从Assets中读取图片
     */
    private Drawable readDrawableFromAssets(String fileName) {
        // Returns null when the asset cannot be opened or decoded; the stream is closed in every
        // case.
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        Drawable d = null;
        try {
            is = am.open(fileName);
            d = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }

    public Drawable readDrawableFromSDCard(String filePath) {
        // Returns null when the file is missing, cannot be read or does not decode. The decoded
        // bitmap goes through bitmap2Drawable, so it is scaled too.
        FileInputStream fis = null;
        Drawable d = null;
        try {
            File f = new File(filePath);
            fis = new FileInputStream(f);
            d = bitmap2Drawable(BitmapFactory.decodeStream(fis));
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
        return d;
    }

    Bitmap base642Bitmap(String base64) {
        Bitmap m = null;
        // Base64.decode throws IllegalArgumentException on malformed input; decodeByteArray
        // returns null when the bytes are not an image.
        byte[] b = Base64.decode(base64, Base64.DEFAULT);
        m = BitmapFactory.decodeByteArray(b, 0, b.length);
        return m;
    }

    public Drawable bitmap2Drawable(Bitmap mBitmap) {
        // A null bitmap, for example from a failed decode, gives null; callers treat that as "file
        // not found".
        if (mBitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitMapScale(mBitmap));
    }

    /**
     * dp转px
     *
     * @param context
     * @param dpVal
     * @return
     */
    public static float dp2px(Context context, float dpVal) {
        // Multiplies by the display density; for example, 15dp at density 2 gives 30px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    private Bitmap bitMapScale(Bitmap mBitmap) {
        Matrix mMatrix = new Matrix();
        // Both axes scale by (0.5·d)·(1·d) = 0.5·d² for density d. This gives 2 at d=2 and 4.5 at
        // d=3, where a 40px image becomes 180px.
        mMatrix.postScale(dp2px(mContext, 0.5f) * dp2px(mContext, 1f), dp2px(mContext, 0.5f) * dp2px(mContext, 1f));
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mMatrix, true);
    }

    /**
     * 子页面重新初始化插件
     */
    protected void initCustomPlugin() {
        // 空壳方法，子页面需要重新初始化插件可复写此方法。
    }

    /**
     * 子页面初始化相关控件
     */
    protected abstract void initView();

    /**
     * 子页面设置UA等
     *
     * @param settings
     */
    public abstract void setUserAgent(WebSettings settings);

    /**
     * Must be non-empty and must match exactly one activity's intent filter, since
     * openPageWithWebView uses it as both the data host and the action.
     */
    public abstract String getIntentFilterDataHostName();

    /**
     * 子页面注入cookie
     *
     * @param path
     */
    protected void injectCookie(String path) {

    }

    /**
     * 记录webview当前的地址
     *
     * @param currentUrl
     */
    protected void currentWebUrl(String currentUrl) {

    }

    /**
     * webview 重写的方法
     *
     * @param view
     * @param url
     */
    @Deprecated
    protected void overrideUrlLoadingChild(WebView view, String url) {

    }

    /**
     * Called for every link outside the framework prefix with this activity's RouteBean. Its
     * result does not change the loading decision.
     */
    protected void overrideUrlLoadingChild(WebView view, String url,RouteBean routeBean) {

    }

    /**
     * 子页面添加额外的操作
     *
     * @param webView
     */
    protected void onChildPageFinished(WebView webView, String url) {

    }
}
