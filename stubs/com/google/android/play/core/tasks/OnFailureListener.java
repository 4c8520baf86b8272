// Stand-in for Play Core OnFailureListener: receives the exception of a Task that failed.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
