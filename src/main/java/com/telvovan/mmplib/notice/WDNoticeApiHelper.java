/*
 * Fetches the notices configured for an app id and shows each one that is due as a dialog,
 * remembering when it was last shown. The request runs on an IO thread and its response is handled
 * on the main thread. Each notice goes through judgeShowOrNot, which compares it with the record
 * saved under its id in mBeanSave. showNotice then displays it and writes that record back. The
 * inherited mContext must be a FragmentActivity.
 */
package com.telvovan.mmplib.notice;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telvovan.mmplib.splashview.http.ApiService;
import com.telvovan.mmplib.splashview.http.NoticeBean;
import com.telvovan.mmplib.splashview.http.SplashApiHelper;
import com.telvovan.ui.dialog.ios.IosDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: 公告管理器
 */
public class WDNoticeApiHelper extends SplashApiHelper {


    /**
     * 60,000 milliseconds.
     */
    public static final long ONE_MINUTE_MILLIONS = 1000 * 60;
    /**
     * 3,600,000 milliseconds; turns a notice's checkTime, given in hours, into milliseconds.
     */
    public static final long ONE_HOUR_MILLIONS = 1000 * 60 * 60;


    /**
     * 获取多个公告
     *
     * @param appId 申请到的mmpId
     */
    public void getNotice(String appId) {
        if (TextUtils.isEmpty(appId))
            return;
        // Checked before any request is sent, because showNotice casts mContext to
        // FragmentActivity to show the dialog.
        if (!(mContext instanceof FragmentActivity)) throw new IllegalArgumentException("context must be activity");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appId", appId);

        // Observing on the main thread lets the Toast and the dialogs run from the callbacks.
        retrofit.create(ApiService.class)
                .getOneNotice(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NoticeBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; String.valueOf turns a null message into
                        // "null".
                        Log.e("WDNoticeApiHelper", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Response<NoticeBean> response) {
                        if (response.isSuccessful()) {
                            Log.e("WDNoticeApiHelper", response.body().toString());
                            List<NoticeBean.DataBean> data = response.body().getData();
                            // Notices are judged in list order, so one response can open several
                            // dialogs.
                            for (NoticeBean.DataBean dataBean : data) {
                                judgeShowOrNot(dataBean);
                            }
                        } else {
                            // For a non-2xx response, the HTTP status code is shown to the user.
                            Toast.makeText(mContext, "服务器异常" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 判断此条公告是否需要显示给用户
     *
     * @param dataBean 公告
     */
    private void judgeShowOrNot(NoticeBean.DataBean dataBean) {
        // Null when this notice has never been shown, since showNotice writes under the same key.
        NoticeBean.DataBean dataBeanSave = mBeanSave.getDataBean("wd_notice_" + dataBean.getId(), NoticeBean.DataBean.class);
        switch (dataBean.getCheckType()) {
            case "once":
                // A "once" notice is shown when no record exists for its id.
                if (dataBeanSave == null)
                    showNotice(dataBean);
                if (dataBeanSave != null && !dataBeanSave.getId().equals(dataBean.getId()))
                    showNotice(dataBean);
                break;
            case "cycle":
                if (dataBeanSave == null) {
                    showNotice(dataBean);
                } else {
                    // Example: a checkTime of 24 gives 86,400,000 ms, so the notice reappears a
                    // day after its saved showTime.
                    long checkTime = dataBean.getCheckTime() * ONE_HOUR_MILLIONS;
                    long showTime = Long.parseLong(dataBeanSave.showTime);
                    if (System.currentTimeMillis() - showTime >= checkTime)
                        showNotice(dataBean);
                }
                break;
            // Shown on every fetch; unrecognised check types show nothing.
            case "everyTime":
                showNotice(dataBean);
                break;
        }
    }

    /**
     * 显示
     *
     * @param dataBean 公告
     */
    private void showNotice(NoticeBean.DataBean dataBean) {
        // No record is saved when this returns early, so the notice stays due for the next fetch.
        if (mContext == null || ((Activity) mContext).isFinishing()) return;
        new IosDialogBuilder()
                .setTitle(dataBean.getNoticeTitle())
                .setMessage(dataBean.getContent())
                .show(((FragmentActivity) mContext));
        // Stored as a millisecond string, which the "cycle" branch parses back.
        dataBean.showTime = String.valueOf(System.currentTimeMillis());
        mBeanSave.setDataBean("wd_notice_" + dataBean.getId(), dataBean);
    }
}
