// Stand-in for the Huq SourceKit SDK (no data service): records nothing.
package io.huq.sourcekit;

import android.content.Context;

public final class HISourceKit {
    private static final HISourceKit INSTANCE = new HISourceKit();

    private HISourceKit() {
    }

    public static HISourceKit getInstance() {
        return INSTANCE;
    }

    public void recordWithAPIKey(String apiKey, Context context) {
    }

    public void stopRecording() {
    }
}
