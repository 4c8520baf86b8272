// Stand-in for Fresco (com.facebook.fresco): fetches, decodes and caches images in memory.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network images come from a plain HTTP GET; res:, file:, content: and android.resource: URIs are
 * read locally. Decoded bitmaps are kept in one memory cache; there is no disk cache.
 */
public class ImagePipeline {
    /**
     * A fixed 8 MiB here, whereas Fresco sizes its bitmap memory cache from the device's memory
     * class.
     */
    private static final int MEMORY_CACHE_BYTES = 8 * 1024 * 1024;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Blocking: call it off the main thread. */
    public Bitmap fetchDecodedImage(Context context, ImageRequest request) throws IOException {
        Uri uri = request.getSourceUri();
        Postprocessor postprocessor = request.getPostprocessor();
        String key = uri + (postprocessor != null ? "#" + postprocessor.getName() : "");
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = decode(context, uri);
        if (postprocessor != null) {
            bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            postprocessor.process(bitmap);
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        Bitmap bitmap;
        switch (scheme) {
            case "http":
            case "https": {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } finally {
                    connection.disconnect();
                }
                break;
            }
            case "res":
                // res:///<id> or res://<package>/<id>
                bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.getLastPathSegment()));
                break;
            case "file":
            case "":
                bitmap = BitmapFactory.decodeFile(uri.getPath());
                break;
            default:
                // Any other scheme, asset: included, goes through the content resolver, whereas
                // Fresco reads asset: URIs from the app's assets.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                }
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        return bitmap;
    }

    /** Drops every cached copy of the image, plain or processed. */
    public void evictFromCache(Uri uri) {
        String prefix = String.valueOf(uri);
        for (String key : memoryCache.snapshot().keySet()) {
            if (key.equals(prefix) || key.startsWith(prefix + "#")) {
                memoryCache.remove(key);
            }
        }
    }

    public void clearMemoryCaches() {
        memoryCache.evictAll();
    }

    /** The stand-in keeps no images on disk, so there is nothing to clear. */
    public void clearDiskCaches() {
    }

    public void clearCaches() {
        clearMemoryCaches();
        clearDiskCaches();
    }
}
