// Stand-in for androidx.work:work-runtime (NetworkType): the network a request needs before it runs.
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED
}
