// Stand-in for Play Core OnSuccessListener: receives a Task's result.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
