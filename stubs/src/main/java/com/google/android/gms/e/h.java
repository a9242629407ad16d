// Stand-in for the services' task type (gms is not served by the registries reached here). The
// Firestore stand-in hands out tasks that are already complete; a listener added to one runs at once.
package com.google.android.gms.e;

import android.app.Activity;

public class h<T> {
    private final T result;
    private final Exception exception;

    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean b() {
        return exception == null;
    }

    /** The result. */
    public T d() {
        return result;
    }

    /** The failure, or null. */
    public Exception e() {
        return exception;
    }

    /** Success listener. */
    public h<T> a(Activity activity, e listener) {
        // The activity is ignored; the services' Task unregisters such listeners at its onStop.
        if (exception == null) {
            listener.a(result);
        }
        return this;
    }

    /** Failure listener. */
    public h<T> a(Activity activity, d_2 listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    /** Completion listener. */
    public h<T> a(Activity activity, c_2<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
