package com.privezo.library;

/**
 * The library copy's base for its dialogs: the same window set-up as the UI library's
 * {@link com.telvovan.ui.dialog.BaseDialogFragment}, content from getCurView.
 */
public abstract class BaseDialogFragment extends com.telvovan.ui.dialog.BaseDialogFragment {
}
