// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions, RxJava 1): the headless fragment that asks.
package com.tbruyelle.rxpermissions;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<String[]> asked = new SparseArray<>();
    private final SparseArray<AsyncSubject<Boolean>> subjects = new SparseArray<>();
    private int nextCode;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    Observable<Boolean> request(String[] permissions) {
        // Each request gets its own code (0-255) and AsyncSubject; RxPermissions uses the fixed
        // code 42 and one subject per permission.
        int code = nextCode++ & 0xff;
        AsyncSubject<Boolean> subject = AsyncSubject.create();
        asked.put(code, permissions);
        subjects.put(code, subject);
        requestPermissions(permissions, code);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AsyncSubject<Boolean> subject = subjects.get(requestCode);
        if (subject == null) {
            return;
        }
        subjects.remove(requestCode);
        subject.onNext(RxPermissions.allGranted(getActivity(), asked.get(requestCode), permissions, grantResults));
        subject.onCompleted();
        asked.remove(requestCode);
    }
}
