/*
 * Tests NotificationHelper through the AlarmManager shadow. Each postNotification sets an RTC
 * alarm the given number of seconds from now, whose intent carries a rising id that starts at 1.
 * The first eight posts log nothing, and every later one also logs a game error metric. An offset
 * before the epoch schedules nothing, and cancelAllNotifications clears every alarm and restarts
 * the ids.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Robolectric.buildActivity(BattleCoreActivity.class).setup();
        // the id sequence is static and outlives a test
        NotificationHelper.cancelAllNotifications();
        // The alarm service of the application the activity runs in, which is where
        // NotificationHelper schedules.
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reads the id extra from the broadcast intent saved in the alarm's PendingIntent; gives 0 if
     * the extra is absent.
     */
    private int idOfAlarm(int index) {
        return shadowOf(alarms.getScheduledAlarms().get(index).operation).getSavedIntent()
                .getIntExtra("NOTIFICATION_ID", 0);
    }

    @Test
    public void firedAlarmShowsTheNotification() throws Exception {
        // the clock that Robolectric gives the app, which stands still until a test moves it
        long now = ShadowSystem.currentTimeMillis();
        NotificationHelper.postNotification("Energy", "Your energy is full", 3600);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // 3600 seconds times 1000 is 3,600,000 ms, and because the clock does not move, the
        // trigger time equals now plus that exactly.
        assertEquals(now + 3_600_000, alarm.getTriggerAtMs());

        // Sending the PendingIntent delivers the broadcast, and idling the main looper runs the
        // receiver, which shows the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1, because setUp restarted the sequence and this is the first post.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void idsRiseAndPastTheLimitsOnlyAMetricIsSent() {
        // Eight posts in, still no metric.
        for (int i = 0; i < 8; i++)
            NotificationHelper.postNotification("t", "x", 60);
        assertEquals(Collections.emptyList(), BattleCoreActivityTest.messages("StatisticsManager"));
        NotificationHelper.postNotification("t", "x", 60);
        // The ninth post is the first to log a metric, with code 1400.
        assertEquals(Collections.singletonList("game error metric 1400"), BattleCoreActivityTest.messages("StatisticsManager"));
        // i runs from 9 to 100, so 92 more posts make 101 in all; 93 metrics is one for each post
        // from the ninth on, and the last code is 1401.
        for (int i = 9; i < 101; i++)
            NotificationHelper.postNotification("t", "x", 60);
        List<String> metrics = BattleCoreActivityTest.messages("StatisticsManager");
        assertEquals("game error metric 1401", metrics.get(metrics.size() - 1));
        assertEquals(93, metrics.size());
        assertEquals(101, alarms.getScheduledAlarms().size());
        // Every post still set its alarm, with ids 1 to 101 and no gaps.
        for (int i = 0; i < 101; i++)
            assertEquals(i + 1, idOfAlarm(i));
    }

    @Test
    public void offsetBeforeTheEpochSchedulesNothing() {
        // Integer.MIN_VALUE seconds is about 68 years back, which is before the epoch.
        NotificationHelper.postNotification("t", "x", Integer.MIN_VALUE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        NotificationHelper.postNotification("t", "x", 60);
        // The refused post used up no id.
        assertEquals(1, idOfAlarm(0));
    }

    @Test
    public void cancelAllCancelsEveryAlarmAndRestartsTheIds() {
        for (int i = 0; i < 3; i++)
            NotificationHelper.postNotification("t", "x", 60);
        NotificationHelper.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        NotificationHelper.postNotification("t", "x", 60);
        // The ids restart at 1 after the cancel.
        assertEquals(1, idOfAlarm(0));
    }
}
