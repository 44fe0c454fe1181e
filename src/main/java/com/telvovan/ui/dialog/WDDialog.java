/*
 * Static helpers for three kinds of AlertDialog: a single shared progress dialog, self-dismissing
 * prompt dialogs with an icon and text, and plain confirm dialogs. The progress dialog lives in
 * one static field. Showing returns the existing one while the field is set, and cancelling or
 * dismissProgressDialog clears the field so the next call builds a new one. Prompt and confirm
 * dialogs are not tracked. Prompts close themselves after a delay, guarded like the progress
 * dismissal against a finishing activity.
 */
package com.telvovan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.library.R;

public class WDDialog {

    /**
     * dialog
     */
    private static AlertDialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, true, "加载中...");
    }

    public static AlertDialog showProgressDialog(Context context, boolean cancelable, String tips) {
        // While a dialog is tracked, a second call returns it unchanged and ignores the new
        // cancelable and tips values.
        if (progressDialog != null) {
            return progressDialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_ui_CustomProgressDialog);
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The field is cleared only if the cancelled dialog is still the tracked one, so a
                // late cancel cannot drop a newer dialog.
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
            }
        });
        progressDialog = builder.create();
        if (cancelable) {
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // The dialog is shown before its window content is replaced, so the custom layout
        // overrides the one AlertDialog installs on first show.
        progressDialog.show();

        Window window = progressDialog.getWindow();
        if (window == null) {
            throw new RuntimeException("AlertDialog.getWindow() is Null");
        }
        window.setContentView(R.layout.wd_ui_layout_dialog_progress);
        TextView tvLoading = (TextView) window.findViewById(R.id.tv_loading);
        if (TextUtils.isEmpty(tips)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(tips);
        }
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        // Dismisses only a showing dialog whose context unwraps to an activity that is not
        // finishing. In every case the field is cleared afterwards so a new dialog can be shown.
        if (progressDialog != null && progressDialog.isShowing()
                && !scanForActivity(progressDialog.getContext()).isFinishing()) {
            dismissSafely();
        }
        progressDialog = null;
    }

    private static void dismissSafely() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    public static void showPromptFailureDialog(Context context) {
        showPromptFailureDialog(context, "操作失败");
    }

    public static void showPromptFailureDialog(Context context, String promptText) {
        // Failure and success prompts share the same cancelable, 1500 ms auto-dismiss setup and
        // differ only in icon and default text.
        showPromptDialog(context, promptText, true, R.drawable.wd_ui_prompt_failure, 1500);
    }

    public static void showPromptSuccessDialog(Context context) {
        showPromptSuccessDialog(context, "操作成功");
    }

    public static void showPromptSuccessDialog(Context context, String promptText) {
        showPromptDialog(context, promptText, true, R.drawable.wd_ui_prompt_success, 1500);
    }

    /**
     * Each call builds a new, untracked dialog, so several prompts can be on screen at once.
     * delayMillis sets how long each stays before the automatic dismissal.
     */
    public static void showPromptDialog(Context context, String promptText, boolean cancelable, int drawableId, int delayMillis) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_ui_CustomProgressDialog);
        builder.setCancelable(cancelable);
        final AlertDialog alertDialog = builder.create();
        if (cancelable) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window == null) {
            throw new RuntimeException("AlertDialog.getWindow() is Null");
        }
        window.setContentView(R.layout.wd_ui_layout_dialog_prompt);
        ImageView imgPrompt = (ImageView) window.findViewById(R.id.img_prompt);
        TextView tvPrompt = (TextView) window.findViewById(R.id.tv_prompt);
        imgPrompt.setImageResource(drawableId);
        if (TextUtils.isEmpty(promptText)) {
            tvPrompt.setVisibility(View.GONE);
        } else {
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(promptText);
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alertDialog.show();

        // dismiss the prompt automatically after the delay
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's Looper, so this must be called from a
        // thread that has one, normally the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dismissal is skipped if the user already closed the prompt or its activity
                // is finishing, and any exception from dismiss is ignored.
                if (alertDialog != null && alertDialog.isShowing()
                        && !scanForActivity(alertDialog.getContext()).isFinishing()) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, delayMillis);
    }


    public static AlertDialog showConfirmDialog(Context context,String message) {
        // The shorthand overloads fill in the default positive label, no negative button and no
        // listeners, and an empty title is left out.
        return showConfirmDialog(context,"", message, "确定", "", null, null);
    }

    public static AlertDialog showConfirmDialog(Context context,String title, String message) {
        return showConfirmDialog(context,title, message, "确定", "", null, null);
    }

    public static AlertDialog showConfirmDialog(Context context,String title, String message, DialogInterface.OnClickListener positiveButtonClickListener) {
        return showConfirmDialog(context,title, message, "确定", "", positiveButtonClickListener, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positiveText, String negativeText,
                                          DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener) {
        // The title and each button are added only when their text is non-empty, so the short
        // overloads produce a single-button dialog. show creates and displays it in one step.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveButtonClickListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeButtonClickListener);
        }
        return builder.show();
    }

    /**
     * Walks down ContextWrapper base contexts until it finds an Activity. It returns null for a
     * null context or when the chain ends without one.
     */
    private static Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
