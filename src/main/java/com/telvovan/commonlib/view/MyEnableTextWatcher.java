/*
 * Enables a target view only while every watched TextView holds non-blank text and, when a
 * CheckBox is given, the box is checked. afterTextChanged runs the check again on each edit, and
 * onCheckedChanged runs it when the box toggles. The checked state is cached in isChecked, which
 * stays true when no CheckBox is passed.
 */
package com.telvovan.commonlib.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 监听TextView，当里面的文字为空的时候设置其他视图的enabled为false
 */

public class MyEnableTextWatcher implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private View mView;
    private ArrayList<TextView> mTextViews = new ArrayList<>();
    private CheckBox checkBox;
    private boolean isChecked = true;

    /**
     * Only this constructor registers the watcher on the CheckBox. The watcher never attaches
     * itself to the text views, so callers must add it to each one with addTextChangedListener.
     */
    public MyEnableTextWatcher(View mView, CheckBox checkBox, TextView... textViews) {
        this.checkBox = checkBox;
        // Seeds the cached state, so an unchecked box keeps the view disabled from the first edit.
        this.isChecked = checkBox.isChecked();
        this.mView = mView;
        int len = textViews.length;
        for (int i = 0; i < len; i++) {
            mTextViews.add(textViews[i]);
        }
        checkBox.setOnCheckedChangeListener(this);
    }


    public MyEnableTextWatcher(View mView, TextView... textViews) {
        this.mView = mView;
        int len = textViews.length;
        for (int i = 0; i < len; i++) {
            mTextViews.add(textViews[i]);
        }
    }

    public MyEnableTextWatcher(View view) {
        this.mView = view;
    }

    public void addTextView(TextView... textViews) {
        for (int len = textViews.length, i = 0; i < len; i++) {
            if (mTextViews != null) {
                mTextViews.add(textViews[i]);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Starts from enabled and disables at the first rule that fails. For example, fields "ab"
        // and "  " leave the view disabled, because the second one trims to empty.
        boolean visible = true;
        mView.setEnabled(visible);
        for (TextView textView : mTextViews) {
            // With no text views the loop never runs, so the view stays enabled here even when the
            // box is unchecked.
            if (!isChecked) {
                mView.setEnabled(false);
                break;
            }
            String a = textView.getText().toString().trim();
            if ("".equals(a)) {
                mView.setEnabled(false);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.isChecked = isChecked;
        boolean visible = true;
        for (TextView textView : mTextViews) {
            // This check trims, so a whitespace-only field counts as blank here as in
            // afterTextChanged.
            if ("".equals(textView.getText().toString().trim())) {
                visible = false;
            }
        }
        // With no text views, visible stays true and the result follows the box alone.
        mView.setEnabled(isChecked && visible);
    }
}
