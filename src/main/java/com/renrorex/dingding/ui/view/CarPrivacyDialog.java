/*
 * Shows a privacy-consent dialog whose text highlights the agreement title and opens that
 * agreement page when tapped. onCreate fixes the dialog style and makes it non-cancelable, and
 * onCreateView adjusts the window and inflates the layout. onViewCreated then fills in the text
 * and wires the text and both buttons.
 */
package com.renrorex.dingding.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.commonlib.utils.ActivityStackManager;
import com.telvovan.commonlib.utils.UiUtils;
import com.telvovan.libcore.model.HtmlUrl;

/**
 * Privacy consent dialog. Neither Back nor touching outside closes it, "yes" only dismisses, and
 * "no" exits the app.
 */
public class CarPrivacyDialog extends DialogFragment {
    private TextView tv;
    private Button btn_no;
    private Button btn_yes;

    /**
     * Sets the dialog style before the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, and onCreate runs
        // before that point.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Back does not close it either: the user has to agree or refuse.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initWindowStyle();
        initVariable();

        return inflater.inflate(R.layout.dd_dialog_privacy, null);
    }

    private void initWindowStyle() {
        Window window = getDialog().getWindow();

        // A transparent window background lets the layout's own background show instead of the
        // theme's frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The 30 dp side padding on the decor view keeps the dialog away from both screen edges.
        window.getDecorView().setPadding(UiUtils.dipToPx(getActivity(), 30), 0, UiUtils.dipToPx(getActivity(), 30), 0);
        // Together with setCancelable(false), this leaves the two buttons as the only way to close
        // the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv = (TextView) view.findViewById(R.id.tv);
        btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_yes = (Button) view.findViewById(R.id.btn_yes);

        // The span offsets used below count characters of this exact string. Any edit before or
        // inside the agreement title means the offsets must be updated to match.
        SpannableString explain = new SpannableString("感谢您对定定搜车一直以来的信任！\n" +
                "我们就最新的监管要求更新了定定搜车《法律条款与隐私协议》，特向您说明如下：\n" +
                "1、向您提供使用相关基本功能，我们会收集、使用必要的信息；\n" +
                "2、基于您的授权，我们可能会获取您的省市位置、摄像头、相册等信息，您有权拒绝或取消授权；\n" +
                "3、我们会采取业界先进的安全措施保护您的信息安全；\n" +
                "4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n" +
                "5、您需要同意本隐私权政策，否则我们将无法为您提供服务。");
        // highlights the agreement title 《法律条款与隐私协议》
        explain.setSpan(new ForegroundColorSpan(Color.parseColor("#FDA700")), 34, 45, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv.setText(explain);

        // A tap anywhere in the text, not just on the highlighted title, opens the agreement page,
        // and the dialog stays open underneath.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the agreement address under the "url" key to the route opened below.
                bundle.putString("url", HtmlUrl.REGISTER_URL);
                UIRouter.getInstance().openUri(getContext(), "Telvovan://app/cordovaWebview", bundle);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing goes through ActivityStackManager.exitApp with the host activity
                // instead of dismissing the dialog.
                ActivityStackManager.getInstance().exitApp(getActivity());
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only closes the dialog.
                dismiss();
            }
        });

    }

    private void initVariable() {
    }
}
