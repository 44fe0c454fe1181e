/*
 * Tests the push service by starting it directly with a payload extra, as the SDK would, then
 * checking the notification it posts and the MessageEvent it sends through EventBus. deliver
 * builds and starts the service in one step. front sets the top running task so the service sees
 * the app as in front or behind. Messages counts events, and the tests read the count straight
 * after each delivery.
 */
package com.renrorex.dingding.getui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.igexin.sdk.GTIntentService;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.event.MessageEvent;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Push messages, which the Getui SDK hands to the app's DDGtIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class DDGtIntentServiceTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * The payload's title and content should become the notification's title and text.
     */
    private static final String PUSH = "{\"title\":\"新订单\",\"content\":\"您有一条新的找车订单\",\"action\":\"order\"}";

    /**
     * EventBus subscriber that counts MessageEvents; with the default posting mode it is called on
     * the posting thread, so the count is up to date once deliver returns.
     */
    public static class Messages {
        int count;

        @Subscribe
        public void onMessage(MessageEvent event) {
            count++;
        }
    }

    /** The SDK starts the service with what it received. */
    private static void deliver(String extra, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DDGtIntentService.class);
        // A String goes in as a string extra; anything else is cast to byte[].
        if (value instanceof String) {
            intent.putExtra(extra, (String) value);
        } else {
            intent.putExtra(extra, (byte[]) value);
        }
        // create then onStartCommand with flags 0 and start id 1, all before deliver returns.
        Robolectric.buildService(DDGtIntentService.class, intent).create().startCommand(0, 1);
    }

    private static void front(boolean front) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A top activity from the app's own package means in front; the launcher package means
        // another app is.
        task.topActivity = new ComponentName(front ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aPushBecomesANotificationWhoseTapOpensTheMainScreen() throws Exception {
        TestEnv.reset();
        Application app = RuntimeEnvironment.getApplication();
        deliver(GTIntentService.EXTRA_PAYLOAD, PUSH.getBytes(StandardCharsets.UTF_8));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("新订单", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有一条新的找车订单", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the tap intent makes Robolectric record the activity it starts.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(DDMainActivity.class.getName(), tap.getComponent().getClassName());
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class, tap).setup().get();
        // The main screen opened from the tap has its five pages.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.vp_ContentPager)).getAdapter().getCount());
    }

    @Test
    public void aPushTellsTheAppOnlyWhenItIsInFrontAndLoggedIn() throws Exception {
        TestEnv.reset();
        Messages messages = new Messages();
        EventBus.getDefault().register(messages);
        front(true);
        deliver(GTIntentService.EXTRA_PAYLOAD, PUSH.getBytes(StandardCharsets.UTF_8));
        // In front but logged out: no event.
        assertEquals(0, messages.count);

        TestEnv.login("13800000003");
        front(false);
        deliver(GTIntentService.EXTRA_PAYLOAD, PUSH.getBytes(StandardCharsets.UTF_8));
        // Logged in but behind: no event.
        assertEquals(0, messages.count);
        front(true);
        deliver(GTIntentService.EXTRA_PAYLOAD, PUSH.getBytes(StandardCharsets.UTF_8));
        // Logged in and in front: one event.
        assertEquals(1, messages.count);
    }
}
