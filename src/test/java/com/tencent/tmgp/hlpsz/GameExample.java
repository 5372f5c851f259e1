/*
 * Runs the game the way the Unity scripts would, for a person to read the console, and asserts
 * nothing. UnityPlayer prints each pay and query answer as it is sent. Once a scheduled alarm is
 * fired by hand, the posted notification's title and text are printed.
 */
package com.tencent.tmgp.hlpsz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.pay.u3d.U3DAppPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Starts the game under Robolectric and plays the Unity scripts' part: pay set-up, one payment,
 * the marketing query and one local notification. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        BluffGameActivity game = Robolectric.buildActivity(BluffGameActivity.class).setup().get();

        U3DAppPay.setPayObserver("PayObserver", "OnPay", "OnNeedLogin", "OnNetStop", "OnNetFinish", "OnNetError", "OnCommonError");
        U3DAppPay.setEnvAndLog(false, true);
        // With APMidasPayAPI's default answers, saveGame reports NOT_PAID and getMpInfo reports
        // the no-server error.
        U3DAppPay.initPay("openid", "kp_actoken", "1450000000", "player-openid", "player-openkey", "desktop_m_qq", "pfkey", "1");
        U3DAppPay.saveGame("openid", "kp_actoken");
        U3DAppPay.getMpInfo("openid", "kp_actoken");

        // The trigger time is one minute ahead.
        new NotificationScheduler(game).scheduleNotification(1, "Your turn", "Your table is ready", "room=8",
                System.currentTimeMillis() + 60_000L);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm is only recorded, never fired by time, so its PendingIntent is sent directly.
        // Idling the main looper then delivers the broadcast, so the notification is posted before
        // the loop reads it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification posted: " + posted.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
