/*
 * Each subscription takes one of three paths: a fix built from a system property, a failure value
 * when RxLocation was never initialised, or a one-shot AMap client set up from RxLocation's static
 * context and mode. The client is tied to the subscription, so it is stopped and destroyed when
 * the subscriber unsubscribes, including when the timeout switches to its fallback value.
 */
package com.telvovan.locationmodule;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * One location fix from the AMap location SDK as an Observable. A failed fix is emitted too, with
 * its errorCode (callers check errorCode == 0), and so is a timeout when the SDK stays silent (as
 * on a JVM host, where it never answers).
 * Stand-in for a device's location fix: when the system property "dingding.location" is set to
 * "lat,lng,province,city,district,adCode", that fix is emitted instead of asking the SDK.
 */
public class LocationRequester<T> {

    public Observable<AMapLocation> requestLocation() {
        return Observable.create(new Observable.OnSubscribe<AMapLocation>() {
            @Override
            public void call(final Subscriber<? super AMapLocation> subscriber) {
                String fix = System.getProperty("dingding.location");
                if (fix != null) {
                    // The limit -1 keeps empty fields, so a blank district or adCode becomes an
                    // empty string. All six fields must be present, and a non-number in either of
                    // the first two makes parseDouble throw.
                    String[] p = fix.split(",", -1);
                    AMapLocation location = new AMapLocation("stand-in");
                    location.setLatitude(Double.parseDouble(p[0]));
                    location.setLongitude(Double.parseDouble(p[1]));
                    location.setProvince(p[2]);
                    location.setCity(p[3]);
                    location.setDistrict(p[4]);
                    location.setAdCode(p[5]);
                    // The address is the three names joined with no separator, so P, C and D give
                    // PCD.
                    location.setAddress(p[2] + p[3] + p[4]);
                    emit(subscriber, location);
                    return;
                }
                // Without initialize there is no context for the client, so a failure value is
                // emitted instead.
                if (RxLocation.sContext == null) {
                    emit(subscriber, failure(AMapLocation.ERROR_CODE_FAILURE_INIT, "RxLocation.initialize was not called"));
                    return;
                }
                final AMapLocationClient client = new AMapLocationClient(RxLocation.sContext);
                AMapLocationClientOption option = new AMapLocationClientOption();
                // Mode 1 selects high accuracy; any other stored value selects battery saving.
                option.setLocationMode(RxLocation.sMode == 1 ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                        : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                // A single request with reverse geocoding, so a fix carries province, city,
                // district and address.
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                client.setLocationOption(option);
                client.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        emit(subscriber, location);
                    }
                });
                // Registered before startLocation, so the client is released however the
                // subscription ends.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        client.stopLocation();
                        client.onDestroy();
                    }
                }));
                client.startLocation();
            }
        }).timeout(30, TimeUnit.SECONDS, Observable.just(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "location timed out")));
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    private static void emit(Subscriber<? super AMapLocation> subscriber, AMapLocation location) {
        // A fix that arrives after a timeout or an unsubscribe is dropped here. Completing right
        // after onNext ends the stream with that value.
        if (subscriber.isUnsubscribed()) return;
        subscriber.onNext(location);
        subscriber.onCompleted();
    }
}
