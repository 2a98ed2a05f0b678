// Stand-in for Firebase instance id (com.google.firebase:firebase-iid), an outside service that no
// registry serves here: only the members AnimeIn calls.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
