// Plain stand-in for the GCM client library class com.google.android.gcm.GCMRegistrar, written for this project (stubs/).
package com.google.android.gcm;

import android.content.Context;

/** Keeps the registered-on-server flag in SharedPreferences "com.google.android.gcm", key "onServer". */
public final class GCMRegistrar {
    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .edit().putBoolean("onServer", flag).apply();
    }
}
