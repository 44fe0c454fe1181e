/*
 * Stands in for the share SDKs (WeChat, Weibo, QQ): with no SDK and no app key, a social channel
 * hands the text to the installed app by a plain ACTION_SEND and fails when the app is missing.
 * SMS, copy link and open in browser are done for real. The result goes back to the caller as an
 * activity result (extra_show_channel, extra_share_status).
 */
package com.telvovan.share.library;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvovan.share.library.bean.ShareEntity;

public class ShareHandlerActivity extends ShareBaseActivity {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_CANCEL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        ShareEntity entity = (ShareEntity) getIntent().getSerializableExtra("extra_share_data");
        finishWithResult(channel, entity == null ? STATUS_FAIL : share(entity) ? STATUS_SUCCESS : STATUS_FAIL);
    }

    private boolean share(ShareEntity entity) {
        String url = entity.getUrl();
        switch (channel) {
            case 32:
                return start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text(entity)));
            case 128:
                if (TextUtils.isEmpty(url)) return false;
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", url));
                Toast.makeText(this, "链接已复制", Toast.LENGTH_SHORT).show();
                return true;
            case 256:
                return !TextUtils.isEmpty(url) && start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            case 1:
            case 2:
                return sendTo("com.tencent.mm", "微信", entity);
            case 4:
                return sendTo("com.sina.weibo", "微博", entity);
            case 8:
            case 16:
                return sendTo("com.tencent.mobileqq", "QQ", entity);
            default:
                return false;
        }
    }

    private boolean sendTo(String pkg, String name, ShareEntity entity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, entity.getTitle()).putExtra(Intent.EXTRA_TEXT, text(entity));
        if (start(intent)) return true;
        Toast.makeText(this, "未安装" + name, Toast.LENGTH_SHORT).show();
        return false;
    }

    private boolean start(Intent intent) {
        if (intent.resolveActivity(getPackageManager()) == null) return false;
        startActivity(intent);
        return true;
    }

    private static String text(ShareEntity entity) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{entity.getTitle(), entity.getContent(), entity.getUrl()}) {
            if (!TextUtils.isEmpty(s)) sb.append(sb.length() > 0 ? "\n" : "").append(s);
        }
        return sb.toString();
    }
}
