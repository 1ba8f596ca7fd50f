// Stand-in for Google Play services tasks on this host, written from the app's callers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
