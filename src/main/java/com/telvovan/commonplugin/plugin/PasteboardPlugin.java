/*
 * A Cordova plugin that links the Android clipboard to web code. The copy actions put args[0] on
 * the clipboard as plain text and echo it back, and the paste actions return the current clip's
 * text. The image actions share the text paths, so they copy and paste strings too, and unknown
 * actions return false.
 */
package com.telvovan.commonplugin.plugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 剪切板
 */

public class PasteboardPlugin extends CordovaPlugin {

    /**
     * Action names that the JavaScript side passes to execute.
     */
    private static final String actionCopyString = "copyString";
    private static final String actionPasteString = "pasteString";

    private static final String actionCopyImg = "copyImage";
    private static final String actionPasteImg = "pasteImage";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Looked up from the hosting activity on every call.
        ClipboardManager clipboardManager = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (action.equals(actionCopyString) || action.equals(actionCopyImg)) {
            try {
                String data = args.getString(0);
                // For copyString with args ["abc"], the clipboard gets a clip labelled Text
                // holding "abc", and the success callback receives "abc".
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Text", data));
                callbackContext.success(data);
                return true;
            } catch (JSONException e) {
                // A missing args[0] lands here. After either error result, execute returns false.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
            } catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
            }
            return false;
        }
        if (action.equals(actionPasteString) || action.equals(actionPasteImg)) {
            // an empty clipboard has no description
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            if (clipDescription == null || !clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Without plain text on the clipboard, only this result is sent and the read below
                // is skipped.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
                return true;
            }
            try {
                // Only the first item of the clip is read. An item with no text throws inside the
                // try and is reported as ERROR.
                String pasteText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                callbackContext.success(null == pasteText ? "" : pasteText);
                return true;
            } catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
            }
            return false;
        }

        return false;
    }
}
