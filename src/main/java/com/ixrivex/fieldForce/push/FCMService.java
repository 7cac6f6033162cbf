/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming push into a local
 * notification plus an in-app refresh signal. onMessageReceived takes the assignment id from the
 * data payload and the title and body from the notification payload, then hands them to
 * sendNotification. sendNotification picks the screen to open depending on whether the app is in
 * the foreground and delegates posting to Notifications. onNewToken logs each refreshed token and
 * passes it to sendRegistrationToServer.
 */
package com.ixrivex.fieldForce.push;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.notifications.NotificationInsideActivity;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String assignmentId = null;
        String title = null;
        String msg = null;

        // Only a message with a data payload carries an assignment id; otherwise it stays null and
        // is still forwarded as a null extra.
        if (remoteMessage.getData().size() > 0) {
            assignmentId = remoteMessage.toIntent().getStringExtra("assignmentId");
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Without a notification payload, title and msg stay null, yet a notification is still
            // posted below.
            title = remoteMessage.getNotification().getTitle();
            msg = remoteMessage.getNotification().getBody();
        }

        // A local broadcast with the action "NOTIFICATION_INTENT" follows each push, so any
        // registered screen can reload the pushed data.
        sendNotification(title, msg, assignmentId);

        // send broadcast to tell view page to refresh and load the new pushed data
        Intent intent = new Intent("NOTIFICATION_INTENT");

        // send local broadcast
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String title, String msg, String assignmentId) {
        Intent intent = null;
        // In the foreground the tap opens NotificationInsideActivity directly, with CLEAR_TOP so
        // an existing copy on the stack is reused. In the background it opens SplashActivity,
        // which gets the same extras.
        if (!AppHelper.isAppIsInBackground(getApplicationContext())) {
            intent = new Intent(this, NotificationInsideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, SplashActivity.class);
        }

        intent.putExtra("assignmentId", assignmentId);
        // "formPush" set to true lets the opened activity tell a push launch apart from a normal
        // start.
        intent.putExtra("formPush", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);

        Notifications notifications = new Notifications();
        notifications.sendNotification(intent, title, msg);
    }
}
