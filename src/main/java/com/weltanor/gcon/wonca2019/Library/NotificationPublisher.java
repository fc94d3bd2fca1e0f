/*
 * Receives a broadcast, reads its title and message extras, and posts a notification that opens
 * Navigation when tapped. On Android O and later, it creates the high-importance "gCon_Channel"
 * with vibration the first time and builds against that channel. Older versions set a high
 * priority on the builder instead. Every notification uses id 0, so a new one replaces any that is
 * still shown.
 */
package com.weltanor.gcon.wonca2019.Library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.weltanor.gcon.wonca2019.Activities.Navigation;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION = "notification";
    private NotificationManager notifManager;

    @Override
    public void onReceive(Context context, Intent intent){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        Long id = intent.getLongExtra("id",0);

        // Only message and title are passed on, and either may be null if the sender left it out.
        createNotification(message, title, context);
    }

    public void createNotification(String message, String title, Context context) {

        NotificationCompat.Builder b;

        // The manager is looked up lazily and cached for this receiver instance.
        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = notifManager.getNotificationChannel("gCon_Channel");
            // The channel is created only if it does not exist yet. Its name comes from the title
            // of the first notification, and later titles do not rename it.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("gCon_Channel", title, importance);
                notificationChannel.enableVibration(true);
                // The values alternate wait and vibrate durations in milliseconds, starting with a
                // 100 ms wait.
                long[] vibrationPattern = new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 };
                notificationChannel.setVibrationPattern(vibrationPattern);
                notifManager.createNotificationChannel(notificationChannel);
            }
            b = new NotificationCompat.Builder(context, "gCon_Channel");

        } else {
            // On versions before O, the channel id is ignored.
            b = new NotificationCompat.Builder(context, "gCon_Channel");
        }

        Intent myIntent = new Intent(context, Navigation.class);
        // If Navigation is already in the task, the activities above it are cleared and that
        // instance receives the intent instead of a new one starting.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b.setContentTitle(title).setSmallIcon(android.R.drawable.ic_popup_reminder).
                    setContentText(message).setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true).setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[] {100,200,300,400,500,400,300,200,400});
        } else {
            // Before O, heads-up display depends on this priority. From O on, the channel's
            // importance decides it.
            b.setContentTitle(title).setSmallIcon(android.R.drawable.ic_popup_reminder).
                    setContentText(message).setDefaults(Notification.DEFAULT_ALL).
                    setAutoCancel(true).setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[] {100,200,300,400,500,400,300,200,400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = b.build();
        // The fixed id 0 makes each notification overwrite the previous one rather than stack.
        notifManager.notify(0, notification);
    }



}
