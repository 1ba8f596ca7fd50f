// Stand-in for Firebase instance id on this host (no Play services, no Firebase backend), written
// from the app's callers. The token is made on the device: a random id, kept in memory for the
// life of the process. getInstanceId() hands back a task that is already complete, so a listener
// added to it runs at once.
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        UUID id = UUID.randomUUID();
        token = id.toString().replace("-", "").substring(0, 11) + ":local-" + id;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new DoneTask(new InstanceIdResult(token));
    }

    /** A task that succeeded with its result before anyone asked. */
    private static final class DoneTask extends Task<InstanceIdResult> {

        private final InstanceIdResult result;

        DoneTask(InstanceIdResult result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public InstanceIdResult getResult() {
            return result;
        }

        @Override
        public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
