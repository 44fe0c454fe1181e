package com.telvovan.autosystembar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up a screen's status bar: with the auto system bar on, the bar shows dark icons over the
 * app's light pages; an immersed status bar takes the colour of the page's white title bar, so the
 * two read as one. Content always stays below the bar.
 */
public class SystemBarHelper {
    private final Activity activity;
    private final boolean autoSystemBar;

    private SystemBarHelper(Activity activity, boolean autoSystemBar) {
        this.activity = activity;
        this.autoSystemBar = autoSystemBar;
    }

    public void enableImmersedStatusBar(boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(enable ? Color.WHITE : Color.BLACK);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(enable && autoSystemBar
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static class Builder {
        private boolean autoSystemBar;

        public Builder enableAutoSystemBar(boolean enable) {
            autoSystemBar = enable;
            return this;
        }

        public SystemBarHelper into(Activity activity) {
            return new SystemBarHelper(activity, autoSystemBar);
        }
    }
}
