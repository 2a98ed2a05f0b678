// Stand-in for Firebase instance id (com.google.firebase:firebase-iid), an outside service that no
// registry serves here: only the members AnimeIn calls. The token is made on this machine (random,
// UUID based) and stays the same for the life of the app.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        token = UUID.randomUUID().toString().replace("-", "") + ":"
                + UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = token;
        InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return id;
            }
        };
        return Tasks.forResult(result);
    }
}
