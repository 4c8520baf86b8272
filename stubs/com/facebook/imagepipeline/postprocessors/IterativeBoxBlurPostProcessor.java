// Stand-in for Fresco (com.facebook.fresco): blurs a bitmap with repeated box blurs.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.Postprocessor;

public class IterativeBoxBlurPostProcessor implements Postprocessor {
    private static final int ITERATIONS = 3;

    private final int radius;

    public IterativeBoxBlurPostProcessor(int blurRadius) {
        // A radius of zero or less is accepted here and leaves the image unchanged, while Fresco's
        // constructor rejects it with an exception.
        this.radius = blurRadius;
    }

    @Override
    public String getName() {
        return "boxblur-" + ITERATIONS + "-" + radius;
    }

    /** Three horizontal and vertical box passes approximate a gaussian blur. */
    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius <= 0 || w == 0 || h == 0) {
            return;
        }
        int[] pixels = new int[w * h];
        int[] scratch = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < ITERATIONS; i++) {
            boxPass(pixels, scratch, w, h, 1, w);
            boxPass(scratch, pixels, h, w, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each run of `length` pixels (stepping `step`) over a window of 2*radius+1,
     * for `lines` runs that start `lineStep` apart.
     */
    private void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + clamp(k, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                out[base + x * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int pOut = in[base + clamp(x - radius, length) * step];
                int pIn = in[base + clamp(x + radius + 1, length) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
