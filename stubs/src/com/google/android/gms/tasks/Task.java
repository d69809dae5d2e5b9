// Plain stand-in for the Google Play services class com.google.android.gms.tasks.Task, written for this project (stubs/).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An already finished task: a result, or the exception it failed with. Listeners are called
 * later on the main looper, and not at all once their activity is destroyed.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    /** Stand-in only: how the stand-ins make a finished task (failure null means success). */
    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (failure == null) post(activity, () -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        if (failure != null) post(activity, () -> listener.onFailure(failure));
        return this;
    }

    private static void post(final Activity activity, final Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) call.run();
        });
    }
}
