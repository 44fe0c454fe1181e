package com.telvovan.commonlib.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment helpers.
 */
public class FragmentUtils {
    /**
     * Puts a new instance of the fragment class, with these arguments, in place of whatever the
     * container shows.
     */
    public static void replaceFragment(FragmentManager manager, Class<? extends Fragment> clazz, int containerId, Bundle args) {
        Fragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
        fragment.setArguments(args);
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
