/*
 * Shows an image and a message and collects a typed code, which it hands to a caller-supplied
 * listener on confirm. Each setup method stores its value in a field and also pushes it to the
 * widget if the view already exists, so callers may configure the dialog before or after it is
 * shown. onViewCreated applies whatever was stored earlier. Confirm passes the typed text to the
 * listener only when it is non-empty, then clears the input.
 */
package com.renrorex.dingding.ui.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.UiUtils;

public class InputImageCodeDlgFrag extends DialogFragment {


    private TextView tvMsg;
    private ImageView ivImageCode;
    private Button btnConfirm;
    private EditText etImageCode;

    /**
     * Stays null until setupConfirmListener is called; confirm then does nothing, not even
     * clearing the input.
     */
    private OnConfirmClickListener mConfirmClickListener;

    private Bitmap mImageCodeBitmap;
    private View.OnClickListener mImageCodeClickListener;
    private String mMsg;


    public interface OnConfirmClickListener {
        void onClick(String imageCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflating, because Window.requestFeature has to come before content is
        // added; it also needs the dialog to already exist.
        initWindowStyle();
        initVariable();
        View view = inflater.inflate(R.layout.dd_dialog_input_image_code, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMsg = view.findViewById(R.id.tv_msg);
        ivImageCode = view.findViewById(R.id.iv_ImageCode);
        btnConfirm = view.findViewById(R.id.btn_Confirm);
        etImageCode = view.findViewById(R.id.et_ImageCode);
        // Applies values stored by the setup methods called before the view existed.
        btnConfirm.setOnClickListener(createClickListener());
        ivImageCode.setOnClickListener(mImageCodeClickListener);
        ivImageCode.setImageBitmap(mImageCodeBitmap);
        // Unlike setupMsg, this sets text even when mMsg is null or empty.
        tvMsg.setText(mMsg);
    }

    private void initVariable() {

    }

    public void setupConfirmListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    public void setupImageCodeClickListener(View.OnClickListener listener) {
        mImageCodeClickListener = listener;
        // ivImageCode is null before onViewCreated; the stored listener is applied there instead.
        if (ivImageCode != null) {
            ivImageCode.setOnClickListener(mImageCodeClickListener);
        }
    }

    public void setupImageCodeBitmap(Bitmap bitmap) {
        mImageCodeBitmap = bitmap;
        if (ivImageCode != null) {
            ivImageCode.setImageBitmap(mImageCodeBitmap);
        }
    }

    public void setupMsg(String msg) {
        mMsg = msg;
        // An empty message is stored but not shown on an existing view, so the previous text stays
        // visible.
        if (tvMsg != null && !TextUtils.isEmpty(mMsg)) {
            tvMsg.setText(mMsg);
        }
    }

    private void initWindowStyle() {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Adds 30dp of padding on the left and right of the transparent window, so the content
        // does not reach the screen edges.
        window.getDecorView().setPadding(UiUtils.dipToPx(getActivity(), 30), 0,
                UiUtils.dipToPx(getActivity(), 30), 0);
        getDialog().setCanceledOnTouchOutside(true);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checkCanClick = checkConfirmValid();
                // When validation fails a toast has already been shown and the typed text is kept.
                if (checkCanClick && mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(etImageCode.getText().toString());
                    // Cleared only after a successful hand-off, so a wrong code can be retyped
                    // from empty.
                    etImageCode.setText("");
                }
            }
        };
    }

    /**
     * Only rejects empty input; the content itself is not checked here.
     */
    private boolean checkConfirmValid() {
        String imageCode = etImageCode.getText().toString();
        if (TextUtils.isEmpty(imageCode)) {
            Toast.makeText(getContext(), "请先输入图形验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
