// Stand-in for Firebase instance id on this host (no Play services, no Firebase backend), written
// from the app's callers. The token is made on the device: a random id, kept in the app's own
// preferences file "firebase_iid" so that it lasts as long as the install. getInstanceId() hands
// back a task that is already complete, so a listener added to it runs at once.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            UUID id = UUID.randomUUID();
            token = id.toString().replace("-", "").substring(0, 11) + ":local-" + id;
            prefs.edit().putString("token", token).apply();
        }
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
