/*
 * Stands in for the share library's channel panel: a plain list of the offered channels. The
 * chosen one is shared by ShareHandlerActivity, whose result is passed back unchanged.
 */
package com.telvovan.share.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogActivity extends ShareBaseActivity {

    /**
     * Each channel is a single bit, paired by index with its label in NAMES; the two arrays must
     * keep the same length and order.
     */
    private static final int[] CHANNELS = {1, 2, 4, 8, 16, 32, 128, 256};
    private static final String[] NAMES = {"微信好友", "朋友圈", "微博", "QQ", "QQ空间", "短信", "复制链接", "浏览器打开"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown when the base class has already finished the activity in
        // super.onCreate.
        if (isFinishing()) return;
        final List<Integer> shown = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < CHANNELS.length; i++) {
            // -1 offers every channel
            if ((channel & CHANNELS[i]) != 0) {
                shown.add(CHANNELS[i]);
                names.add(NAMES[i]);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("分享到")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the shown list, mapping the tapped row back to its single
                        // channel bit; the share data passes through as it was received.
                        Intent intent = new Intent(ShareDialogActivity.this, ShareHandlerActivity.class)
                                .putExtra("extra_show_channel", shown.get(which))
                                .putExtra("extra_share_data", getIntent().getSerializableExtra("extra_share_data"));
                        startActivityForResult(intent, 20112);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling reports the whole channel mask together with the cancel
                        // status.
                        finishWithResult(channel, ShareHandlerActivity.STATUS_CANCEL);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler's result code and data become this activity's result unchanged, whatever the
        // request code.
        setResult(resultCode, data);
        finish();
    }
}
