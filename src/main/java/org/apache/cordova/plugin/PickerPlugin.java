/*
 * Turns three web-page actions into native selection widgets and returns the user's choice through
 * the callback. The widgets are a wheel picker built from JSON, an action sheet of strings and a
 * popup menu anchored in the toolbar. Wheel-picker button presses are also forwarded to an
 * optional IPickerPlugin. The popup menu needs that plugin's AppBarLayout, so setPickerPlugin must
 * be called before "popover" is used.
 */
package org.apache.cordova.plugin;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.telvovan.component.pickerview.PickerDialogFragment;
import com.telvovan.component.pickerview.PickerViewUtils;
import com.telvovan.component.pickerview.wheelview.common.WheelData;
import com.telvovan.ui.actionsheet.ActionSheetBuilder;
import com.telvovan.ui.actionsheet.ActionSheetCallback;
import com.telvovan.ui.popup.CommonPopupContent;
import com.telvovan.ui.popup.CommonPopupItemClickListener;
import com.telvovan.ui.popup.CommonPopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表选择器相关
 * "picker"
 * "popPicker"
 * "popover"
 */
public class PickerPlugin extends CordovaPlugin {

    public static final String ACTION_PICK = "picker";
    public static final String ACTION_POP_PICK = "popPicker";
    public static final String ACTION_POP_OVER = "popover";

    /**
     * Optional for "picker", where it is null-checked, but dereferenced without a check by
     * "popover".
     */
    private IPickerPlugin pickerPlugin;

    public void setPickerPlugin(IPickerPlugin pickerPlugin) {
        this.pickerPlugin = pickerPlugin;
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (ACTION_PICK.equals(action)) {
            // A null args array skips this branch and reaches the final return false.
            if(args != null){
                // The whole args array is handed to PickerViewUtils to build the wheels. mActivity
                // must be a BaseCordovaWebActivity to supply the fragment manager.
                PickerViewUtils.showPickerViewFromJson(((BaseCordovaWebActivity) mActivity).getSupportFragmentManager(),
                        new PickerDialogFragment.PickerViewListener() {
                            @Override
                            public void onLeftClick() {
                                // Cancel is reported as an error result before the listener is
                                // notified.
                                callbackContext.error("user click cancel btn");
                                if ( pickerPlugin != null ){
                                    pickerPlugin.onLeftClick();
                                }
                            }

                            @Override
                            public void onRightClick(List<WheelData> datas) {
                                try{
                                    // Each selected WheelData becomes one object with "value" and
                                    // "label" keys, in order. An empty or null selection sends no
                                    // result and skips the listener, which is notified only after
                                    // success.
                                    if (datas != null && !datas.isEmpty()) {
                                        JSONArray jsonArray = new JSONArray();
                                        for (WheelData wheelData : datas) {
                                            JSONObject obj = new JSONObject();
                                            obj.put("value",wheelData.getValue());
                                            obj.put("label",wheelData.getLabel());
                                            jsonArray.put(obj);
                                        }
                                        callbackContext.success(jsonArray);
                                        if ( pickerPlugin != null ){
                                            pickerPlugin.onRightClick(datas);
                                        }

                                    }
                                }catch (JSONException e){
                                    // A JSONException while building the result is only printed,
                                    // and the callback gets no result.
                                    e.printStackTrace();
                                }

                            }
                        }, args);
                return true;
            }
        }else if (ACTION_POP_PICK.equals(action)) {
            if(checkParamVaild(args, 2, callbackContext)){
                // Expects a title and an array of strings, for example ["Pick",["A","B"]]. Each
                // item is read with getString, and the item count is passed to setMaxShowItem.
                String title = args.getString(0);
                JSONArray datas = args.getJSONArray(1);
                List<String> data = new ArrayList<String>();
                int length = datas.length();
                for (int i = 0; i < length; i++) {
                    data.add(datas.getString(i));
                }
                ActionSheetBuilder builder = new ActionSheetBuilder();
                builder.setActionSheetCallback(new ActionSheetCallback() {
                    @Override
                    public void callback(CharSequence text, int which) {
                        callbackContext.success(which);
                    }
                }).setCancelText("取消").setTitle(title).
                        setMaxShowItem(length).setData(data).
                        show((FragmentActivity) mActivity);
            }
            return true;
        } else if ( ACTION_POP_OVER.equals(action)){
            if(checkParamVaild(args, 2, callbackContext)){
                // Expects an item array and a config object, for example
                // [[{"text":"Edit","icon":null,"disabled":false}],{"mode":"dark"}]. Each item
                // needs "text" and "disabled"; "icon" may be null or absent.
                CordovaArgs cordovaArgs = new CordovaArgs(args);
                JSONArray datas = cordovaArgs.getJSONArray(0);
                JSONObject config = cordovaArgs.getJSONObject(1);
                String mode = config.isNull("mode") ? "" : config.getString("mode");
                // Dark mode is chosen only when the config mode equals "dark"; a null or missing
                // mode means the light style.
                boolean isDarkModle = !cordovaArgs.isNull(1) && !TextUtils.isEmpty(mode) && "dark".equals(mode);
                // An empty item array shows nothing, yet the action is still reported as handled.
                if ( datas != null && datas.length() > 0 ){
                    final List<CommonPopupContent> data = new ArrayList<>();
                    for ( int i = 0;i < datas.length(); i ++){
                        JSONObject tip = datas.getJSONObject(i);
                        final String icon = tip.isNull("icon")?"":tip.getString("icon");
                        String text = tip.getString("text");
                        boolean disabled = tip.getBoolean("disabled");
                        CommonPopupContent content = new CommonPopupContent(text,0,icon);
                        // A disabled item is still added but marked as not enabled, so indexes in
                        // data match the input array.
                        content.enable = !disabled;
                        data.add(content);
                    }
                    // The Runnable captures this copy; it and the item list are read later on the
                    // UI thread.
                    boolean finalIsDarkModle = isDarkModle;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The popup is anchored to the second child of the Toolbar that must
                            // be the app bar's first child.
                            Toolbar toolbar = (Toolbar) PickerPlugin.this.pickerPlugin.getAppBarLayout().getChildAt(0);
                            View longClickView = toolbar.getChildAt(1);
                            new CommonPopupMenu.Builder(mActivity)
                                    .setData(data)
                                    .setDarkModle(finalIsDarkModle)
                                    .setListener(new CommonPopupItemClickListener() {
                                        @Override
                                        public void clickItem(int position) {
                                            // The tapped position is returned exactly as
                                            // CommonPopupMenu reports it.
                                            callbackContext.success(position);
                                        }
                                    }).show(longClickView);
                        }

                    });
                }
            }
            return true;
        }


        // Unmatched actions, and "picker" with null args, return false, which Cordova treats as an
        // invalid action.
        return false;
    }


}
