// Stand-in for Google Play services' Continuation (not served here): turns a completed task into the next one's result.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
