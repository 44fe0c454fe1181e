/*
 * Holds every setting the iOS-style dialog reads, written by IosDialogBuilder and read by
 * IosStyleFragmentDialog through package-private fields. getClearConfig returns a new instance
 * with defaults: a dark grey title color, an empty title and message, the two default button
 * labels, the cancel button hidden and the message centred. Fields that reset does not touch keep
 * Java defaults, 0 for colors and text size and null for the view and listeners, and the dialog
 * reads those as unset.
 */
package com.telvovan.ui.dialog.ios;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * @Note IosStyleConfig
 */
class IosStyleConfig {

    public static IosStyleConfig getClearConfig() {
        IosStyleConfig config = new IosStyleConfig();
        config.reset();
        return config;
    }

    private void reset() {
        //顶部标题颜色
        titleColor = Color.parseColor("#333333");
        title = "";
        message = "";
        cancel = "取消";
        commit = "确定";
        visibleCancel = false;
        messageGravity = Gravity.CENTER;
    }

    /**
     * 顶部标题
     */
    CharSequence title;

    /**
     * 中间文字
     */
    CharSequence message;
    /**
     * 取消按钮
     */
    CharSequence cancel;
    /**
     * 提交按钮
     */
    CharSequence commit;
    /**
     * 顶部标题文字颜色
     */
    int titleColor;
    /**
     * 中间信息文字颜色
     */
    int messageColor;
    /**
     * 中间信息对齐方式
     */
    int messageGravity;
    /**
     * 取消按钮文字颜色
     */
    int cancelColor;
    /**
     * 确认按钮文字颜色
     */
    int commitColor;
    /**
     * 按钮文字大小
     */
    int buttonTextSize;
    /**
     * 自定义的view
     */
    View view;
    /**
     * 确认点击事件监听
     */
    DialogInterface.OnClickListener onClickCommit;
    /**
     * 取消点击事件监听
     */
    DialogInterface.OnClickListener onClickCancel;
    /**
     * 取消按钮是否展示
     */
    boolean visibleCancel;

    /**
     * Private, so code outside this class gets instances only through getClearConfig.
     */
    private IosStyleConfig() {
        reset();
    }

    private static final class InstanceHolder {
        private static final IosStyleConfig INSTANCE = new IosStyleConfig();
    }

}
