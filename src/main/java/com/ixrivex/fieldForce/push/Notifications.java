/*
 * Posts a single high-priority system notification with a title, a body shown in full through
 * BigTextStyle, the default notification sound and a tap action that launches the supplied intent.
 * The PendingIntent, the channel and the notification are all built from the application instance
 * rather than a caller context. Callers only prepare the intent, title and message. On Android 8
 * and above the channel is created before posting.
 */
package com.ixrivex.fieldForce.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;

public class Notifications {

    public void sendNotification(Intent intent, String title, String msg) {
        // Using the current time as the request code gives each call its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one; the long-to-int
        // cast keeps only the low 32 bits.
        int conversationIdRequestCode = (int) System.currentTimeMillis();
        PendingIntent resultIntent = PendingIntent.getActivity(MerchandiserApplication.getInstance(),
                conversationIdRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same channel id from resources is used for the builder and for the channel created
        // below; they must match or the notification is not shown on Android 8+.
        String channelId = MerchandiserApplication.getInstance().getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(MerchandiserApplication.getInstance(), channelId)
                        .setSmallIcon(R.drawable.ixrivex_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(MerchandiserApplication.getInstance().getResources(), R.drawable.ixrivex_icon))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(resultIntent);

        NotificationManager notificationManager =
                (NotificationManager) MerchandiserApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a new notification channel and pass its ID in the constructor.
        // for android version 8 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not change its importance, so
            // calling this on every post is harmless.
            notificationManager.createNotificationChannel(channel);
        }
        // Every notification uses id 0, so a new one replaces whichever notification this class
        // posted before.
        notificationManager.notify(0/*id of notification*/, notificationBuilder.build());
    }
}
