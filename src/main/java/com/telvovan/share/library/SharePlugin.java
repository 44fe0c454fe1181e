/*
 * Bridges Cordova share calls from JavaScript to native share screens. execute reads the title,
 * content, image and URL from the argument array and turns a base64 image into a saved file path.
 * On the UI thread it then starts either ShareHandlerActivity for one fixed channel or
 * ShareDialogActivity with a bit mask of offered channels. Every launch uses request code 20112.
 * onActivityResult maps the channel bit sent back to a name and reports it through the
 * CallbackContext kept from the latest execute call or restored after activity recreation.
 */
package com.telvovan.share.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.util.ShareTools;
import com.telvovan.share.library.util.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {

    private static final String START_TO_WX = "shareToWX";

    private static final String START_TO_FRIENDS = "shareToFriends";

    private static final String START_TO_MSG = "shareToMsg";

    private static final String START_TO_SHARE = "share";

    /**
     * Set only by setChannel; when true, shareDialog offers mChannel in the normal dialog instead
     * of passing -1.
     */
    private boolean isCustom = false;

    // WeChat | Friends | Weibo | QQ
    private int mChannel = 15;

    /**
     * Replaced on every execute and on state restore, so a share result reaches only the most
     * recent caller.
     */
    private CallbackContext mCallbackContext;

    /**
     * set custom channel using in activity
     *
     * @param channels channel bit flags
     */
    public void setChannel(int channels) {
        mChannel = channels;
        isCustom = true;
    }

    @Override
    public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        // Indexes 0 to 3 must exist; getString throws JSONException when one is missing, before
        // the action is even checked.
        final String title = args.getString(0);
        final String content = args.getString(1);
        String image = args.getString(2);
        final String redirect_url = args.getString(3);
        JSONArray array = null;
        // Index 4 is an optional list of channel names; isNull is true both for a missing entry
        // and for JSON null, which leaves array null.
        if (!args.isNull(4)) {
            array = args.getJSONArray(4);
        }

        // base 64 check
        if (ShareTools.ifBASE64(image)) {
            // When ShareTools.ifBASE64 accepts the image string, it is decoded to a Bitmap and
            // replaced by the path that saveBitmapToSDCard returns, so later steps see a file
            // path.
            Bitmap bitmap = ShareTools.base64ToBitmap(image);
            image = ShareUtil.saveBitmapToSDCard(mActivity, bitmap);
        }
        final String imagePath = image;
        switch (action) {
            case START_TO_WX:
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                shareToWx(title, content, image, redirect_url);
                return true;

            case START_TO_FRIENDS:
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                shareToFriends(title, content, image, redirect_url);
                return true;
            case START_TO_MSG:
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                // Only the content reaches the message channel; title, image and URL are replaced
                // by empty strings here and again in shareToMsg.
                shareToMsg(title, content, "", "");
                return true;
            case START_TO_SHARE:
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                // A null, empty or fully unknown list gives 0, which makes shareDialog fall back
                // to mChannel or -1.
                final int shareChannel = handleChannelCordova(array);
                shareDialog(title, content, imagePath, redirect_url, shareChannel);
                return true;
            default:
                // Returning false tells Cordova that the action name is not handled.
                return false;
        }
    }

    private void shareDialog(final String title, final String content, final String image, final String redirectUrl, final int shareChannel) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareEntity shareEntity = new ShareEntity(title, content);
                shareEntity.setUrl(redirectUrl);
                shareEntity.setImgUrl(image);

                // A share with an image but no title and no content is sent as a big image, and it
                // ignores shareChannel.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && !TextUtils.isEmpty(image)) { // 分享大图
                    shareEntity.setShareBigImg(true);
                    // keep only the WeChat, Friends, Weibo, QQ and QZone bits
                    int channel = mChannel & 0x1f;
                    // With the default mask 15 and a non-empty URL, 15 & 0x1f = 15, then 15 | 0x80
                    // = 143, so CopyUrl is offered as well.
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        // add CopyUrl
                        channel = channel | 0x80;
                    }
                    shareInCordova(mActivity, channel, shareEntity, 20112);

                } else {
                    if (shareChannel != 0) {  // 渠道改变
                        // A mask built from the JavaScript channel list takes priority over both
                        // mChannel and the default.
                        shareInCordova(mActivity, shareChannel, shareEntity, 20112);

                    } else {
                        if (isCustom) {
                            shareInCordova(mActivity, mChannel, shareEntity, 20112);
                        } else {
                            // -1 is sent as the channel mask when neither JavaScript nor
                            // setChannel chose any channels.
                            shareInCordova(mActivity, -1, shareEntity, 20112);
                        }
                    }
                }
            }
        });
    }

    /**
     * Convert array to int channel
     *
     * @return int
     */

    private int handleChannelCordova(JSONArray array) {
        Map<String, Integer> map = new HashMap<>();
        map.put("WeChat", 1); // 微信好友
        map.put("Friends", 2); // 朋友圈
        map.put("QQ", 8);
        map.put("QZone", 16);
        map.put("Weibo", 4);
        map.put("CopyUrl", 128); // 复制链接
        map.put("OpenInBrowser", 256); // 浏览器打开
        map.put("Message", 32);

        // Names are ORed as bits, so repeats have no effect and unknown names are skipped; for
        // example ["WeChat", "QQ", "Foo", "QQ"] gives 1 | 8 = 9.
        int channel = 0;
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                String platform = array.optString(i);
                if (map.containsKey(platform)) {
                    Integer temp = map.get(platform);
                    channel = channel | temp;
                }
            }
        }

        return channel;
    }


    private void shareInCordova(Activity activity, int channel, ShareEntity shareEntity, int requestCode) {
        // When the activity is gone or finishing, nothing is launched and no result is sent to
        // JavaScript.
        if (activity == null || activity.isFinishing()) return;
        // Registering this plugin as the result callback before starting the activity routes the
        // 20112 result back to onActivityResult here.
        cordova.setActivityResultCallback(this);
        Intent intent = new Intent(activity, ShareDialogActivity.class);
        intent.putExtra("extra_share_data", shareEntity);
        intent.putExtra("extra_show_channel", channel);
        cordova.startActivityForResult(this, intent, requestCode);

    }

    /**
     * share to weixin
     *
     * @param title       title
     * @param content     description
     * @param imgData     image path or url
     * @param redirectUrl url
     */
    private void shareToWx(final String title, final String content, final String imgData, final String redirectUrl) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1 is the WeChat bit, also used by handleChannelCordova and onShareCallback.
                showChannel(1, title, content, imgData, redirectUrl);
            }
        });
    }

    private void shareToFriends(final String title, final String content, final String imgData, final String redirectUrl) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 2 is the Friends bit.
                showChannel(2, title, content, imgData, redirectUrl);
            }
        });
    }

    private void shareToMsg(final String title, final String content, final String imgData, final String redirectUrl) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 32 is the Message bit; only content is passed, and every other field is empty.
                showChannel(32, "", content, "", "");
            }
        });
    }

    /**
     * @param imgData     image path or url
     */
    private void showChannel(int channel, String title, String content, String imgData, String redirectUrl) {
        ShareEntity shareEntity = new ShareEntity(title, content);
        shareEntity.setUrl(redirectUrl);
        shareEntity.setImgUrl(imgData);

        // The entity is built first, but ShareHandlerActivity is started only while the host
        // activity is alive.
        if (mActivity != null && !mActivity.isFinishing()) {
            cordova.setActivityResultCallback(this);
            Intent intent = new Intent(mActivity, ShareHandlerActivity.class);
            intent.putExtra("extra_show_channel", channel);
            intent.putExtra("extra_share_data", shareEntity);
            cordova.startActivityForResult(this, intent, 20112);
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        super.onRestoreStateForActivityResult(state, callbackContext);
        // Cordova hands a new CallbackContext after the activity is recreated; storing it lets the
        // pending share result still reach JavaScript.
        mCallbackContext = callbackContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 20112:
                // A result without an intent, for example after the back key, sends no callback.
                if (intent == null) return;
                int showingChannel = -1;
                // 分享定义的渠道
                int channel = intent.getIntExtra("extra_show_channel", showingChannel);

                int status = intent.getIntExtra("extra_share_status", -1);
                if (mCallbackContext != null) {
                    // The status read above is passed as code.
                    onShareCallback(channel, status, mCallbackContext);
                }

                break;

        }
    }

    // 1/聊天 2/朋友圈 4/微博 8/QQ 16/QQ空间 32/信息 128/链接 256/浏览器打开
    private void onShareCallback(int channel, int code, CallbackContext callbackContext) {
        Map<String, String> map = new HashMap<>();
        switch (channel) {
            case 1:
                map.put("channel", "WeChat");
                break;
            case 2:
                map.put("channel", "Friends");
                break;
            case 4:
                map.put("channel", "Weibo");
                break;
            case 8:
                map.put("channel", "QQ");
                break;
            case 16:
                map.put("channel", "QZone");
                break;
            case 32:
                map.put("channel", "Message");
                break;
            case 128:
                map.put("channel", "CopyUrl");
                break;
            case 256:
                map.put("channel", "OpenInBrowser");
                break;
            default:
                break;
        }
        // Only a single known bit gives a name; any other value, such as -1 or a combined mask
        // like 9, yields an empty JSON object that is still reported as success.
        JSONObject jsonObject = new JSONObject(map);
        LOG.d(SharePlugin.class.getSimpleName(), "jsonobjec = " + jsonObject.toString());
        callbackContext.success(jsonObject);

    }


}
