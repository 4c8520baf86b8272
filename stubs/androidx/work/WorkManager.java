// Stand-in for androidx.work:work-runtime (WorkManager): a small in-process scheduler that runs enqueued Workers on a background thread.
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static WorkManager instance;

    private final Context context;
    /**
     * Work lives only in memory and runs on one daemon thread, so it is lost when the process
     * ends, unlike WorkManager, which persists its requests.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    /** Pending or running work by unique name. */
    private final Map<String, Work> unique = new HashMap<>();
    private final List<Work> pending = new ArrayList<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    /** The application context is taken from the running process, as the callers hand none in. */
    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            instance = new WorkManager(ActivityThread.currentApplication());
        }
        return instance;
    }

    public synchronized void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        Work existing = unique.get(uniqueWorkName);
        if (existing != null && !existing.cancelled) {
            if (policy == ExistingWorkPolicy.KEEP) {
                return;
            }
            cancel(existing);
        }
        Work work = new Work(uniqueWorkName, request);
        unique.put(uniqueWorkName, work);
        pending.add(work);
        schedule(work, request.initialDelayMillis);
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (Work work : new ArrayList<>(pending)) {
            if (work.request.tags.contains(tag)) {
                cancel(work);
            }
        }
    }

    private void cancel(Work work) {
        work.cancelled = true;
        if (work.future != null) {
            // A running worker is neither interrupted nor told to stop, whereas WorkManager stops
            // it so that its isStopped() returns true.
            work.future.cancel(false);
        }
        finish(work);
    }

    private void finish(Work work) {
        pending.remove(work);
        if (unique.get(work.name) == work) {
            unique.remove(work.name);
        }
    }

    private void schedule(Work work, long delayMillis) {
        work.future = executor.schedule(() -> run(work), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    private void run(Work work) {
        OneTimeWorkRequest request = work.request;
        synchronized (this) {
            if (work.cancelled) {
                return;
            }
            if (!constraintsMet(request.constraints)) {
                // Unmet constraints are checked again after the backoff delay, at least ten
                // seconds, whereas WorkManager starts the work when they become met rather than
                // polling.
                schedule(work, Math.max(request.backoffDelayMillis, TimeUnit.SECONDS.toMillis(10)));
                return;
            }
        }
        try {
            ListenableWorker worker = request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.id));
            ((Worker) worker).doWork();
        } catch (Exception e) {
            android.util.Log.w("WorkManager", "Work " + work.name + " failed", e);
        }
        synchronized (this) {
            if (!work.cancelled) {
                finish(work);
            }
        }
    }

    private boolean constraintsMet(Constraints constraints) {
        if (constraints.requiredNetworkType == NetworkType.CONNECTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
        }
        if (constraints.requiresCharging) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (plugged == 0) {
                return false;
            }
        }
        if (constraints.requiresDeviceIdle) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null || !pm.isDeviceIdleMode()) {
                return false;
            }
        }
        return true;
    }

    private static final class Work {
        final String name;
        final OneTimeWorkRequest request;
        ScheduledFuture<?> future;
        boolean cancelled;

        Work(String name, OneTimeWorkRequest request) {
            this.name = name;
            this.request = request;
        }
    }
}
