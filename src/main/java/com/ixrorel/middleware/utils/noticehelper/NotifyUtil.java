/*
 * Shows and updates one ongoing progress notification under a fixed id. The constructor registers
 * a low-importance channel on Android O and later and creates a builder on it. notify_progress
 * fills that builder and posts it at 0%, notify_refresh_progress changes only the progress and
 * posts again, and clear removes the notification. Because the builder is reused, later refreshes
 * keep the text, icon and intent from notify_progress, and refreshes made before it post a
 * notification without them.
 */
package com.ixrorel.middleware.utils.noticehelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 功能：通知栏进度通知
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "notify_progress";
    private final int mNotifyId;
    private final NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public NotifyUtil(Context context, int id) {
        mNotifyId = id;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one again with the same id updates it rather
        // than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "progress", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * 显示进度通知(从0开始)
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                boolean sound, boolean vibrate, boolean lights) {
        // Each flag ORs in its Notification default, so sound and vibrate alone give DEFAULT_SOUND
        // | DEFAULT_VIBRATE.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        // Ongoing means the user cannot swipe the notification away, so clear is the way to remove
        // it.
        mBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setOngoing(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(mNotifyId, mBuilder.build());
    }

    /**
     * 更新进度(百分比)
     */
    public void notify_refresh_progress(int percent) {
        // percent is out of a maximum of 100, so 45 fills the bar 45%; posting with the same id
        // replaces the notification on screen.
        mBuilder.setProgress(100, percent, false);
        mNotificationManager.notify(mNotifyId, mBuilder.build());
    }

    public void clear() {
        mNotificationManager.cancel(mNotifyId);
    }
}
