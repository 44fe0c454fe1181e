/*
 * Checks a server for a newer app version, asks the user in a dialog, then downloads and installs
 * the package. checkNewApp sends the request through the HttpManager and passes the parsed answer
 * to an UpdateCallback. A found update is kept in mUpdateApp and the manager is handed on, so
 * showDialogFragment can then be called. Confirming downloads into the cache directory with
 * progress on the button, then opens the installer.
 */
package com.telvovan.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorex.dingding.R;
import com.telvovan.updateapp.bean.Result;
import com.telvovan.updateapp.bean.UpdateAppBean;
import com.telvovan.updateapp.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * App更新：GET updateUrl?appKey&appId&version=当前版本名，有新版本弹出更新框，确认后下载apk并安装。
 */
public class UpdateAppManager {
    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final String mAppKey;
    private final String mAppId;
    private final IUpdateDialogFragmentListener mDialogListener;
    /**
     * Null until a check finds an update; showDialogFragment reads it and does nothing while it is
     * null.
     */
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mUpdateUrl = builder.updateUrl;
        mAppKey = builder.appKey;
        mAppId = builder.appId;
        mDialogListener = builder.dialogListener;
        // The HTTP layer is always the default implementation, and Builder offers no way to change
        // it.
        mHttpManager = new DefaultHttpManagerImpl();
    }

    /**
     * 检查更新，有新版本弹出更新框，没有则什么也不做
     */
    public void update() {
        checkNewApp(new UpdateCallback());
    }

    public void checkNewApp(final UpdateCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Empty or null keys are left out of the query; version is always sent, as an empty string
        // when the name can't be read.
        if (!TextUtils.isEmpty(mAppKey)) params.put("appKey", mAppKey);
        if (!TextUtils.isEmpty(mAppId)) params.put("appId", mAppId);
        params.put("version", versionName());
        callback.onBefore();
        mHttpManager.asyncGet(mUpdateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                // onAfter runs first on both success and error, so each onBefore is matched
                // exactly once.
                callback.onAfter();
                Result<UpdateAppBean> r = callback.parseJson(mUpdateUrl, result);
                // An update counts only with a parsed result, non-null data and isUpdate true;
                // anything else goes to noNewApp with the server's message or a fixed default
                // text.
                if (r != null && r.getData() != null && r.getData().isUpdate()) {
                    mUpdateApp = r.getData();
                    callback.hasNewApp(mUpdateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp(r == null || r.getMessage() == null ? "没有新版本" : r.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                // Request failures reach noNewApp too, so callers see them the same way as no
                // update.
                callback.noNewApp(error);
            }
        });
    }

    /**
     * 更新提示框：版本号和更新说明；强制更新时没有"以后再说"
     */
    public void showDialogFragment() {
        if (mUpdateApp == null || mActivity.isFinishing()) return;
        // Captured so the buttons act on this update even if a later check replaces mUpdateApp.
        final UpdateAppBean app = mUpdateApp;
        View view = View.inflate(mActivity, R.layout.dialog_base, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("发现新版本 " + app.getNewVersion());
        ((TextView) view.findViewById(R.id.tv_content)).setText(app.getUpdateLog());
        final Button cancel = view.findViewById(R.id.btn_cancel);
        final Button confirm = view.findViewById(R.id.btn_confirm);
        // Not cancelable, so back and outside taps do nothing; a forced update (isConstraint) also
        // hides cancel, leaving only a finished download to close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(view).setCancelable(false).create();
        cancel.setVisibility(app.isConstraint() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (mDialogListener != null) {
                // Cancel calls both listener methods in this order, while confirming calls
                // neither.
                mDialogListener.onUpdateNotifyDialogCancel(app);
                mDialogListener.onUpdateDialogCancel(app);
            }
        });
        confirm.setOnClickListener(v -> {
            // Both buttons stay disabled while downloading, so a second download can't start and
            // the dialog can't be closed; onError enables them again.
            confirm.setEnabled(false);
            cancel.setEnabled(false);
            download(app, dialog, confirm, cancel);
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.com_transparent);
    }

    private void download(UpdateAppBean app, final AlertDialog dialog, final Button confirm, final Button cancel) {
        mHttpManager.download(app.getApkFileUrl(), mActivity.getCacheDir().getAbsolutePath(), "update.apk", new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                confirm.setText("正在下载");
            }

            @Override
            public void onProgress(float progress, long total) {
                // progress is a fraction, so 0.437 shows 43%; with an unknown total (0 or less)
                // the text is left as it was.
                if (total > 0) confirm.setText("正在下载 " + (int) (progress * 100) + "%");
            }

            @Override
            public void onResponse(File file) {
                dialog.dismiss();
                // Below API 24 the installer gets a file URI, so the file in the private cache is
                // made readable and its folder executable for all apps.
                if (Build.VERSION.SDK_INT < 24) {
                    file.setReadable(true, false);
                    file.getParentFile().setExecutable(true, false);
                }
                install(file);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                // A failed download can be retried with the same button, which runs download
                // again.
                confirm.setText("重新下载");
                confirm.setEnabled(true);
                cancel.setEnabled(true);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the authority, package name plus .provider, must match a FileProvider
        // declared by the app whose paths cover the cache directory, or getUriForFile throws.
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }

    private String versionName() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private String appKey;
        private String appId;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        /** 在主线程调用：回调经主线程的Handler送回 */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
