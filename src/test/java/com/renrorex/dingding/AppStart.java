package com.renrorex.dingding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.splash.DDSplashActivity;
import com.renrorex.dingding.ui.activity.welcome.DDWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): runs the app in its host from the
 * launcher against the stand-in server as a user would — grants the storage permission, swipes
 * the guide to its end and taps it — and saves a screenshot of the main screen as
 * target/main-screen.png. Not a test of its own: surefire only picks it when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestEnv.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        DDSplashActivity splash = Robolectric.buildActivity(DDSplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        DDWelcomeActivity welcome = Robolectric.buildActivity(DDWelcomeActivity.class, next[0]).setup().get();
        ViewPager guide = welcome.findViewById(R.id.viewpager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        ViewGroup pages = guide;
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        TestEnv.await(() -> main.getWindow().getDecorView().getWidth() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
        System.out.println("main screen: " + file.getAbsolutePath());
    }
}
