// Stand-in for androidx.work:work-runtime (BackoffPolicy): how the retry delay grows.
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
