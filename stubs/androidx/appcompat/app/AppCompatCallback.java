// Stand-in for androidx.appcompat:appcompat (AppCompatCallback): the callback type AppCompatDelegate.create takes.
package androidx.appcompat.app;

public interface AppCompatCallback {
}
