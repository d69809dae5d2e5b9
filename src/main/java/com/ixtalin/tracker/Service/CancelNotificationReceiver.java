package com.ixtalin.tracker.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alert notification's delete intent: forgets the inbox lines, so the next alert starts a
 * fresh inbox.
 */
public class CancelNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
