/*
 * Sets and cancels exact wake-up alarms that later broadcast to NotificationPublisher, with one
 * alarm per integer id. Scheduling and cancelling both build a PendingIntent for the same
 * component with the id as its request code. Because PendingIntent matching ignores extras,
 * cancelling with an id finds the alarm that was scheduled with it. The AlarmManager is fetched
 * from the activity once, at construction.
 */
package com.tencent.tmgp.hlpsz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class NotificationScheduler {
    private Activity mActivity;
    private AlarmManager mAlarmManager ;

    public NotificationScheduler (Activity activity) {
        mActivity = activity;
        mAlarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
    }

    public void unscheduleNotifications(int[] ids) {
       // A null or empty array does nothing.
       if (ids == null || ids.length <= 0) {
            return ;
       }
       for (int i = 0; i <  ids.length; i++) {
            int id = ids[i];
            unscheduleNotification(id);
       }
    }

    public void unscheduleNotification(int id) {
        Intent intent = new Intent(mActivity, NotificationPublisher.class);
        // With FLAG_UPDATE_CURRENT, a PendingIntent is created if none exists, so cancel runs even
        // for an id that was never scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            mAlarmManager.cancel(pendingIntent);
            Log.w("NotificationScheduler", "unscheduleNotification, id = " + id);
        }
    }

    @SuppressLint("NewApi")
    public void scheduleNotification(int id, String title, String content, String strParams,  long timeInMilliseconds) {
        Intent intent = new Intent(mActivity, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.NOTIFICATION_ID , id);
        intent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, title);
        intent.putExtra(NotificationPublisher.NOTIFICATION_CONTENT, content);
        intent.putExtra(NotificationPublisher.NOTIFICATION_PARAMS, strParams);

        // An equal PendingIntent makes the alarm replace any earlier one with this id. Its extras
        // are updated to the new values.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            // From KitKat on, set() may be batched and delayed, so setExact is used to fire at the
            // given time. The time is wall-clock epoch milliseconds, because the type is
            // RTC_WAKEUP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
            }
            Log.w("NotificationScheduler","scheduleNotification, id = " + id);
        }
    }

}
