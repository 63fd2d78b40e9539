/*
 * Handles JPush broadcasts, and every intent's extras are logged first. A received notification
 * has its JSON extra parsed into a SystemMessage, which is stored through MessageDBimpl, announced
 * by an "updateMessage" broadcast and marked in a static new-message flag. When the user opens a
 * notification, its type is read again and getAppSatus decides whether to bring up MessageActivity
 * in the running app or start the app from its launch intent, passing the type along. Other
 * actions are only logged.
 */
package com.brimetia.box.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.brimetia.box.engin.MessageDBimpl;
import com.brimetia.box.entity.SystemMessage;
import com.brimetia.box.ui.MessageActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Static, so any code in the process can read them: haveNewMessage_FL is set for type 1 and
     * haveNewMessage_XT for type 2, and nothing in this class clears either.
     */
    public static boolean haveNewMessage_FL = false;// 判断 是否有新的通知
    public static boolean haveNewMessage_XT = false;// 判断 是否有新的通知
    /**
     * Both the received and the opened branch write this field; if parsing fails, whatever value
     * it already held is used, which is 0 on a fresh receiver.
     */
    private int type = 0;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private int notifyId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action is checked, so every intent's extras are walked, even
        // when the action is unhandled.
        Logger.i(MyReceiver.class, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.i(MyReceiver.class, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.i(MyReceiver.class, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.i(MyReceiver.class, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.i(MyReceiver.class, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String title = "";
            String content = "";
            try {
                // Reads type, then title, then content, and an exception at any key skips the
                // rest: with {"type":1} the message is saved as type 1 with empty title and
                // content.
                JSONObject js = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                type = js.getInt("type");
                title = js.getString("title");
                content = js.getString("content");
                Logger.i(MyReceiver.class, js.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Local time of receipt on the device, on a 24-hour clock, stored as the message's
            // time text.
            SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr1 = myFmt1.format(new Date());

            //保存到本地
            SystemMessage systemMessage = new SystemMessage();
            systemMessage.setType(type);
            systemMessage.setTime(timeStr1);
            systemMessage.setContent(content);
            systemMessage.setTitle(title);
            MessageDBimpl messageDBimpl = MessageDBimpl.getInstance(context);
            messageDBimpl.saveMessage(systemMessage);
            //发送有新的通知的广播（为了让   更新未读提示）
            processCustomMessage(context, type);

            // Other type values are saved and broadcast but set neither flag.
            if (type == 1) {
                haveNewMessage_FL = true;
            } else if (type == 2) {
                haveNewMessage_XT = true;
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.i(MyReceiver.class, "[MyReceiver] 用户点击打开了通知");
            //用户点击打开了通知
            try {
                // Only the type is read here; a parse failure leaves the type field unchanged.
                type = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent(context, type);


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.i(MyReceiver.class, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.i(MyReceiver.class, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.i(MyReceiver.class, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Routes an opened notification: statuses 1 and 2 from getAppSatus count as running and 3 as
     * not running, and in both branches the type extra goes with the started activity.
     */
    private void intent(Context context, int type) {

        if (getAppSatus(context, "com.brimetia.box") != 3) {//应用进程仍在运行
            Logger.i(MyReceiver.class, "the app process is alive");

            String className = "com.brimetia.box.ui.MessageActivity";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is checked. Under status 2 that task belongs to another app, so
            // MessageActivity is started; the start is skipped only when MessageActivity already
            // sits on top. FLAG_ACTIVITY_NEW_TASK is required because the start comes from a
            // receiver's context rather than an Activity.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            if (!cn.getClassName().equals(className)) {
                Intent i = new Intent(context, MessageActivity.class);
                i.putExtra("type", type);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(i);
            }


        } else {
            Logger.i(MyReceiver.class, "the app process is dead");
            //the app process is dead
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.brimetia.box");
            // Starts the package's launcher activity as a new task, resetting an existing task if
            // needed, with the type as an extra.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("type", type);
            context.startActivity(launchIntent);


        }
    }


    /**
     * Looks at up to 20 running tasks: returns 1 when the first task's top activity belongs to the
     * package, 2 when a later one does, and 3 when none do or the list is empty.
     */
    public int getAppSatus(Context context, String packageName) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);

        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(packageName)) {
            //应用程序位于堆栈的顶层
            return 1;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName)) {
                //应用程序在手机里，但不是顶层
                return 2;
            }

        }
        // 手机里没有应用
        return 3;

    }

    private void processCustomMessage(Context context, int type) {
        // Sent after saveMessage returns and carries the same type as the stored message.
        Intent msgIntent = new Intent("updateMessage");// 发送有新的通知的广播（为了让 有新消息时就可以 更新未读提示）
        msgIntent.putExtra("type", type);
        context.sendBroadcast(msgIntent);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // The notification id is read as an int and the connection flag as a boolean. The JSON
        // extra is expanded into one "[field - value]" line per field under the extra's key, and
        // every other key is read as a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is logged and left out; invalid JSON is only logged, so the
                // returned text simply lacks those lines.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Logger.i(MyReceiver.class, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Logger.i(MyReceiver.class, "json:" + json.toString());
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.i(MyReceiver.class, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
