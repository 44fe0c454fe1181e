package com.telvovan.base.architecture.framework.safe.support;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A dialog fragment that is not shown, rather than crashing, once its host has saved its state.
 */
public abstract class SafelySupportDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }
}
