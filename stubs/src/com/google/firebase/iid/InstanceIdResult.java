// Plain stand-in for the Firebase class com.google.firebase.iid.InstanceIdResult, written for this project (stubs/).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
