/*
 * Turns the broadcast that fires a scheduled alarm into a shown notification: title and text come
 * from the intent's extras, tapping opens BattleCoreActivity, and the notification then dismisses
 * itself.
 */
package ru.pelraro.games.BattleCore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification that NotificationHelper scheduled, when its alarm fires.
 */
public class NotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent openGame = PendingIntent.getActivity(context, 0, new Intent(context, BattleCoreActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra("NOTIFICATION_TITLE"))
                .setContentText(intent.getStringExtra("NOTIFICATION_TEXT"))
                .setContentIntent(openGame)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id extra gives 0, and a repeated id replaces the notification already shown
        // under it.
        notificationManager.notify(intent.getIntExtra("NOTIFICATION_ID", 0), notification);
    }
}
