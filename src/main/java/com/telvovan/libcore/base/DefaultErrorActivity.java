/*
 * Crash screen whose behaviour is driven by extras that CustomActivityOnCrash reads from the
 * launching Intent. When a restart activity class is present, the button relaunches it; otherwise
 * the button only closes this screen. When error details are enabled, the full report is logged
 * once and shown in a dialog on a long press of the icon; otherwise the icon is hidden. Back and
 * Menu are swallowed, so the button is the way out.
 */
package com.telvovan.libcore.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.commonlib.utils.LogUtil;
import com.telvovan.libcore.R;
import com.telvovan.libcore.util.CustomActivityOnCrash;

/**
 * 默认的奔溃帮助界面
 */
public class DefaultErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libcore_activity_default_error);
        TextView restartButton = (TextView) findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        // A null result selects the close-only button in the else branch.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        if (restartActivityClass != null) {
            restartButton.setText("重启APP");
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DefaultErrorActivity.this, restartActivityClass);
                    // If the target is already in the task, CLEAR_TOP closes the activities above
                    // it instead of stacking a new copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        ImageView crashIcon = (ImageView) findViewById(R.id.crash_iv);
        if (CustomActivityOnCrash.isShowErrorDetailsFromIntent(getIntent())) {
            // Built once here and captured by the listener, so every long press shows the same
            // text that was logged.
            final String errLog = CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent());
            LogUtil.e(errLog);

            crashIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(DefaultErrorActivity.this)
                            .setTitle("We retrieve all the error data and show it")
                            .setMessage(errLog)
                            .setPositiveButton("close", null).show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

        } else {
            crashIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Back and Menu return true without calling super, so neither closes the screen; all other
     * keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
