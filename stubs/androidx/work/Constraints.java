// Stand-in for androidx.work:work-runtime (Constraints): the conditions a request waits for.
package androidx.work;

/**
 * Keeps only the network, charging and idle conditions, while WorkManager's Constraints also
 * covers battery and storage levels.
 */
public final class Constraints {
    final NetworkType requiredNetworkType;
    final boolean requiresCharging;
    final boolean requiresDeviceIdle;

    Constraints(Builder builder) {
        requiredNetworkType = builder.networkType;
        requiresCharging = builder.charging;
        requiresDeviceIdle = builder.idle;
    }

    public static final class Builder {
        NetworkType networkType = NetworkType.NOT_REQUIRED;
        boolean charging;
        boolean idle;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.charging = requiresCharging;
            return this;
        }

        public Builder setRequiresDeviceIdle(boolean requiresDeviceIdle) {
            this.idle = requiresDeviceIdle;
            return this;
        }

        public Constraints build() {
            return new Constraints(this);
        }
    }
}
