/*
 * Builds a Retrofit client for the splash host, then fetches an app's ad configuration and drives
 * a splash view with it. initNet and setSplashView must both run first: without a view no request
 * is made, and without initNet the view is dismissed at once. The answer arrives on the main
 * thread. There the first ad is shown, or on any other result or error the view is dismissed.
 */
package com.telvovan.mmplib.splashview.http;

import android.content.Context;
import android.util.Log;

import com.telvovan.mmplib.splashview.WDSplashView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the mmp host for the app's splash ad and shows it in the splash view. No ad, or a failed
 * request, dismisses the splash, so its jumpOver() always comes.
 */
public class SplashApiHelper {

    protected Context mContext;
    protected Retrofit retrofit;
    protected BeanSave mBeanSave;
    private WDSplashView mSplashView;

    public void initNet(Context context) {
        mContext = context;
        mBeanSave = new BeanSave(context);
        // the app's one runtime setting: the stand-in server's splash/ when -Ddingding.server is set
        String server = System.getProperty("dingding.server");
        retrofit = new Retrofit.Builder()
                .baseUrl(server == null ? "https://mmp.example/splash/" : server + "splash/")
                .client(new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public void setSplashView(WDSplashView splashView) {
        mSplashView = splashView;
    }

    /**
     * @param adKey the app's mmp appId
     */
    public void getAdConfigAndShow(String adKey) {
        // Read once into a final local, so the callbacks use the view that was set when the
        // request started, even if setSplashView replaces it meanwhile.
        final WDSplashView splashView = mSplashView;
        if (splashView == null) return;
        if (retrofit == null) {
            splashView.dismiss();
            return;
        }
        retrofit.create(ApiService.class)
                .getAdConfig(adKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SplashBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SplashApiHelper", String.valueOf(e));
                        splashView.dismiss();
                    }

                    @Override
                    public void onNext(SplashBean bean) {
                        // Only r == 0 with at least one ad shows anything, and ads after index 0
                        // are ignored.
                        if (bean.getR() == 0 && bean.getData() != null && !bean.getData().isEmpty()) {
                            SplashBean.DataBean ad = bean.getData().get(0);
                            splashView.showAd(ad.getImgUrl(), ad.getLinkUrl(), ad.getShowTime());
                        } else {
                            splashView.dismiss();
                        }
                    }
                });
    }
}
