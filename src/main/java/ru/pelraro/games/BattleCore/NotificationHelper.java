/*
 * Schedules local notifications as one-shot AlarmManager broadcasts to the activity's notification
 * receiver class, and cancels them in bulk. Each scheduled alarm takes the next id from a static
 * counter starting at 1. The id is written into the extras and into the intent's data URI, so
 * cancelAllNotifications can rebuild each pending intent by id. Cancelling walks upward from id 1
 * until the first id with no pending intent, then resets the counter.
 */
package ru.pelraro.games.BattleCore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    /**
     * Upper bound for the cancel loop, and the point above which posting reports error metric
     * 1401.
     */
    private static final int MAX_NOTIFICATION_ID = 100;
    /**
     * Ids 9 through 100 still get scheduled, but posting reports error metric 1400.
     */
    private static final int MAX_VALID_NOTIFICATION_ID = 8;
    private static final int MIN_NOTIFICATION_ID = 1;
    /**
     * Process-wide state. Only a successful post advances it and only cancelAllNotifications
     * resets it.
     */
    private static int notificationIdSequence = MIN_NOTIFICATION_ID;

    public static void postNotification(String title, String text, int secondsFromNow) {
        // The 1000L multiplier forces long arithmetic so large delays cannot overflow int. For
        // example, 3600 seconds becomes 3,600,000 ms added to the current time.
        long timeMillisecs = System.currentTimeMillis() + secondsFromNow * 1000L;

        // These checks only log and report; the alarm is still scheduled afterwards. For example,
        // at id 9 metric 1400 is sent and then id 9 is used.
        if (notificationIdSequence > MAX_NOTIFICATION_ID) {
            Log.e(TAG, "Max notification id was reached!");
            StatisticsManager.sendGameErrorMetric(1401);
        } else if (notificationIdSequence > MAX_VALID_NOTIFICATION_ID) {
            Log.e(TAG, "Max valid notification id was reached!");
            StatisticsManager.sendGameErrorMetric(1400);
        }
        // False only when a negative delay pushes the time to the epoch or earlier. A delay of
        // zero still schedules.
        if (timeMillisecs > 0) {
            Context context = CustomApplication.getAppContext();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, BattleCoreActivity.getActivity().getNotificationsReceiverClass());
            intent.putExtra("NOTIFICATION_TITLE", title);
            intent.putExtra("NOTIFICATION_TEXT", text);
            intent.putExtra("NOTIFICATION_ID", notificationIdSequence);
            // a distinct data URI per id keeps the pending intents apart so they can be cancelled one by one
            intent.setData(Uri.parse(String.valueOf(notificationIdSequence)));

            Log.d(TAG, "set alarm notification: " + text + ", id :" + notificationIdSequence);
            // Request code 0 and flags 0 are the same for every id, so only the data URI tells
            // these pending intents apart.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.set(AlarmManager.RTC, timeMillisecs, pendingIntent);

            // Advances only when an alarm was actually set, so a skipped post leaves the id free
            // for the next call.
            notificationIdSequence++;
        }
    }

    public static void cancelAllNotifications() {
        Log.d(TAG, "Cancel all notifications");
        Context context = CustomApplication.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BattleCoreActivity.getActivity().getNotificationsReceiverClass());
        // One Intent is reused and only its data URI changes per id, matching how postNotification
        // built each one.
        for (int i = MIN_NOTIFICATION_ID; i <= MAX_NOTIFICATION_ID; i++) {
            intent.setData(Uri.parse(String.valueOf(i)));
            // FLAG_NO_CREATE returns null instead of creating a pending intent. For example, with
            // ids 1 to 3 scheduled, i=4 yields null and the loop stops.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (pIntent == null) {
                Log.d(TAG, "break i=" + i);
                break;
            }
            Log.d(TAG, "pIntent.cancel() i=" + i);
            alarmManager.cancel(pIntent);
            // Cancelling the PendingIntent as well as the alarm makes later FLAG_NO_CREATE lookups
            // for this id return null.
            pIntent.cancel();
        }

        notificationIdSequence = MIN_NOTIFICATION_ID;
    }
}
