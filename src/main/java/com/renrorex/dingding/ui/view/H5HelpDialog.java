/*
 * Bottom-anchored dialog with three caller-supplied actions and a cancel button, built on the
 * framework DialogFragment. Callers set listeners with set1Click, set2Click and set3Click and pass
 * a "url" argument before showing it. onCreateView styles the window, onViewCreated reads the
 * argument and attaches the listeners, and onStart stretches the window to the screen width.
 */
package com.renrorex.dingding.ui.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.renrorex.dingding.R;

public class H5HelpDialog extends DialogFragment{
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_cancel;
    private String url;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initWindow();
        // Passing the content view as parent without attaching lets the layout root keep its XML
        // layout parameters.
        View v = inflater.inflate(R.layout.dd_dialog_h5_help, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Requires arguments that carry a "url" string, which is used only in the second button's
        // label.
        url = this.getArguments().getString("url");


        btn_1 = (Button) v.findViewById(R.id.btn_1);
        btn_2 = (Button) v.findViewById(R.id.btn_2);
        btn_3 = (Button) v.findViewById(R.id.btn_3);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

        // The listeners are read here only once, so any set after the view is created never reach
        // the buttons. One left unset leaves its button without a click handler.
        btn_1.setOnClickListener(click1);
        btn_2.setOnClickListener(click2);
        btn_3.setOnClickListener(click3);

        btn_2.setText("刷新 " + url);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindow() {
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogBottom);
        this.getDialog().setCanceledOnTouchOutside(true);
        // requestWindowFeature still works here because the dialog's content view is not set until
        // after onCreateView.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This runs in onStart, once the dialog window exists, so the width becomes the full
        // display width while the height stays as the window attributes already had it.
        getDialog().getWindow().setLayout(
                dm.widthPixels,
                getDialog().getWindow().getAttributes().height);
    }


    private View.OnClickListener click1;
    private View.OnClickListener click2;
    private View.OnClickListener click3;

    public void set1Click(View.OnClickListener click) {
        click1 = click;
    }
    public void set2Click(View.OnClickListener click) {
        click2 = click;
    }
    public void set3Click(View.OnClickListener click) {
        click3 = click;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
