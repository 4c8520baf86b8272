// Stand-in for androidx.lifecycle:lifecycle-process (ProcessLifecycleOwner): one Lifecycle for the whole app, driven by its activities' callbacks.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Attaches on the first get(), not at process start as the library does, so activities started
 * before then are not counted and no ON_START comes until another one starts.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    /** How long after the last activity pauses/stops the app counts as paused/stopped (covers moving between activities and rotation). */
    static final long TIMEOUT_MS = 700;

    private static ProcessLifecycleOwner instance;

    private final SimpleLifecycle lifecycle = new SimpleLifecycle(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedCount;
    private int resumedCount;
    private boolean pauseSent = true;
    private boolean stopSent = true;

    private final Runnable delayedPauseStop = () -> {
        if (resumedCount == 0 && !pauseSent) {
            pauseSent = true;
            lifecycle.handleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (startedCount == 0 && pauseSent && !stopSent) {
            stopSent = true;
            lifecycle.handleEvent(Lifecycle.Event.ON_STOP);
        }
    };

    public static synchronized ProcessLifecycleOwner get() {
        if (instance == null) {
            instance = new ProcessLifecycleOwner();
            instance.attach(ActivityThread.currentApplication());
        }
        return instance;
    }

    private ProcessLifecycleOwner() {
    }

    private void attach(Application app) {
        lifecycle.handleEvent(Lifecycle.Event.ON_CREATE);
        if (app == null) return;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1 && stopSent) {
                    stopSent = false;
                    lifecycle.handleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount++;
                if (resumedCount == 1) {
                    if (pauseSent) {
                        pauseSent = false;
                        lifecycle.handleEvent(Lifecycle.Event.ON_RESUME);
                    } else {
                        handler.removeCallbacks(delayedPauseStop);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // An activity that resumed before this owner existed was never counted.
                if (resumedCount == 0) return;
                if (--resumedCount == 0) handler.postDelayed(delayedPauseStop, TIMEOUT_MS);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount == 0) return;
                if (--startedCount == 0) {
                    handler.removeCallbacks(delayedPauseStop);
                    // The library sends ON_STOP at once here when ON_PAUSE has already gone out;
                    // this stub always waits TIMEOUT_MS again.
                    handler.postDelayed(delayedPauseStop, TIMEOUT_MS);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
