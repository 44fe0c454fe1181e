/*
 * Handles push SDK broadcasts by branching on the int "action" extra. For 10001 it sends a
 * feedback receipt for the task and message ids. When a payload is present, it decodes the payload
 * as text, appends it to payloadData, parses it as JSON into NotifitionInfo and posts a system
 * notification that opens MainActivity. For 10002 it binds the stored user id as the push alias,
 * and any other action is ignored. A shared static Random supplies notification ids and
 * pending-intent request codes.
 */
package com.renrorex.dingding.getui;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renrorex.dingding.MainActivity;
import com.renrorex.dingding.R;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.model.event.MessageEvent;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.telvovan.libcore.util.SpfUtils;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推消息接收器，收到透传数据后弹出通知
 */
public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 累积收到的透传（payload）数据
     */
    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Seeded once per process. Notification ids come from the full int range, so each push usually
     * gets its own entry rather than replacing an earlier one, while request codes use only 0 to
     * 99.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * On Android O and later, every notification goes to this channel, which notification()
     * creates before each build. Creating an existing channel id again leaves the channel in
     * place.
     */
    private static final String PUSH_CHANNEL_ID = "1";

    Bitmap LargeBitmap = null;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The receipt is sent before the payload is checked, so it goes out even when the
                // payload is null. Its outcome is only logged.
                Log.d("GetuiSdkDemo", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);

                    // Each payload is followed by a newline, so payloadData accumulates the
                    // payloads received in this process one per line, and this class only appends.
                    payloadData.append(data);
                    payloadData.append("\n");

                    notification(context, data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                Log.d("GetuiSdkDemo", "cid---" + cid);

                // 将当前用户uid绑定为别名
                String uid = SpfUtils.getInstance().getString(DDSpfKey.UID, "");
                // Binds whatever UID is saved in preferences at the moment the client id arrives.
                PushManager.getInstance().bindAlias(context, uid);
                break;

            default:
                break;
        }
    }

    private void notification(Context context, String data) {
        // The payload text must be JSON that fits NotifitionInfo, which supplies the title,
        // content and action used below.
        final NotifitionInfo info = new Gson().fromJson(data, NotifitionInfo.class);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setChannelId(PUSH_CHANNEL_ID);
        LargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT, info.getAction(), info.getContent()))
                .setTicker("您有新消息")//通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setPriority(NotificationCompat.PRIORITY_MAX) //设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setShowWhen(true)
                .setOngoing(false)//不设为正在进行的通知
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)//使用默认振动效果
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(context.getResources().getColor(R.color.common_fda700))
                .setSmallIcon(R.drawable.dd_ic_push);        // 设置状态栏内的小图标

        /*
        * 已登录且应用在前台时，通知界面有新消息
        * */
        if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
            // The in-app MessageEvent is posted only when ISLOGIN is stored true and this package
            // owns the top task. The system notification below is shown in every case.
            if (isApplicationFront(context)) {
                EventBus.getDefault().post(new MessageEvent());
            }
        }

        notificationManager.notify(random.nextInt(), builder.build());
    }

    //创建通知栏跳转意图
    public PendingIntent getDefalutIntent(Context context, int flags, String action, String content) {
        // The request code is random in 0 to 99, and the caller passes FLAG_UPDATE_CURRENT. Two
        // notifications that draw the same code therefore share one PendingIntent, which is
        // updated in place.
        return PendingIntent.getActivity(context, random.nextInt(100), new Intent(context, MainActivity.class), flags);
    }

    public static boolean isApplicationFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        // Asks for at most one running task, the top one, and compares its top activity's package
        // with this app's. An empty list counts as not in front.
        return !task.isEmpty() && task.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }
}
