/*
 * Entry point for app and H5 update checks. getInit keeps one shared instance whose context is
 * replaced on every call, while mAppId, minVersion and mListener persist on it. The deprecated
 * checkVersion overloads start HttpRequestAsyncTask, and checkCordovaResource starts
 * HttpRequestVersionAsyncTask directly. showUploadDialogByVersion picks a dialog from
 * ApkInfo.isForceUpdate(curVersion). Confirming a dialog starts DownloadAPKAsyncTask, while
 * declining an optional update, or having no update, starts the H5 resource check with the stored
 * fields. Those fields must therefore be set through the setters, checkVersion or
 * checkCordovaResource before a dialog can trigger that check.
 */
package com.zalbelor.update.commupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.http.DownloadAPKAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestVersionAsyncTask;

/**
 * 描述：对外提供的方法
 */

public class UpdateManager {

    /**
     * Passed to isForceUpdate by showUploadDialogByVersion. Callers must assign it first,
     * otherwise it is 0.
     */
    public static int curVersion;
    public String mAppId;
    public String minVersion;
    /**
     * These are the codes isForceUpdate is matched against. Any other return value makes the
     * switch do nothing.
     */
    public static final int CHANGE_UPDATE=1;
    public static final int FORCE_UPDATE=2;
    public static final int UN_UPDATE=3;

    /**
     * Because of operator precedence, "update/" is appended only to the property value, and the
     * default is used as written. A property "X/" gives "X/update/". The value is computed once
     * when the class loads, so setting the property later has no effect.
     * HttpRequestManifestAsyncTask appends "mmp/resourceManifest" to it.
     */
    public static String htmlBaseUrl=System.getProperty("dingding.server")==null?"https://update.example/":System.getProperty("dingding.server")+"update/";


    private Context mContext;
    /**
     * Created lazily on the first getInit call and kept for the life of the process.
     */
    private static UpdateManager init;
    private HttpRequestCallBackListener mListener;

    public UpdateManager(Context c){
        this.mContext=c;
    }



    public void setMinVersion(String minVersion){
        this.minVersion=minVersion;
    }

    public void setAppId(String appId){
        this.mAppId=appId;
    }

    /**
     * Each call swaps in the caller's context, so dialogs and tasks use whichever context was
     * passed most recently. Any mAppId, minVersion and mListener set earlier remain.
     */
    public static UpdateManager getInit(Context c){
        if(init==null){
            init=new UpdateManager(c);
        }
        init.mContext=c;
        return init;
    }

    @Deprecated
    public void showUploadDialogByVersion(final AppVersionBean.ApkInfo apkInfo, boolean mCustomerDialog){
        // mContext is cast to Activity, so a non-Activity context throws ClassCastException. Each
        // branch checks isFinishing first, so a finishing activity gets neither a dialog nor a
        // request.
        switch (apkInfo.isForceUpdate(curVersion)){
            case CHANGE_UPDATE:
                if( ((Activity)mContext).isFinishing())
                    return ;
                showChangeUpdateDialog(apkInfo,mCustomerDialog);

                break;
            case FORCE_UPDATE:
                if( ((Activity)mContext).isFinishing())
                    return ;
                showForceUpdateDialog(apkInfo,mCustomerDialog);

                break;
            case UN_UPDATE:
                if( ((Activity)mContext).isFinishing())
                    return ;
                // Uses mListener, mAppId and minVersion stored earlier. Only two parameters are
                // passed, so that task's optional resource version is null.
                HttpRequestVersionAsyncTask httpRequestVersionAsyncTask=new HttpRequestVersionAsyncTask(mContext,mListener);
                httpRequestVersionAsyncTask.execute(mAppId,minVersion);

                break;
        }

    }

    /**
     * In the forced dialog the user can only confirm. The custom layout hides its cancel button,
     * and the default dialog has only a positive button and cannot be cancelled. Confirming starts
     * the APK download.
     */
    private void showForceUpdateDialog(final AppVersionBean.ApkInfo apkInfo, boolean mDialog){
        if (mDialog){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            //加载布局成视图
            View view = View.inflate(mContext, R.layout.dialog_base, null);

            //把View设置为对话框的内容
            builder.setView(view);

            //不可以取消
            builder.setCancelable(false);
            TextView mTvTitle = (TextView)view.findViewById(com.telvovan.mmplib.R.id.tv_title);
            TextView mTvContent = (TextView)view.findViewById(com.telvovan.mmplib.R.id.tv_content);
            Button mBtnCancel = (Button)view.findViewById(com.telvovan.mmplib.R.id.btn_cancel);
            Button mBtnConfirm = (Button)view.findViewById(R.id.btn_confirm);

            //显示对话框
            final AlertDialog dialog = builder.create();
            // Size and background are set after show(), since the dialog applies its default
            // window layout when it is shown.
            dialog.show();

            //设置宽高
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setBackgroundDrawableResource(R.color.com_transparent);

            dialog.getWindow().setAttributes(params);

            // The cancel button is never visible in this dialog, so its listener below cannot be
            // reached by the user.
            mBtnCancel.setVisibility(View.GONE);

            mTvContent.setText(createApkInfo(apkInfo));

            //取消
            mBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpRequestVersionAsyncTask httpRequestVersionAsyncTask=new HttpRequestVersionAsyncTask(mContext,mListener);
                    httpRequestVersionAsyncTask.execute(mAppId,minVersion);
                    dialog.dismiss();
                }
            });

            //确定
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DownloadAPKAsyncTask downloadAPKAsyncTask=new DownloadAPKAsyncTask(mContext);
                    downloadAPKAsyncTask.execute(apkInfo);
                    dialog.dismiss();
                }
            });
        }else{
            //默认对话框
            new AlertDialog.Builder(mContext)
                    .setTitle("发现新版本")
                    .setMessage(createApkInfo(apkInfo))
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadAPKAsyncTask downloadAPKAsyncTask=new DownloadAPKAsyncTask(mContext);
                            downloadAPKAsyncTask.execute(apkInfo);

                        }
                    }).setCancelable(false).show();
        }


    }

    /**
     * In the optional dialog, declining (the custom cancel button or the default negative button)
     * dismisses it and starts the H5 resource check, while confirming starts the APK download.
     */
    private void showChangeUpdateDialog(final AppVersionBean.ApkInfo apkInfo, boolean mDialog){
        if (mDialog){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            //加载布局成视图
            View view = View.inflate(mContext, R.layout.dialog_base, null);

            //把View设置为对话框的内容
            builder.setView(view);

            //不可以取消
            builder.setCancelable(false);
            TextView mTvTitle = (TextView)view.findViewById(com.telvovan.mmplib.R.id.tv_title);
            TextView mTvContent = (TextView)view.findViewById(com.telvovan.mmplib.R.id.tv_content);
            Button mBtnCancel = (Button)view.findViewById(com.telvovan.mmplib.R.id.btn_cancel);
            Button mBtnConfirm = (Button)view.findViewById(R.id.btn_confirm);

            //显示对话框
            final AlertDialog dialog = builder.create();
            dialog.show();

            //设置宽高
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setBackgroundDrawableResource(R.color.com_transparent);

            dialog.getWindow().setAttributes(params);

            mTvContent.setText(createApkInfo(apkInfo));

            //取消
            mBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpRequestVersionAsyncTask httpRequestVersionAsyncTask=new HttpRequestVersionAsyncTask(mContext,mListener);
                    httpRequestVersionAsyncTask.execute(mAppId,minVersion);
                    dialog.dismiss();
                }
            });

            //确定
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DownloadAPKAsyncTask downloadAPKAsyncTask=new DownloadAPKAsyncTask(mContext);
                    downloadAPKAsyncTask.execute(apkInfo);
                    dialog.dismiss();
                }
            });
        }else{
            new AlertDialog.Builder(mContext)
                    .setTitle("发现新版本")
                    .setMessage(createApkInfo(apkInfo))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadAPKAsyncTask downloadAPKAsyncTask=new DownloadAPKAsyncTask(mContext);
                            downloadAPKAsyncTask.execute(apkInfo);

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining the app update still goes on to check for H5 resource updates,
                    // with the fields stored on this instance.
                    HttpRequestVersionAsyncTask httpRequestVersionAsyncTask=new HttpRequestVersionAsyncTask(mContext,mListener);
                    httpRequestVersionAsyncTask.execute(mAppId,minVersion);
                    dialog.dismiss();

                }
            }).setCancelable(false).show();
        }


    }
    /**
     * 检测app版本更新
     * @param appId 平台分配的id
     * @param minVersion app的版本号
     * @param resVersion 返回给下载APK的方法
     * @param listener 回调
     */
    @Deprecated
    public void checkVersion(String appId, String minVersion, String resVersion, String extra, HttpRequestCallBackListener listener){
        // The listener is kept so that dialog buttons shown later can pass it to the H5 check.
        // This overload always passes false where the other overload passes its mDialog argument.
        // The task receives appId, minVersion, resVersion and extra in that order.
        mListener=listener;
        HttpRequestAsyncTask httpRequestAsyncTask=new HttpRequestAsyncTask(mContext,mListener,false);
        httpRequestAsyncTask.execute(appId,minVersion,resVersion,extra);
    }

    /**
     * 检测app版本更新
     * @param appId 平台分配的id
     * @param minVersion app的版本号
     * @param resVersion 返回给下载APK的方法
     * @param listener 回调
     */
    @Deprecated
    public void checkVersion(String appId, String minVersion, String resVersion, String extra, HttpRequestCallBackListener listener,boolean mDialog){
        mListener=listener;
        HttpRequestAsyncTask httpRequestAsyncTask=new HttpRequestAsyncTask(mContext,mListener,mDialog);
        httpRequestAsyncTask.execute(appId,minVersion,resVersion,extra);
    }

    /**
     * 检查h5资源更新
     */
    public void checkCordovaResource(String appId, String minVersion,String resVersion,HttpRequestCallBackListener listener){

        // Stores these values on the shared instance so that later dialog actions reuse them.
        mAppId=appId;
        this.minVersion=minVersion;
        this.mListener=listener;
        // Only logs and goes on. A null context then fails in the HttpRequestVersionAsyncTask
        // constructor when it opens SharedPreferences.
        if(mContext==null){
            Log.e("updateManager","context is null");
        }
        Log.i("devlog","开始检查 h5更新");

        new HttpRequestVersionAsyncTask(mContext,listener).execute(appId,minVersion,resVersion);


    }


    private String createApkInfo(AppVersionBean.ApkInfo apkInfo){
        // Turns each ";"-separated item into its own line. "Fix A;Fix B" becomes "Fix A\nFix B\n",
        // and "A;B;" gives the same result because split drops trailing empty strings. A null
        // version info throws here.
        String[] strings=apkInfo.getVersionInfo().split(";");
        StringBuilder builder=new StringBuilder();
        for(int index=0;index<strings.length;index++){
            builder.append(strings[index]);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Fills the screen width and the display height minus the top of the visible frame. For
     * example, a height of 1920 with rect.top 72 gives 1848. The context must be an Activity.
     */
    private void setParams(ViewGroup.LayoutParams params){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        params.height = dm.heightPixels - rect.top;
        params.width = dm.widthPixels;
    }
}
