// Plain stand-in for the Google Play services class com.google.android.gms.tasks.OnSuccessListener, written for this project (stubs/).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
