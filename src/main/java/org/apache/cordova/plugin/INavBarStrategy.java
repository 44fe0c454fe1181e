/*
 * Defines the navigation bar operations a page can request: showing, hiding and titling the bar,
 * colouring it, and adding or removing the left and right buttons with their click actions. Most
 * methods take the hosting Activity and the CallbackContext to answer on. The two right-button
 * setters take neither, and getAppBarLayout returns the bar view itself.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;

import org.apache.cordova.CallbackContext;

/**
 * 导航栏相关策略
 */
public interface INavBarStrategy {

    void showTitle(Activity activity, boolean animated, CallbackContext callbackContext);

    void hideTitle(Activity activity, boolean animated, CallbackContext callbackContext);

    void setTitleName(Activity activity, String title, CallbackContext callbackContext);

    void setTitleColor(Activity activity, int titleColor, CallbackContext callbackContext);

    /**
     * 左侧返回按钮的点击事件
     * @param click 空则回调callbackContext，否则 javascript:、http 或 native 开头的地址
     */
    void addLeftBackButtonActionEvent(Activity activity, String click, CallbackContext callbackContext);

    void removeLeftBackButtonActionEvent(Activity activity, CallbackContext callbackContext);

    /**
     * @param rightName 按钮文字，为空时显示图片
     * @param imagePath 图片：网络地址、base64或H5目录下的路径
     * @param click     点击事件，同addLeftBackButtonActionEvent
     */
    void addRightButton(Activity activity, String rightName, String imagePath, String click, CallbackContext callbackContext);

    void removeRightButton(Activity activity, CallbackContext callbackContext);

    void setBackgroundcolor(Activity activity, int backgroundColor, CallbackContext callbackContext);

    void setBackgroundDrawable(Activity activity, Drawable backgroundDrawable, CallbackContext callbackContext);

    /**
     * Unlike most methods here, this setter and setRightButtonColor get no Activity or callback,
     * so they report no result to the page.
     */
    void setRightButtonEnable(boolean enable);

    void setRightButtonColor(int buttonColor);

    /**
     * 没有时返回null
     */
    AppBarLayout getAppBarLayout();
}
