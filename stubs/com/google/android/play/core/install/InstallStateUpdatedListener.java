// Stand-in for Play Core InstallStateUpdatedListener: follows an update's install progress.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
