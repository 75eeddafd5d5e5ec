/*
 * Starts DailyNotificationService for each broadcast received, and logs a failed start instead of
 * rethrowing it.
 */
package com.pribevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribevel.service.DailyNotificationService;
import com.pribevel.utils.Logger;

public class DailyNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "DailyNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AppDebugger", TAG, "onReceive");

        try {
            // No extras are copied from the incoming intent, and the service does not read any.
            Intent i = new Intent(context, DailyNotificationService.class);
            context.startService(i);

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
