// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), written from this
// project's callers (ParseHelper: FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener).
// A plain push stand-in: the token is made on the device (a random id, the same for the whole
// process) and handed out as a completed play-services Task; no Firebase server is asked.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
