/*
 * Receives a broadcast carrying an id, title, content and parameter string, builds a high-priority
 * notification from them and posts it under that id. Tapping the notification opens
 * BluffGameActivity, handing it the parameter string and a marker saying where it came from.
 * NotificationScheduler fills these same extras when it sets the alarm, so the key constants are
 * shared by both classes.
 */
package com.tencent.tmgp.hlpsz;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION_TITLE = "notification_title";
    public static String NOTIFICATION_CONTENT = "notification_content";
    public static String NOTIFICATION_PARAMS = "notification_params";
    public static String NOTIFICATION_FROM = "notification_from";
    public static String NOTIFYCATIONFROM_KEY = "NotificationPublisher";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0. Posting with an id already on screen replaces that
        // notification rather than adding another.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        String title = intent.getStringExtra(NOTIFICATION_TITLE);
        String content = intent.getStringExtra(NOTIFICATION_CONTENT);
        String strParams =  intent.getStringExtra(NOTIFICATION_PARAMS);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, id, title, content, strParams);
        // getNotification returns null when building threw, and in that case nothing is posted.
        if (notification != null) {
            notificationManager.notify(id, notification);
            Log.w("NotificationPublisher", "onReceive, id = " + id);
        }
    }

    @SuppressLint("NewApi")
    private Notification getNotification(Context context, int id, String title, String content, String strParams) {
        Notification notification = null;
        try {
            Intent intent = new Intent(context, BluffGameActivity.class);
            // Together with CLEAR_TOP, this brings an existing BluffGameActivity forward and hands
            // it the intent, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("NOTIFICATION_PARAM",strParams);
            intent.putExtra(NOTIFICATION_FROM, NOTIFYCATIONFROM_KEY);
            // Using the id as the request code keeps each notification's PendingIntent distinct,
            // so their extras do not overwrite each other. FLAG_ONE_SHOT lets the intent be sent
            // only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.com_tencent_msdk_notice_alert_page_round_top_bkg);

            // The pattern is: wait 0 ms, vibrate 200 ms, pause 60000 ms, then vibrate 200 ms.
            builder.setVibrate(new long[] { 0, 200, 60 * 1000, 200 });
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);

            builder.setPriority(Notification.PRIORITY_HIGH);

            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            notification = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }
}
