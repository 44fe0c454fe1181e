package com.telvovan.base.architecture.framework.safe.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * An activity whose starts of other screens never crash when nothing can handle the intent.
 */
public abstract class SafelyAppCompatActivity extends AppCompatActivity {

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
