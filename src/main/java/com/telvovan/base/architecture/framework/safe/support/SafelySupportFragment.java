package com.telvovan.base.architecture.framework.safe.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * A fragment whose starts of other screens never crash when nothing can handle the intent.
 */
public abstract class SafelySupportFragment extends Fragment {

    public boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(getClass().getSimpleName(), "no activity for " + intent, e);
            return false;
        }
    }
}
