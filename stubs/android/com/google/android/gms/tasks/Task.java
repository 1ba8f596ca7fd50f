// Stand-in for Google Play services tasks on this host, written from the app's callers (MainActivity
// reads the Firebase instance id through it). Only the members the app calls.
package com.google.android.gms.tasks;

/** The outcome of an operation; listeners hear of it once it is complete. */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    /** The result of a successful task. */
    public abstract TResult getResult();

    /** Calls the listener once the task is complete (at once when it already is). */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
