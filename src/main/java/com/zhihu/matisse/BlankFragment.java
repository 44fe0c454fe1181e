/*
 * A headless fragment that turns one activity result into an RxJava stream of selected file paths.
 * getObservable must be called before the result arrives, since onActivityResult emits on the
 * subject it stores. A result with request code 42 and RESULT_OK emits the path list and
 * completes; anything else ends the stream with an error.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import rx.subjects.PublishSubject;

public class BlankFragment extends Fragment {
    static final int IMG_REQUEST_CODE = 42;
    private boolean mLogging;
    private PublishSubject<List<String>> observable;

    /**
     * Each call replaces the stored subject, so only subscribers of the latest one receive the
     * result.
     */
    PublishSubject<List<String>> getObservable() {
        observable = PublishSubject.create();
        return observable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    void log(String str) {
        if (mLogging) {
            Log.d("Matisse", str);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            observable.onNext(Matisse.obtainPathResult(data));
            observable.onCompleted();
        } else {
            observable.onError(new RuntimeException("cancel"));
        }
    }


}
