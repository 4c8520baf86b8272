// Stand-in for androidx.work:work-runtime (BackoffPolicy): how the retry delay grows (Workers here never ask for a retry).
package androidx.work;

public enum BackoffPolicy {
    LINEAR
}
