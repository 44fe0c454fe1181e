/*
 * Builds a row of three equal-width text buttons whose clicks drive the WebView of the hosting
 * Cordova activity. A button's position in LABELS picks its action: back, forward or reload.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.libcore.R;

import org.apache.cordova.BaseCordovaWebActivity;

/**
 * 网页底部工具栏：后退、前进、刷新，页面调用 ToolBarPlugin.show 时显示
 */
public class WebToolView extends LinearLayout {
    private static final String[] LABELS = {"后退", "前进", "刷新"};

    public WebToolView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_ffffff));
        // 12dp converted to pixels, used only as top and bottom padding.
        int padding = (int) BaseCordovaWebActivity.dp2px(context, 12);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(ContextCompat.getColor(context, R.color.common_333333));
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context must be a BaseCordovaWebActivity; the cast happens on
                    // each click, not at construction.
                    WebView webView = ((BaseCordovaWebActivity) getContext()).webView;
                    // Back and forward do nothing when the history has no such step; reload always
                    // runs.
                    if (index == 0 && webView.canGoBack()) webView.goBack();
                    else if (index == 1 && webView.canGoForward()) webView.goForward();
                    else if (index == 2) webView.reload();
                }
            });
            // A width of 0 with weight 1 splits the row into three equal thirds.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
