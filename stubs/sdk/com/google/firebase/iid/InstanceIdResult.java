// Stand-in for Firebase's instance id result (com.google.firebase.iid.InstanceIdResult), written from
// this project's callers (ParseHelper reads task.result?.token).
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
