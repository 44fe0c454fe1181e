/*
 * Renders an IosStyleConfig as a centred dialog fragment. getCurView inflates a fixed layout and
 * caches the content column, both buttons and the divider between them; refreshView then rebuilds
 * the column from mConfig and styles the buttons. The render happens in onActivityCreated when the
 * config was set before attaching, which is the builder's path, or at once in setConfig when the
 * fragment is already added. A button click dismisses the dialog and then calls the matching
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.telvovan.ui.dialog.ios;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.library.R;
import com.telvovan.ui.dialog.BaseDialogFragment;
import com.telvovan.ui.utils.SizeUtils;

public class IosStyleFragmentDialog extends BaseDialogFragment {

    private IosStyleConfig mConfig;
    private LinearLayout mLayoutContent;
    private View mLineButton;
    private TextView mTvCommit;
    private TextView mTvCancel;


    @Override
    public View getCurView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.wd_ui_layout_ios_dialog, container, false);
        mTvCommit = (TextView) view.findViewById(R.id.btn_commit);
        mTvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        mLayoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        mLineButton = view.findViewById(R.id.line_button);
        return view;
    }

    public static IosStyleFragmentDialog newInstance() {
        Bundle args = new Bundle();
        IosStyleFragmentDialog fragment = new IosStyleFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();

        if (window != null) {
            // 46dp of horizontal padding on the decor view keeps the dialog away from the screen
            // edges, and CENTER gravity places it in the middle.
            window.getDecorView().setPadding(SizeUtils.dp2px(getContext(), 46), 0, SizeUtils.dp2px(getContext(), 46), 0);
            window.setGravity(Gravity.CENTER);
            // 添加渐变动画
            window.setWindowAnimations(R.style.wd_ui_DialogFade);
        }
        // Without a config the views stay as inflated from the layout.
        if (mConfig != null) {
            refreshView();
        }
    }

    private void refreshView() {
        // Every view added below is built from getContext(), so rendering needs the fragment
        // attached.
        if (getContext() == null) {
            throw new RuntimeException("activity is null");
        }
        // Clearing first means a second refresh from setConfig replaces the rows instead of
        // duplicating them.
        mLayoutContent.removeAllViews();
        // The column is built top down: 20dp spacer, title, then a 10dp spacer and the message,
        // then the custom view, then a 20dp spacer. With only a message set this gives 20dp, 10dp,
        // message, 20dp.
        mLayoutContent.addView(getMarginView(20));
        //添加顶部标题
        if (!TextUtils.isEmpty(mConfig.title)) {
            mLayoutContent.addView(getTitleText());
        }
        //添加中间文字
        if (!TextUtils.isEmpty(mConfig.message)) {
            mLayoutContent.addView(getMarginView(10));
            mLayoutContent.addView(getMessageView());
        }
        if (mConfig.view != null) {
            mLayoutContent.addView(mConfig.view);
        }
        mLayoutContent.addView(getMarginView(20));
        setButton();
        // On dismissal the fragment is removed with dismissAllowingStateLoss, which also works
        // after state has been saved, and the config reference is released.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                IosStyleFragmentDialog.this.dismissAllowingStateLoss();
                mConfig = null;
            }
        });

    }

    /**
     * Builds a blank full-width row whose height is the given dp converted to pixels, used only
     * for spacing.
     */
    private View getMarginView(int dp) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(this.getContext(), dp)
        );
        View view = new View(this.getContext());
        view.setLayoutParams(params);
        return view;
    }

    private View getTitleText() {
        TextView tvTitle = new TextView(this.getContext());
        tvTitle.setText(mConfig.title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(mConfig.titleColor);
        return tvTitle;
    }

    private View getMessageView() {
        TextView tvMessage = new TextView(this.getContext());
        tvMessage.setText(mConfig.message);
        // LinkMovementMethod lets clickable spans in the message respond to taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setTextSize(15);
        tvMessage.setGravity(mConfig.messageGravity);
        tvMessage.setPadding(SizeUtils.dp2px(getContext(), 16), 0, SizeUtils.dp2px(getContext(), 16), 0);
        // With no explicit message color, the message is #333333 when there is no title, because
        // it is then the main text, and a lighter #999999 beneath a title.
        if (mConfig.messageColor != 0) {
            tvMessage.setTextColor(mConfig.messageColor);
        } else {
            if (TextUtils.isEmpty(mConfig.title)) {
                tvMessage.setTextColor(Color.parseColor("#333333"));
            } else {
                tvMessage.setTextColor(Color.parseColor("#999999"));
            }
        }
        return tvMessage;
    }

    private void setButton() {
        mTvCommit.setText(mConfig.commit);
        mTvCancel.setText(mConfig.cancel);
        // This only hides the cancel button and its divider and never sets them visible, so with
        // visibleCancel true they keep the layout's visibility.
        if (!mConfig.visibleCancel) {
            mTvCancel.setVisibility(View.GONE);
            mLineButton.setVisibility(View.GONE);
        }
        if (mConfig.commitColor != 0) mTvCommit.setTextColor(mConfig.commitColor);
        if (mConfig.cancelColor != 0) mTvCancel.setTextColor(mConfig.cancelColor);
        if (mConfig.buttonTextSize != 0) {
            mTvCommit.setTextSize(mConfig.buttonTextSize);
            mTvCancel.setTextSize(mConfig.buttonTextSize);
        }
        mTvCommit.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Both branches dismiss before calling the listener, and a listener that is null is skipped.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.btn_commit) {
            dismiss();
            if (mConfig.onClickCommit != null) {
                mConfig.onClickCommit.onClick(getDialog(), Dialog.BUTTON_POSITIVE);
            }
        }
        if (id == R.id.btn_cancel) {
            dismiss();
            if (mConfig.onClickCancel != null) {
                mConfig.onClickCancel.onClick(getDialog(), Dialog.BUTTON_NEGATIVE);
            }
        }

    }

    public void setConfig(IosStyleConfig config) {
        this.mConfig = config;
        // 已添加到 activity 时直接刷新
        if (isAdded()) {
            refreshView();
        }
    }
}
