// Stand-in for Google Play services' Tasks (not served here): makes the tasks the other stand-ins hand
// out.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    /** Runs callable on the main looper; the task completes with its value or what it throws. */
    public static <T> Task<T> call(final Callable<T> callable) {
        final Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            T value;
            try {
                value = callable.call();
            } catch (Exception e) {
                task.setException(e);
                return;
            }
            task.setResult(value);
        });
        return task;
    }
}
