/*
 * Implements the keyboard library's input-finish callback with an empty body, so finished input is
 * ignored unless a subclass overrides it.
 */
package com.telvovan.libcore.view;

import android.widget.EditText;

import com.telvovan.keyboardlibrary.WDKeyboardUtil;

public class DDInputOverListener implements WDKeyboardUtil.InputFinishListener{
    @Override
    public void onInputFinish(int result, EditText editText) {
    }
}
