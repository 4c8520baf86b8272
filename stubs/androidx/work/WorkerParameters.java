// Stand-in for androidx.work:work-runtime (WorkerParameters): what a Worker is handed when the scheduler creates it.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    private final UUID id;

    WorkerParameters(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
