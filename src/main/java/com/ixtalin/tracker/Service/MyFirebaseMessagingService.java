/*
 * Turns Firebase Cloud Messaging data messages into a single alert notification for this tracker
 * app. Each incoming message cancels the previous alert, reads fixed keys from the payload and,
 * when a device ID is present, logs the alert to the SQLite table reached through
 * PersistenceManager. The message text is then added to a list kept in the "NotificationData"
 * preferences, so the inbox view shows it together with every message saved earlier. An
 * alertStatus of 100 starts background work instead of a sound; any other value plays a ringtone
 * on the alarm stream. The notification is always posted under the fixed NOTIFICATION_ID, so each
 * post replaces the one before.
 */
package com.ixtalin.tracker.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtalin.tracker.Fragmentum;
import com.ixtalin.tracker.PersistenceManager;
import com.ixtalin.tracker.R;
import com.ixtalin.tracker.utills.Constants;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Shared by clearOldAlert and showNotification, so only one alert from this service is on
     * screen at a time.
     */
    public static final int NOTIFICATION_ID = 1593;
    /**
     * Kept across messages so that playSound can release the previous player before it creates a
     * new one.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
         // The old alert is cleared before the payload is checked, so a message with an empty data
         // map still removes the previous notification.
         if (remoteMessage == null)
            return;

        //clear old alert if any
        clearOldAlert();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData());
        }
    }

    private void clearOldAlert() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
         notificationManager.cancel(NOTIFICATION_ID);
    }


    /**
     * Called after getStyleForNotification has taken its snapshot, so the new message shows once
     * in the current inbox and appears among the old lines from the next notification on.
     */
    private void saveNotificationInSharedStorage(String message){
        SharedPreferences notificationData = getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notificationData.edit();

        // The key is the string form of a newly created Random object, and the message is stored
        // as its value.
        String key = String.valueOf(new Random(NOTIFICATION_ID));
        editor.putString(key, message);
        editor.apply();
    }

    /**
     * Writes a row only when deviceId is non-null; the other text values go in as received, and
     * the username is only logged.
     */
    private void saveLog(Context context, String displayMessageToUser, String contentTextToUser, String alertTextToUser, String deviceId, String parking_alert) {

        SharedPreferences preferencenm = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        String username = preferencenm.getString("userNamePreference", null);

        Log.d(TAG, "User Name: " + username);
        Log.d(TAG, "Message: " + displayMessageToUser);
        Log.d(TAG, "Content text to user: " + contentTextToUser);
        Log.d(TAG, "Alert text to user: " + alertTextToUser);
        Log.d(TAG, "Device ID: " + deviceId);

        long timeinMilliseconds = System.currentTimeMillis();
        Date date = new Date(timeinMilliseconds);
        // Day-month-year, then a 12-hour clock with an AM/PM marker, in the device's default time
        // zone.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String dateFormatted = formatter.format(date);

        // Add log info into db
        PersistenceManager  dbAdapter = PersistenceManager.getInstance(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dbAdapter.getWriteHandle();
        if (deviceId != null) {
            ContentValues cv = new ContentValues();
            cv.put(Constants.Clm_msgtouser, displayMessageToUser);
            cv.put(Constants.Clm_contentToUser, contentTextToUser);
            cv.put(Constants.Clm_alertToUser, alertTextToUser);
            cv.put(Constants.Clm_currenttime, dateFormatted);
            cv.put(Constants.Clm_deviceId, deviceId);

            dbAdapter.insertValues(sqLiteDatabase, Constants.GCMDetails_Table, null, cv);
        }
    }

    //get notification style
    private Notification.InboxStyle getStyleForNotification(String messageBody) {
        Notification.InboxStyle inbox = new Notification.InboxStyle();
        SharedPreferences sharedPref = this.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        // getAll returns every stored entry, and the cast assumes that all of them are strings.
        Map<String, String> notificationMessages = (Map<String, String>) sharedPref.getAll();

        // Copied before the save below, so this map holds only the messages from earlier calls.
        Map<String,String> myNewHashMap = new HashMap<>();
        for (Map.Entry<String, String> entry : notificationMessages.entrySet()) {
            myNewHashMap.put(entry.getKey(),entry.getValue());
        }
        //add current message in box
        inbox.addLine(messageBody);
        //save current message in shared storage
        saveNotificationInSharedStorage(messageBody);

        //add old messages in box
        for (Map.Entry<String, String> message : myNewHashMap.entrySet()){
            // Old lines follow the current one in HashMap iteration order, which is not the order
            // they were saved in.
            inbox.addLine(message.getValue());
        }


        // The expanded title and the summary are set only when older messages exist, so a first
        // alert shows just its own line.
        if(myNewHashMap.size()>0)
            inbox.setBigContentTitle(getResources().getString(R.string.app_name)).setSummaryText("Tap to open");

        return inbox;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param value FCM data payload received.
     */

    private void showNotification(Map<String,String> value) {
        if (value.size() > 0) {
            Log.e(TAG, "Data Payload: " +
                    value.toString());
            try {
                JSONObject json = new JSONObject(value);

                // getString throws JSONException when a key is missing, so any absent field skips
                // logging and the whole notification through the catch below.
                String displayMessageToUser = json.getString("message");
                String contentTextToUser = json.getString("contentTitle");
                String alertTextToUser = json.getString("alertType");
                String deviceId = json.getString("deviceID");

                String parking_alert=json.getString("alertStatus");

                //Add Log details
                saveLog(getApplicationContext(), displayMessageToUser, contentTextToUser, alertTextToUser, deviceId, parking_alert);

                String message = displayMessageToUser;

                // An empty title falls back to the app_title string, which then serves as the
                // ticker, the content title and the channel name.
                if (contentTextToUser.equals(""))
                    contentTextToUser = getApplicationContext().getString(R.string.app_title);

                Intent resultIntent = new Intent(getApplicationContext(), Fragmentum.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets the tap intent fire only once; FLAG_ACTIVITY_CLEAR_TOP brings
                // an existing Fragmentum to the front rather than stacking a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
                Intent onCancelNotificationReceiver = new Intent(this, CancelNotificationReceiver.class);
                // The delete intent tells CancelNotificationReceiver when the user swipes the
                // alert away.
                PendingIntent onCancelNotificationReceiverPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, onCancelNotificationReceiver, 0);

                // Used only when the user has not chosen a ringtone under the "keyringtone"
                // preference.
                Uri defaultSoundUri = Uri.parse("android.resource://" +this.getApplicationContext().getPackageName() + "/" + R.raw.sound_dumericgreat);
                String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);

                Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                inboxStyle.setBigContentTitle(contentTextToUser);

                inboxStyle.addLine(message);

                Notification.Builder mBuilder;

                mBuilder = new Notification.Builder(this);

                SharedPreferences getAlarms = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setTicker(contentTextToUser);
                mBuilder.setWhen(0);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentTitle(contentTextToUser);
                // Grouping and the summary flag are applied only on API 20 and above.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    mBuilder.setGroup("GROUP");
                    mBuilder.setGroupSummary(true);
                }
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setDeleteIntent(onCancelNotificationReceiverPendingIntent);

                mBuilder.setContentText(message);
                // The style comes from getStyleForNotification, which also saves this message for
                // later alerts.
                mBuilder.setStyle(getStyleForNotification(message));
                Notification notification;
                notification = mBuilder.build();


                // parseInt throws NumberFormatException on a non-numeric status; the catch below
                // absorbs it after the log has already been saved, so no notification is shown.
                // For example, "100" triggers startIntent, while "5" plays the chosen tone.
                if (Integer.parseInt(parking_alert) == 100) {

                    startIntent();

                } else {
                    String musicTones = getAlarms.getString("keyringtone", null);
                    Uri ring;
                    if (musicTones == null) {
                        ring = defaultSoundUri;
                    } else {
                        ring = Uri.parse(musicTones);
                    }

                    playSound(ring);
                }

                // Holds the notification manager used for the channel setup and the final post
                // below.
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // Android Oreo
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    // Creating a channel whose ID already exists does not change the importance or
                    // vibration it already has; only the name, here the current title, can change.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, contentTextToUser, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);

                    // Add this channel to builder
                    mBuilder.setChannelId(channelId);
                    // Built again because the notification built earlier has no channel ID, and
                    // Android O and later would not show it without one.
                    notification = mBuilder.build();
                }
                notificationManager.notify(NOTIFICATION_ID, notification);

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
    private void playSound(Uri ring){
        // Releasing the earlier player first stops a tone that is still playing and frees its
        // resources.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(getApplicationContext(), ring);
            final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            // The tone plays only when the alarm stream volume is above zero; otherwise the player
            // is set up but never prepared.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }

        } catch (IOException e) {
            System.out.println("OOPS");
        }
    }

    public void startIntent() {
        // Up to API 22 the background service starts at once; later versions hand the work to
        // JobScheduler.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(this, CustomBackgroundService.class);
            startService(intent);

        } else {
            ComponentName componentName = new ComponentName(getApplicationContext(), CustomJobService.class);
            // Job ID 123 is fixed, so scheduling again replaces any pending job with that ID;
            // setPersisted keeps the job across reboots and needs the boot-completed permission.
            JobInfo jobInfo = new JobInfo.Builder(123, componentName)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();

            JobScheduler jobSchedule = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            int result = jobSchedule.schedule(jobInfo);
            if (result == JobScheduler.RESULT_SUCCESS) {
                Log.d(TAG, "Job Schedule");
            }
        }
    }


    @Override
    public void onNewToken(String token) {
        // The new token is only passed to the superclass; nothing here stores it or sends it
        // anywhere.
        super.onNewToken(token);
    }
}
