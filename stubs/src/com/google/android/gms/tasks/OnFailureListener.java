// Plain stand-in for the Google Play services class com.google.android.gms.tasks.OnFailureListener, written for this project (stubs/).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
