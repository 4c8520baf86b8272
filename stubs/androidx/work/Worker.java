// Stand-in for androidx.work:work-runtime (Worker): a ListenableWorker whose doWork runs on the scheduler's background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
