// Stand-in for Lottie (com.airbnb.android:lottie): a composition load whose listeners run on the main thread.
package com.airbnb.lottie;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LottieTask<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<LottieListener<T>> successListeners = new ArrayList<>();
    private final List<LottieListener<Throwable>> failureListeners = new ArrayList<>();
    private T result;
    private Throwable error;
    private boolean done;

    /** Runs the load on a background thread and reports it on the main thread. */
    LottieTask(Callable<T> loader) {
        // Each load starts its own new thread here, whereas Lottie runs its loads on a shared
        // thread pool.
        new Thread(() -> {
            T value = null;
            Throwable failure = null;
            try {
                value = loader.call();
            } catch (Throwable t) {
                failure = t;
            }
            final T v = value;
            final Throwable f = failure;
            MAIN.post(() -> complete(v, f));
        }, "LottieTask").start();
    }

    private synchronized void complete(T value, Throwable failure) {
        result = value;
        error = failure;
        done = true;
        if (failure != null) {
            for (LottieListener<Throwable> l : new ArrayList<>(failureListeners)) l.onResult(failure);
        } else {
            for (LottieListener<T> l : new ArrayList<>(successListeners)) l.onResult(value);
        }
    }

    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        if (done && error == null) listener.onResult(result);
        successListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        if (done && error != null) listener.onResult(error);
        failureListeners.add(listener);
        return this;
    }
}
