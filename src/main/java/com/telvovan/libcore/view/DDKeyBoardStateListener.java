/*
 * Implements the keyboard library's state-change callback with an empty body, so keyboard state
 * changes are ignored unless a subclass overrides onStateChanged.
 */
package com.telvovan.libcore.view;

import android.widget.EditText;

import com.telvovan.keyboardlibrary.WDKeyboardUtil;

public class DDKeyBoardStateListener implements WDKeyboardUtil.KeyBoardStateChangeListener{
    @Override
    public void onStateChanged(int state, EditText editText) {
    }
}
