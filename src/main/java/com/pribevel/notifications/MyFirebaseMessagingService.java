/*
 * Receives cloud messages and forwards their type and data fields to in-app listeners through a
 * local broadcast.
 */
package com.pribevel.notifications;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pribevel.utils.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.d("AppDebugger", "OnMessageReceived");

        try {
            // Both values come from the message's data payload; if data is missing, it is passed
            // on as a null extra.
            String type = remoteMessage.getData().get("type");
            String data = remoteMessage.getData().get("data");

            // Messages without a type are dropped silently, so listeners for actionPush always
            // find a type extra.
            if (type != null) {
                Intent intent = new Intent("actionPush");
                intent.putExtra("type", type);
                intent.putExtra("data", data);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
