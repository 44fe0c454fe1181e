/*
 * Renders a confirm dialog with a title, a message and one or two buttons, all taken from the
 * shared IosStyleConfig. getCurView inflates the view and caches its widgets. onActivityCreated
 * then styles the window, takes the config and applies it in refreshView. Button clicks dismiss
 * the dialog and then call the matching listener. Because the fragment carries no arguments, a
 * recreated dialog shows whatever the shared config holds at that time.
 */
package com.privezo.library.ios;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.privezo.library.BaseDialogFragment;
import com.privezo.library.R;
import com.privezo.library.SizeUtils;

public class IosStyleFragmentDialog extends BaseDialogFragment {

    private IosStyleConfig mConfig;

    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mTvCommit;
    private TextView mTvCancel;
    private View mLineButton;

    public static IosStyleFragmentDialog newInstance() {
        Bundle b = new Bundle();
        IosStyleFragmentDialog f = new IosStyleFragmentDialog();
        f.setArguments(b);
        return f;
    }

    @Override
    public View getCurView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.wd_dialog_layout_ios_dialog, parent, false);

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        mTvCommit = (TextView) view.findViewById(R.id.btn_commit);
        mTvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        mLineButton = view.findViewById(R.id.line_button);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The 64dp of horizontal padding on the decor view narrows the dialog, and the
            // conversion to pixels depends on screen density.
            window.getDecorView().setPadding(SizeUtils.dp2px(getContext(), 64f), 0, SizeUtils.dp2px(getContext(), 64f), 0);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.wd_dialog_DialogFade);
        }

        // The config is read here, not in newInstance, so settings changed after show() but before
        // this callback still apply.
        mConfig = IosStyleConfig.getConfig();

        refreshView();
    }

    private void refreshView() {
        mTvTitle.setText(mConfig.title);
        mTvMessage.setText(mConfig.message);
        mTvCommit.setText(mConfig.commit);
        mTvCancel.setText(mConfig.cancel);

        if (TextUtils.isEmpty(mConfig.title)) {
            mTvTitle.setVisibility(View.GONE);
        }

        if (!mConfig.visibleCancel) {
            mTvCancel.setVisibility(View.GONE);
            // The divider is hidden with the cancel button so that a lone commit button has no
            // separator beside it.
            mLineButton.setVisibility(View.GONE);
        }

        if (mConfig.commitColor != 0) {
            mTvCommit.setTextColor(mConfig.commitColor);
        }

        if (mConfig.cancelColor != 0) {
            mTvCancel.setTextColor(mConfig.cancelColor);
        }

        if (mConfig.messageColor != 0) {
            mTvMessage.setTextColor(mConfig.messageColor);
        }

        if (mConfig.buttonTextSize != 0) {
            // TextView.setTextSize(float) takes scaled pixels, so a value of 16 gives 16sp on both
            // buttons.
            mTvCommit.setTextSize(mConfig.buttonTextSize);
            mTvCancel.setTextSize(mConfig.buttonTextSize);
        }

        mTvCommit.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_commit) {
            // Dismisses before calling the listener, which gets BUTTON_POSITIVE as which, or
            // BUTTON_NEGATIVE for cancel.
            dismiss();
            if (mConfig.onClickCommit != null) {
                mConfig.onClickCommit.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        }

        if (id == R.id.btn_cancel) {
            dismiss();
            if (mConfig.onClickCancel != null) {
                // When visibleCancel is false the cancel button is gone, so a tap never reaches
                // this branch.
                mConfig.onClickCancel.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
