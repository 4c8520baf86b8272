// Stand-in for androidx.work:work-runtime (OneTimeWorkRequest): a Worker class to run once, with delay, constraints, backoff and tags.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final long initialDelayMillis;
    final Constraints constraints;
    final long backoffDelayMillis;
    final Set<String> tags;

    OneTimeWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        initialDelayMillis = builder.initialDelayMillis;
        constraints = builder.constraints;
        backoffDelayMillis = builder.backoffDelayMillis;
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(builder.tags));
    }

    public static final class Builder {
        final Class<? extends ListenableWorker> workerClass;
        long initialDelayMillis;
        Constraints constraints = new Constraints.Builder().build();
        long backoffDelayMillis = TimeUnit.SECONDS.toMillis(30);
        final Set<String> tags = new LinkedHashSet<>();

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
            tags.add(workerClass.getName());
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        /** The delay is also how long a request whose constraints are unmet waits before it checks again. */
        public Builder setBackoffCriteria(BackoffPolicy policy, long backoffDelay, TimeUnit timeUnit) {
            // The policy is ignored, and the delay is not clamped to the ten-second to five-hour
            // range that WorkManager enforces.
            backoffDelayMillis = timeUnit.toMillis(backoffDelay);
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
