package org.apache.cordova.plugin;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.bean.InterceptBean;
import org.apache.cordova.utils.CordovaActivityManager;
import org.apache.cordova.utils.CordovaConstant;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 路由
 */
public class RoutePlugin extends CordovaPlugin {
    /**
     * Makes the routing decisions; it stays null until setRouteStrategy is called.
     */
    private IRouteStrategy routeStrategy;
    /**
     * Created in initialize, so the interceptUrl branch of execute needs initialize to have run
     * first.
     */
    private Gson mGson;

    /**
     * Action names compared against the action string in execute; each one selects a single branch
     * there.
     */
    private static String action_open_page = "hsOpenPage";
    private static String action_back = "back";
    private static String action_setCache = "setCache";
    private static String action_switchTab = "switchTab";
    private static String action_openurl = "openUrl";
    private static String action_back_to_root = "backToRoot";
    private static String action_intercept = "interceptUrl";
    private static String action_set_page_id = "setPageId";
    private static String action_remove_page = "removePage";
    private static String action_back_to = "backTo";
    private static String action_close = "close";


    public void setRouteStrategy(final IRouteStrategy routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mGson = new Gson();
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Checked before any action, including unknown ones, so no action works without a
        // strategy.
        if (routeStrategy == null) throw new IllegalArgumentException("routeStrategy is null");
        if (action_open_page.equals(action)) {
            try {
                if (args.length() < 1) {
                    callbackContext.error(this, action_open_page, "Exception: please input at least one args");
                    return true;
                }
                final String url = args.getString(0);//目标URL
                String jsonStr = "";//传递的数据
                // A second argument of "{}" counts as no data. For example, ["a.html", "{}"]
                // leaves jsonStr as "", while ["a.html", "{\"id\":1}"] passes the object text
                // through.
                if (args.length() > 1 && args.getString(1) != null && !"{}".equals(args.getString(1))) {
                    jsonStr = args.getString(1);
                }
                LOG.i("routeplugin", "url:" + url + " json:" + jsonStr);
                chargeRoute(url, jsonStr, callbackContext);
            } catch (Exception e) {
                callbackContext.error(this, action_open_page, "Exception: " + e.getMessage());
            }
            return true;
        } else if (action_back.equals(action)) {
            // backBtn only posts onBackPressed to the UI thread, so the press happens after
            // execute returns.
            backBtn(callbackContext);
            callbackContext.success();
            return true;
        } else if (action_close.equals(action)) {
            mActivity.finish();
            callbackContext.success();
            return true;
        } else if (action_setCache.equals(action)) {
            if (args.length() < 1) {
                callbackContext.error(this, action_setCache, "Exception: please input at least one args");
                return true;
            }
            boolean isNeedCache = args.getBoolean(0);
            routeStrategy.setCache(mActivity, isNeedCache, callbackContext);
            callbackContext.success();
            return true;
        } else if (action_switchTab.equals(action)) {
            if (args.length() < 1) {
                callbackContext.error(this, action_switchTab, "Exception: please input at least one args");
                return true;
            }
            int index = args.getInt(0);
            String params = "";
            // isNull(1) is also true when the array has a single element, so params stays "" when
            // it is omitted.
            if (!args.isNull(1)) {
                params = args.getString(1);
            }
            // No success is sent here; the strategy receives callbackContext and answers it
            // itself.
            routeStrategy.switchTab(mActivity, index, params, callbackContext);
            return true;
        } else if (action_openurl.equals(action)) {
            if (!checkParamVaild(args, 1, callbackContext)) return true;
            final String url = args.getString(0);
            if (args.length() > 0) {
                final String jsonStr = args.optString(1);//参数
                // The method defaults to "get" and is lower-cased, so "POST" or "Post" go through
                // makeRequest, while any other non-empty value loads the URL with a GET. An
                // explicit empty method loads nothing but still reports success.
                String method = args.optString(2, "get");//请求方式
                if (!TextUtils.isEmpty(method)) {
                    if ("post".equals(method.toLowerCase())) {//post请求
                        makeRequest(url, jsonStr);
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });
                    }
                }
            }
            callbackContext.success();
            return true;
        } else if (action_back_to_root.equals(action)) {
            // Reuses switchTab with index -1 for backToRoot; the strategy decides how -1 is
            // handled.
            routeStrategy.switchTab(mActivity, -1, "", callbackContext);
            return true;
        } else if (action_set_page_id.equals(action)) {
            if (!checkParamVaild(args, 1, callbackContext)) return true;
            final String pageId = args.getString(0);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Registers the page id only for a BaseCordovaWebActivity and ignores an empty
                    // id.
                    if (!TextUtils.isEmpty(pageId) && mActivity instanceof BaseCordovaWebActivity) {
                        CordovaActivityManager.getAppManager().addActivity(pageId, (BaseCordovaWebActivity) mActivity);
                    }
                }
            });
            return true;
        } else if (action_remove_page.equals(action)) {
            if (!checkParamVaild(args, 1, callbackContext)) return true;
            final String pageId = args.getString(0);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(pageId)) {
                        CordovaActivityManager.getAppManager().finishActivity(pageId);
                    }
                }
            });
            return true;
        } else if (action_back_to.equals(action)) {
            if (!checkParamVaild(args, 1, callbackContext)) return true;
            final String pageId = args.getString(0);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finishToActivityWithPageId returns false when no activity has that id, and
                    // only then does the strategy handle the back navigation.
                    if (!TextUtils.isEmpty(pageId)) {
                        //如果任务栈中能找到可以直接回到该pageId
                        if (!CordovaActivityManager.getAppManager().finishToActivityWithPageId(pageId)) {
                            //如果在任务栈中未找到，根据实现由具体的路由来处理
                            routeStrategy.backTo(mActivity, pageId, callbackContext);
                        }
                    }
                }
            });
            return true;
        } else if (action_intercept.equals(action)) {
            if (!checkParamVaild(args, 1, callbackContext)) return true;
            //解析数据
            Type listType = new TypeToken<List<InterceptBean>>() {
            }.getType();
            List<InterceptBean> working = null;
            try {
                // Parses the whole args array, so each element of args is one intercept rule
                // object.
                working = mGson.fromJson(args.toString(), listType);
            } catch (JsonSyntaxException e) {
                callbackContext.error(this, action_intercept, "参数不合法");
            }

            if (working != null && !working.isEmpty()) {
                for (InterceptBean item : working) {
                    // Keyed by interceptUrl, so a later rule with the same interceptUrl replaces
                    // the earlier one.
                    CordovaConstant.inceptMap.put(item.interceptUrl, item);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void chargeRoute(String url, String jsonStr, CallbackContext callbackContext) {
        if (URLUtil.isNetworkUrl(url)) {
            //网络url
            callRemote(url, jsonStr, callbackContext);
        } else if (url.contains("native://")) {
            //如果是原生url，采用原生来加载
            callNative(url, jsonStr, callbackContext);
        } else {
            //采用本地html
            callLocal(url, jsonStr, callbackContext);
        }
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // Substring match against each stored key; when several keys match, the map's iteration
        // order decides which rule wins.
        InterceptBean interceptBean = isMatchUrl(CordovaConstant.inceptMap, url);
        if (!CordovaConstant.inceptMap.isEmpty() && interceptBean != null) {//匹配
            try {
                String redirectUrl = interceptBean.redirectUrl;
                //需要将url后边的参数进行拼接
                if (interceptBean.paramIsOrNot) {//需要拼接
                    // The query after the first '?' is copied onto the redirect. For example,
                    // "a.html?x=1#top" redirected to "b.html" becomes "b.html?x=1". When the URL
                    // has no '?', the params are null and the redirect is only trimmed.
                    redirectUrl = appendParams(redirectUrl, url.indexOf("?") > -1 ? toMap(url.substring(url.indexOf("?") + 1)) : null);
                }
                //加载
                chargeRoute(redirectUrl, "", null);
                // Returning true tells Cordova that the load was handled, so the original URL is
                // not loaded.
                return true;
            } catch (Exception e) {
                // On any failure the original URL falls through to the default handling below.
                LOG.e("RoutePlugin", "拦截出错:" + e.getMessage());
            }
        }
        //让父类自行处理
        return super.onOverrideUrlLoading(url);
    }

    private InterceptBean isMatchUrl(Map<String, InterceptBean> params, String url) {
        for (Map.Entry<String, InterceptBean> entry : params.entrySet()) {
            if (url.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The body is the string's bytes in the platform default charset, and the POST happens only
     * when the activity is a BaseCordovaWebActivity.
     */
    private void makeRequest(final String url, final String bodyParam) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof BaseCordovaWebActivity) {
                    ((BaseCordovaWebActivity) mActivity).webView.postUrl(url, bodyParam.getBytes());
                }
            }
        });
    }

    /**
     * 方便扩展[aa=bb&cc=dd][字符串转匹配]
     */
    public static Map<String, String> toMap(String params) {
        // Drops anything after '#' and returns null when the text has no '='. For example,
        // "a=1&b&c=x=y#top" gives {a=1, b="", c="x=y"}. Splitting with a limit of 2 keeps '='
        // inside values, and for a repeated key the last value wins.
        Map<String, String> rMap = null;
        String paramStr = params.split("#")[0];
        if (paramStr != null) {
            if (paramStr.indexOf("=") > -1) {
                rMap = new HashMap<>();
                String[] tempStr = paramStr.split("&");
                for (String temp : tempStr) {
                    String[] detail = temp.split("=", 2);
                    rMap.put(detail[0], detail.length > 1 ? detail[1] : "");
                }
            }
        }
        return rMap;
    }

    /**
     * Returns "" for an empty url and the trimmed url when params are null or empty. Otherwise it
     * joins "key=value" pairs with '&' in map order, without encoding.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) return "";
        if (params == null || params.isEmpty()) return url.trim();
        StringBuffer appendStr = new StringBuffer("");
        for (String key : params.keySet()) {
            appendStr.append(key).append("=");//接受参数
            appendStr.append(params.get(key)).append("&");//接受参数
        }
        appendStr.deleteCharAt(appendStr.length() - 1);//把最后一个&删除
        String u = url.trim();
        int len = u.length();
        int paramsIndex = u.indexOf("?");
        if (paramsIndex > -1) {//包含参数
            // After the decrement, len is the index of the last character, so this is true only
            // when the URL ends with '?'. For example, "b.html?" plus {x=1} gives "b.html?x=1",
            // "b.html?a=2" gives "b.html?a=2&x=1", and "b.html" gives "b.html?x=1".
            if ((--len) == paramsIndex) {//直接将Append内容拼接到后面
                u = u + appendStr.toString();
            } else {
                u = u + "&" + appendStr.toString();
            }
        } else {
            u = u + "?" + appendStr.toString();
        }
        return u;
    }

    /**
     * Runs on the UI thread because onBackPressed touches the activity, and it answers the
     * callback after the back press.
     */
    private void backBtn(final CallbackContext callbackContext) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
                callbackContext.success();
            }
        });
    }

    private void callRemote(final String remoteUrl, final String jsonStr, final CallbackContext callbackContext) {
        // The remote path gives the strategy no callback, so success is reported here when a
        // callback exists.
        routeStrategy.startWithRemoteUrl(
                mActivity,
                remoteUrl,
                jsonStr);
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    private void callNative(final String nativeUrl, final String jsonStr, final CallbackContext callbackContext) {
        // Unlike callRemote, the callback is passed on, so the strategy is responsible for
        // answering it.
        routeStrategy.startWithNativePage(mActivity, nativeUrl, jsonStr, callbackContext);
    }

    private void callLocal(final String localUrl, final String jsonStr, final CallbackContext callbackContext) {
        routeStrategy.startWithLocalH5(mActivity, localUrl, jsonStr, callbackContext);
    }
}
