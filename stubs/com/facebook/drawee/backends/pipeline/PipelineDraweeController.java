// Stand-in for Fresco (com.facebook.fresco): loads its request on a background thread and shows it in the view.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "drawee-fetch");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger IDS = new AtomicInteger();

    private final ImagePipeline pipeline;
    private final ImageRequest request;
    private final ControllerListener<? super ImageInfo> listener;
    private final String id = "controller_" + IDS.incrementAndGet();
    private volatile boolean detached;

    PipelineDraweeController(ImagePipeline pipeline, ImageRequest request, ControllerListener<? super ImageInfo> listener) {
        this.pipeline = pipeline;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onAttach(SimpleDraweeView view) {
        detached = false;
        if (listener != null) {
            listener.onSubmit(id, null);
        }
        view.getHierarchy().setProgress();
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            Throwable failure = null;
            try {
                if (request == null) {
                    throw new IllegalStateException("No image request set");
                }
                bitmap = pipeline.fetchDecodedImage(view.getContext(), request);
            } catch (Throwable t) {
                failure = t;
            }
            final Bitmap result = bitmap;
            final Throwable error = failure;
            MAIN.post(() -> deliver(view, result, error));
        });
    }

    private void deliver(SimpleDraweeView view, Bitmap bitmap, Throwable failure) {
        // A result that comes after onDetach is dropped without callbacks, but the fetch itself
        // runs on, while Fresco closes its data source on release.
        if (detached) {
            return;
        }
        if (failure != null) {
            view.getHierarchy().setFailure();
            if (listener != null) {
                listener.onFailure(id, failure);
            }
            return;
        }
        view.getHierarchy().setImage(bitmap);
        if (listener != null) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            // Only the final image is reported, with a null animatable; Fresco can also report
            // progressive intermediate images and hands animated images over as an Animatable.
            listener.onFinalImageSet(id, new ImageInfo() {
                @Override
                public int getWidth() {
                    return width;
                }

                @Override
                public int getHeight() {
                    return height;
                }
            }, null);
        }
    }

    @Override
    public void onDetach() {
        detached = true;
        if (listener != null) {
            listener.onRelease(id);
        }
    }
}
