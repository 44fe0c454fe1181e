/*
 * Receives push SDK callbacks and turns each pass-through message into a system notification.
 * onReceiveMessageData decodes the payload to a string and passes it to notification. notification
 * parses it as JSON into NotifitionInfo, builds the notification with a tap intent from
 * getDefalutIntent, and posts it under a random id. When the user is logged in and
 * isApplicationFront finds this app's package on top, a MessageEvent also goes out on the default
 * EventBus so open pages can refresh. onReceiveClientId binds the stored user id as the push
 * alias, and the other callbacks only log or do nothing.
 */
package com.renrorex.dingding.getui;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renrorex.dingding.R;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.model.event.MessageEvent;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在清单文件中注册, 否则无法接听到消息
 * onReceiveMessageData 处理透传消息
 * onReceiveClientId 接收 cid
 * onReceiveOnlineState cid 离线上线通知
 * onReceiveCommandResult 各种事件处理回执
 */
public class DDGtIntentService extends GTIntentService {

    /**
     * Seeded from the clock once per process and shared by two callers: notification draws a
     * full-range int as the notification id, and getDefalutIntent draws a request code from 0 to
     * 99.
     */
    private final static Random random = new Random(System.currentTimeMillis());
    /**
     * Reassigned to the decoded launcher icon on each notification call.
     */
    Bitmap LargeBitmap = null;

    public DDGtIntentService() {

    }

    /**
     * Like the other callbacks below but onReceiveClientId, this only logs what it receives. Per
     * the class note, callbacks run off the main thread.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid -> pid = " + pid);
    }

    /**
     * Unlike the logging-only callbacks, this one shows output to the user: a non-null payload is
     * decoded with the platform default charset and shown as a notification.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("GTIntentService", "onReceiveMessageData -> msg = " + msg.toString());
        if (msg.getPayload() != null) {
            String data = new String(msg.getPayload());
            Log.d("GTIntentService", "receiver payload : " + data);
            notification(context, data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The alias is the UID read from preferences, with an empty string as the default when
        // none is stored.
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
        // 将当前用户uid绑定为别名
        PushManager.getInstance().bindAlias(context, DDDataManager.Companion.Instance(context).getSpfHelper().getString(DDSpfKey.UID, ""));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * The title and content fields of the JSON become the notification text, and the action field
     * is passed to getDefalutIntent. From Android O on, a builder must name a channel, so channel
     * "1" is created first; older versions use the builder without a channel.
     */
    private void notification(Context context, String data) {
        NotifitionInfo info = new Gson().fromJson(data, NotifitionInfo.class);
        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This runs for every message, but Android keeps an existing channel's light and badge
            // settings, so they take effect only when the channel is first created.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            //LED灯
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            //应用角标
            mChannel.setShowBadge(true);
            manager.createNotificationChannel(mChannel);
            //创建通知
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        LargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // PRIORITY_MAX only matters below Android O; from O on, the channel's default importance
        // decides how the notification appears. setAutoCancel removes the notification when it is
        // tapped.
        builder.setContentTitle(info.getTitle())                           //标题
                .setContentText(info.getContent())                            //内容
                .setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT, info.getAction(), info.getContent())) //意图
                .setTicker("您有新消息")                       //第一次提示消息的时候显示在通知栏上
                .setWhen(System.currentTimeMillis())                        //发送时间
                .setPriority(NotificationCompat.PRIORITY_MAX)               //优先级
                .setAutoCancel(true)                                        //设置可以清除
                .setShowWhen(true)                                          //设置通知里的时间
                .setOngoing(false)                                          //ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(context.getResources().getColor(R.color.common_fda700))
                .setSmallIcon(R.drawable.dd_ic_push);                                       //设置小图标

        // 已登录且应用在前台时通知页面刷新消息
        if (DDDataManager.Companion.isLogin(context) && isApplicationFront(context)) {
            EventBus.getDefault().post(new MessageEvent());
        }

        // A random id keeps each message as its own notification rather than replacing the
        // previous one, unless two draws collide.
        manager.notify(random.nextInt(), builder.build());

    }

    /**
     * The tap opens DDMainActivity with no extras. PendingIntents with the same request code and
     * intent are shared, and notification passes FLAG_UPDATE_CURRENT as flags.
     */
    public PendingIntent getDefalutIntent(Context context, int flags, String path, String msg) {
        PendingIntent pendingIntent;
        int id = random.nextInt(100);
        Intent intent = new Intent(context, DDMainActivity.class);
        pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        return pendingIntent;
    }

    /**
     * Asks for at most one running task, the most recent one, and returns true when that task's
     * top activity is in this app's package; an empty list gives false.
     */
    public static boolean isApplicationFront(Context context) {
        //获取context的ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取当前正在运行的所有task
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            //通过task得到其顶部的activity名称，task的baseActivity为最初的activity名称
            return runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

}
