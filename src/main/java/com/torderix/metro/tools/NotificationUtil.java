/*
 * Posts, replaces and cancels local notifications through manager, which on Android O and later
 * creates the app's one channel the first time it is missing and reuses it afterwards.
 * createNotification posts under one fixed id. showNotification posts under the caller's id, with
 * a tap action that opens the app's launch activity. equalTopActivity compares the package of the
 * first running task's top activity with this app's package.
 */
package com.torderix.metro.tools;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * Local notifications on the app's one channel.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "bwt_default";
    /**
     * Every createNotification call uses this id, so each new notification replaces the one shown
     * before it.
     */
    private static final int CREATE_NOTIFICATION_ID = 1001;

    private static NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; older versions skip this step and ignore the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    private static int appIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        // An application without an icon reports 0, which cannot serve as a small icon, so the
        // system info icon is used.
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    /** A notification that opens intent when tapped. */
    public static void createNotification(Context context, String title, String content, String ticker,
                                          int smallIconResId, int largeIconResId, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setSmallIcon(smallIconResId != 0 ? smallIconResId : appIcon(context))
                .setContentIntent(intent)
                .setAutoCancel(true);
        if (largeIconResId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId));
        }
        manager(context).notify(CREATE_NOTIFICATION_ID, builder.build());
    }

    /** A notification with the app's name as title that opens the app (the caller has already waited notifyTime ms). */
    public static void showNotification(Context context, int notifyId, String text, int notifyTime) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // notifyId is also the request code, so different ids keep separate pending intents;
        // FLAG_UPDATE_CURRENT refreshes one with the same id, and FLAG_IMMUTABLE is required from
        // Android 12. Without a launch intent the notification has no tap action.
        PendingIntent pi = launch == null ? null : PendingIntent.getActivity(context, notifyId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setSmallIcon(appIcon(context))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setAutoCancel(true);
        manager(context).notify(notifyId, builder.build());
    }

    public static void cancelNotification(Context context, int notifyId) {
        manager(context).cancel(notifyId);
    }

    /** True when the activity on top of the app's task belongs to this app (the app is in front). */
    @SuppressWarnings("deprecation")
    public static boolean equalTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task is requested; a missing activity manager, an empty list or a missing
        // top activity all count as not in front.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
