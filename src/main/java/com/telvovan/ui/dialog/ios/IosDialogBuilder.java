/*
 * Gathers the settings of an iOS-style dialog into one IosStyleConfig and then opens an
 * IosStyleFragmentDialog that renders them. Each setter writes one field and returns the builder,
 * so calls can be chained in any order. Fields never set keep the values from getClearConfig. show
 * passes this same config object to the fragment rather than a copy, so later setter calls change
 * the object the open dialog reads from.
 */
package com.telvovan.ui.dialog.ios;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * @Note 仿ios dialog builder
 */
public class IosDialogBuilder {

    private IosStyleConfig mConfig;

    public IosDialogBuilder() {
        // Every builder gets its own new config, so settings from one builder never leak into
        // another.
        this.mConfig = IosStyleConfig.getClearConfig();
    }

    /**
     * 顶部标题
     *
     * @param title 显示内容
     */
    public IosDialogBuilder setTitle(CharSequence title) {
        this.mConfig.title = title;
        return this;
    }

    /**
     * 中间信息
     *
     * @param message 显示内容
     */
    public IosDialogBuilder setMessage(CharSequence message) {
        this.mConfig.message = message;
        return this;
    }

    /**
     * 确认按钮文字 默认是“确定”
     *
     * @param commit 显示内容
     */
    public IosDialogBuilder setCommit(CharSequence commit) {
        this.mConfig.commit = commit;
        return this;
    }

    /**
     * 设置取消按钮的内容 设置后自动展示取消按钮 默认是“取消”
     */
    public IosDialogBuilder setCancel(CharSequence cancel) {
        this.mConfig.cancel = cancel;
        // Giving cancel text also turns the cancel button on; a later setVisibleCancel(false)
        // hides it again, because the last call wins.
        this.mConfig.visibleCancel = true;
        return this;
    }

    /**
     * 设置按钮文字大小
     *
     * @param buttonTextSize 按钮文字大小 单位默认为sp
     */
    public IosDialogBuilder setButtonTextSize(int buttonTextSize) {
        // The value goes straight to TextView.setTextSize, which reads it as sp; 0 leaves the
        // buttons at the layout's size because setButton skips 0.
        this.mConfig.buttonTextSize = buttonTextSize;
        return this;
    }

    /**
     * 顶部标题文字颜色
     */
    public IosDialogBuilder setTitleColor(int titleColor) {
        this.mConfig.titleColor = titleColor;
        return this;
    }

    /**
     * 确认按钮文字颜色
     */
    public IosDialogBuilder setCommitColor(int commitColor) {
        // Commit, cancel and message colors treat 0 as unset and keep the layout or default color;
        // the title color is always applied and starts as #333333.
        this.mConfig.commitColor = commitColor;
        return this;
    }

    /**
     * 取消按钮文字颜色
     */
    public IosDialogBuilder setCancelColor(int cancelColor) {
        this.mConfig.cancelColor = cancelColor;
        return this;
    }

    /**
     * 中间信息文字颜色
     */
    public IosDialogBuilder setMessageColor(int messageColor) {
        this.mConfig.messageColor = messageColor;
        return this;
    }

    /**
     * 中间信息对齐方式
     */
    public IosDialogBuilder setMessageGravity(int messageGravity) {
        // Takes a Gravity constant and defaults to Gravity.CENTER.
        this.mConfig.messageGravity = messageGravity;
        return this;
    }

    /**
     * 设置取消按钮是否展示
     *
     * @param visibleCancel true 展示 false 不展示 默认false
     */
    public IosDialogBuilder setVisibleCancel(boolean visibleCancel) {
        this.mConfig.visibleCancel = visibleCancel;
        return this;
    }

    /**
     * 确认按钮点击事件
     */
    public IosDialogBuilder setCommitListener(DialogInterface.OnClickListener onClickCommit) {
        this.mConfig.onClickCommit = onClickCommit;
        return this;
    }

    /**
     * 取消按钮点击事件
     */
    public IosDialogBuilder setCancelListener(DialogInterface.OnClickListener onClickCancel) {
        this.mConfig.onClickCancel = onClickCancel;
        return this;
    }

    /**
     * 自定义布局 添加到中间信息下方
     */
    public IosDialogBuilder setView(View view) {
        // The view is appended below the message in the dialog's content column, before the bottom
        // spacer.
        this.mConfig.view = view;
        return this;
    }

    /**
     * 显示
     */
    public IosStyleFragmentDialog show(FragmentActivity activity) {
        // The config is set before show, so isAdded is still false and the first render happens in
        // the fragment's onActivityCreated.
        IosStyleFragmentDialog fragment = IosStyleFragmentDialog.newInstance();
        fragment.setConfig(this.mConfig);
        fragment.show(activity.getSupportFragmentManager(), "IosStyleFragmentDialog");
        return fragment;
    }

}
