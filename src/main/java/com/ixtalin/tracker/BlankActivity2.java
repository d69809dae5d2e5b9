/*
 * Closes itself as soon as it is created. When the int extra "value1" is 2, it first cancels the
 * notification posted with id 0; any other value, or a missing extra read as 0, leaves
 * notifications untouched.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public class BlankActivity2 extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        int value1 = getIntent().getIntExtra("value1", 0);

        System.out.println(":2 VALUE1 " + value1);
        if(value1 == 2)
        {
            NotificationManager notificationmanager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.cancel(0);
            finish();
        }
        else
            finish();

    }
}
