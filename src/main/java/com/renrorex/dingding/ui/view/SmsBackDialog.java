/*
 * A builder that configures and shows its own dialog inside the constructor, so creating an
 * instance is enough to display it.
 */
package com.renrorex.dingding.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 描述：
 * 短信验证码页面点击返回时的确认对话框
 *
 */
public class SmsBackDialog extends AlertDialog.Builder{

    public SmsBackDialog(final Activity context) {
        super(context);
        // Not cancelable, so back or an outside touch cannot dismiss it and only the two buttons
        // close it.
        this.setCancelable(false)
                .setMessage("验证码短信可能略有延迟，确定返回并重新开始？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes the given activity after dismissing the dialog.
                context.finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

}
