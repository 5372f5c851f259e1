/*
 * Checks NotificationScheduler and NotificationPublisher through Robolectric's alarm and
 * notification shadows. Scheduling records a PendingIntent alarm whose saved intent carries the
 * id, texts and params. fire sends that intent and idles the main looper so the publisher posts.
 * The posted notification's tap intent then reopens BluffGameActivity, whose intent must hold the
 * params.
 */
package com.tencent.tmgp.hlpsz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private ActivityController<BluffGameActivity> game;
    private NotificationScheduler scheduler;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(BluffGameActivity.class).setup();
        scheduler = new NotificationScheduler(game.get());
        alarms = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    /**
     * Returns the extras that NotificationPublisher reads when the alarm fires.
     */
    private Intent savedIntent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Sending only queues the broadcast and idling the main looper delivers it. The notification
     * is then looked up by the id the alarm carried, or 0 if it has none.
     */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(savedIntent(alarm).getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0));
    }

    @Test
    public void schedulingSetsOneExactAlarmPerId() {
        // Scheduling the same id twice leaves one alarm, with the later time and the second call's
        // extras.
        scheduler.scheduleNotification(7, "Title", "Old", "p=1", 1_000_000L);
        scheduler.scheduleNotification(7, "Title", "New", "p=2", 2_000_000L);

        assertEquals(1, scheduled().size());
        ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2_000_000L, alarm.getTriggerAtMs());
        assertEquals("New", savedIntent(alarm).getStringExtra(NotificationPublisher.NOTIFICATION_CONTENT));
        assertEquals("p=2", savedIntent(alarm).getStringExtra(NotificationPublisher.NOTIFICATION_PARAMS));
    }

    @Test
    public void cancellingRemovesOnlyThoseAlarms() {
        for (int id = 1; id <= 4; id++) {
            scheduler.scheduleNotification(id, "Title", "Text", "", 1_000_000L * id);
        }
        // A null or empty id array cancels nothing and must not throw.
        scheduler.unscheduleNotifications(null);
        scheduler.unscheduleNotifications(new int[0]);
        assertEquals(4, scheduled().size());

        // The single cancel and the array cancel remove ids 2, 3 and 4, leaving only id 1's alarm.
        scheduler.unscheduleNotification(2);
        scheduler.unscheduleNotifications(new int[] {3, 4});
        assertEquals(1, scheduled().size());
        assertEquals(1, savedIntent(scheduled().get(0)).getIntExtra(NotificationPublisher.NOTIFICATION_ID, -1));
    }

    @Test
    public void firedAlarmPostsTheNotification() throws Exception {
        scheduler.scheduleNotification(9, "Your turn", "The table is waiting", "room=3", 1_000_000L);
        Notification posted = fire(scheduled().get(0));

        assertEquals("Your turn", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The table is waiting", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("The table is waiting", posted.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(R.drawable.com_tencent_msdk_notice_alert_page_round_top_bkg, posted.getSmallIcon().getResId());
        // In Android's vibration pattern this means start at once, buzz 200 ms, pause one minute,
        // then buzz 200 ms.
        assertArrayEquals(new long[] {0, 200, 60 * 1000, 200}, posted.vibrate);
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // An intent without NOTIFICATION_ID still posts, under id 0.
        new NotificationPublisher().onReceive(game.get(), new Intent().putExtra(NotificationPublisher.NOTIFICATION_TITLE, "No id"));
        assertEquals("No id", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tappingOpensTheGameWithTheParams() throws Exception {
        scheduler.scheduleNotification(5, "Title", "Text", "room=8", 1_000_000L);
        // contentIntent is the tap; the activity it starts is only recorded on the application
        // shadow.
        fire(scheduled().get(0)).contentIntent.send();

        Intent tap = shadowOf(game.get().getApplication()).getNextStartedActivity();
        assertEquals(BluffGameActivity.class.getName(), tap.getComponent().getClassName());
        // The flags are masked so that other flags on the tap intent don't fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                tap.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        // newIntent runs onNewIntent, whose setIntent makes getIntent return the tap with its
        // params and source extras.
        game.newIntent(tap);
        assertEquals("room=8", game.get().getIntent().getStringExtra("NOTIFICATION_PARAM"));
        assertEquals(NotificationPublisher.NOTIFYCATIONFROM_KEY,
                game.get().getIntent().getStringExtra(NotificationPublisher.NOTIFICATION_FROM));
    }
}
