// Stand-in for Lottie (com.airbnb.android:lottie): loads animation JSON from a raw resource, a URL or a string.
package com.airbnb.lottie;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class LottieCompositionFactory {
    private LottieCompositionFactory() {
    }

    /**
     * Each call here makes a new task that reads and parses the resource again, while Lottie
     * caches parsed compositions by resource key and shares a pending task among callers.
     */
    public static LottieTask<LottieComposition> fromRawRes(Context context, int rawRes) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new LottieTask<>(() -> {
            try (InputStream in = app.getResources().openRawResource(rawRes)) {
                return new LottieComposition(read(in));
            }
        });
    }

    public static LottieTask<LottieComposition> fromUrl(Context context, String url) {
        return new LottieTask<>(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                return new LottieComposition(read(in));
            } finally {
                connection.disconnect();
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
