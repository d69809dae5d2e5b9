// Plain stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceId, written for this project (stubs/).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

/** Hands out a token made on the device: a random UUID, made once per process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(() -> TOKEN, null);
    }
}
