/*
 * Static helpers that build and show three kinds of AlertDialog: a loading dialog kept in one
 * shared static field, a short-lived prompt with an icon that closes itself after a delay, and a
 * standard confirm dialog with an optional title and buttons. The progress and prompt dialogs use
 * a custom style and replace the dialog window's content with a library layout after showing it.
 * Only the progress dialog keeps state between calls. Its field is set on creation and cleared by
 * its dismiss listener, so showProgressDialog and dismissProgressDialog are meant to be used as a
 * pair.
 */
package com.privezo.library;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class WDDialog {

    /**
     * Holds the one live progress dialog, or null when none is showing; only the dismiss listener
     * set in showProgressDialog clears it.
     */
    private static AlertDialog progressDialog;

    //******************************************* progress dialog *******************************************//

    /**
     * 显示加载对话框，可以触摸取消
     */
    public static void showProgressDialog(Context context) {
        showProgressDialog(context, true, "加载中...");
    }

    /**
     * If a dialog already exists it is returned untouched, so a second call with different text or
     * cancel flag changes nothing. Otherwise a new one is created, shown and stored; null or empty
     * text hides the label.
     */
    public static AlertDialog showProgressDialog(Context context, boolean cancel, String text) {
        if (progressDialog != null) {
            return progressDialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_dialog_CustomProgressDialog);
        builder.setCancelable(cancel);

        progressDialog = builder.create();
        if (cancel) {
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window == null) {
            throw new RuntimeException("AlertDialog.getWindow() is Null");
        }
        // The content view is set after show(), since the AlertDialog installs its own content
        // when first shown and would otherwise replace this layout.
        window.setContentView(R.layout.wd_dialog_layout_dialog_progress);
        TextView tvLoading = window.findViewById(R.id.tv_loading);
        if (TextUtils.isEmpty(text)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(text);
        }
        // Clearing the field on any dismiss, whether from dismissProgressDialog, the back key or
        // an outside touch, lets the next call build a fresh dialog.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Does nothing when no progress dialog is showing; the field itself is reset by the dismiss
     * listener, not here.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //******************************************* 提示 dialog *******************************************//

    public static void showPromptFailureDialog(Context context) {
        showPromptFailureDialog(context, "操作失败");
    }

    /**
     * The failure and success prompts differ only in their icon; both are cancelable and stay for
     * 1500 ms.
     */
    public static void showPromptFailureDialog(Context context, String promptText) {
        showPromptDialog(context, promptText, true, R.drawable.wwd_dialog_prompt_failure, 1500);
    }

    public static void showPromptSuccessDialog(Context context) {
        showPromptSuccessDialog(context, "操作成功");
    }

    public static void showPromptSuccessDialog(Context context, String promptText) {
        showPromptDialog(context, promptText, true, R.drawable.wd_dialog_prompt_success, 1500);
    }

    /**
     * 显示提示对话框，可以触摸取消
     */
    public static void showPromptDialog(Context context, String text, boolean cancel, int resId, int showTime) {
        // Each call builds an independent dialog that is not kept in any field, so several prompts
        // can be on screen at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_dialog_CustomProgressDialog);
        builder.setCancelable(cancel);
        final AlertDialog promptDialog = builder.create();

        if (cancel) {
            promptDialog.setCanceledOnTouchOutside(true);
        }
        promptDialog.show();
        Window window = promptDialog.getWindow();

        if (window == null) {
            throw new RuntimeException("AlertDialog.getWindow() is Null");
        }
        window.setContentView(R.layout.wd_dialog_layout_dialog_prompt);

        ImageView imageView = window.findViewById(R.id.img_prompt);
        TextView tvPrompt = window.findViewById(R.id.tv_prompt);

        imageView.setImageResource(resId);
        if (TextUtils.isEmpty(text)) {
            tvPrompt.setVisibility(View.GONE);
        } else {
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(text);
        }
        promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        promptDialog.show();

        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread,
        // normally the main one. The pending dismiss is dropped once the prompt's window is
        // detached, whether the user closed it or its activity went away.
        final Handler handler = new Handler();
        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                promptDialog.dismiss();
            }
        };
        window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(dismissRunnable);
            }
        });
        // showTime is in milliseconds. With the 1500 passed by the success and failure helpers,
        // the prompt closes after 1.5 seconds unless it was dismissed sooner.
        handler.postDelayed(dismissRunnable, showTime);
    }

    //******************************************* confirm dialog *******************************************//

    public static AlertDialog showConfirmDialog(Context context, String content) {
        return showConfirmDialog(context, "", content, "确定", "", null, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String content) {
        return showConfirmDialog(context, title, content, "确定", "", null, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, content, "确定", "", listener, null);
    }

    /**
     * A null or empty title, positiveText or negativeText leaves that part out. The shorter
     * overloads pass an empty negative text, so they show a single positive button. A null
     * listener still adds the button, and tapping it just closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String content, String positiveText, String negativeText, DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, listenerPositive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, listenerNegative);
        }
        // builder.show() creates and shows the dialog in one step and returns it, so callers can
        // dismiss it later.
        return builder.show();
    }

}
