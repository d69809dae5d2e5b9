/*
 * Shows the newest stored alert as notification 0. onStartCommand runs showLatestAlert once and
 * stops, and CustomJobService calls the same static method with its own context. showLatestAlert
 * reads GCMDetails newest first, takes the title and message from the top row, closes the cursor,
 * then posts a notification with Open and Dismiss actions.
 */
package com.ixtalin.tracker.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import com.ixtalin.tracker.BlankActivity;
import com.ixtalin.tracker.BlankActivity2;
import com.ixtalin.tracker.PersistenceManager;
import com.ixtalin.tracker.R;
import com.ixtalin.tracker.utills.Constants;

/**
 * Background work of an alert with status 100 (started directly up to API 22; CustomJobService
 * runs it later): shows notification 0 with the newest stored alert, whose two actions open
 * BlankActivity and BlankActivity2.
 */
public class CustomBackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showLatestAlert(this);
        // Stops only if no newer start request has arrived; START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is used only through start requests.
        return null;
    }

    /**
     * Static so a job service can run the same work without starting this service.
     */
    static void showLatestAlert(Context context) {
        PersistenceManager manager = PersistenceManager.getInstance(context.getApplicationContext());
        // Ordering by rowid DESC puts the most recently inserted alert first; an empty table shows
        // nothing.
        Cursor cursor = manager.readValues(manager.getWriteHandle(), Constants.GCMDetails_Table, null,
                null, null, null, null, "rowid DESC");
        if (!cursor.moveToFirst()) {
            manager.closeCursor(cursor);
            return;
        }
        String title = cursor.getString(cursor.getColumnIndex(Constants.Clm_contentToUser));
        String message = cursor.getString(cursor.getColumnIndex(Constants.Clm_msgtouser));
        // Both values are read before the cursor is closed.
        manager.closeCursor(cursor);

        Intent open = new Intent(context, BlankActivity.class).putExtra("value", 1);
        Intent dismiss = new Intent(context, BlankActivity2.class).putExtra("value1", 2);
        // An empty stored title falls back to app_title. The request codes 1 and 2 keep the two
        // actions' PendingIntents separate.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title.equals("") ? context.getString(R.string.app_title) : title)
                .setContentText(message)
                .addAction(0, "Open", PendingIntent.getActivity(context, 1, open, PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, "Dismiss", PendingIntent.getActivity(context, 2, dismiss, PendingIntent.FLAG_IMMUTABLE));
        // From Android O on, a notification needs a channel or it is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.default_notification_channel_id));
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new alert replace the previous notification.
        notificationManager.notify(0, builder.build());
    }
}
