/*
 * Reads the int extra "value": when it is 1, it cancels notification 0, closes itself and starts a
 * view intent for a parsed URI. Any other value, including a missing extra read as 0, only closes
 * it.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class BlankActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int value = getIntent().getIntExtra("value", 0);

        System.out.println(": VALUE " + value);
        if(value == 1)
        {
            NotificationManager notificationmanager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.cancel(0);
            // finish() only marks the activity to close, so the startActivity call after it still
            // runs.
            finish();
            Intent inten = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
            startActivity(inten);
        }
        else
            finish();

    }
}
