package com.daltavio.utils;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: a horizontal then a vertical running-average pass over the pixels, each
 * channel separately.
 */
public class FastBlur {

    /**
     * Blurs with the given radius (pixels on each side). Works on sentBitmap itself when
     * canReuseInBitmap is true and it is mutable, else on a copy. A radius below 1 returns the
     * bitmap unchanged.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows of pixels into temp, then columns of temp back into pixels.
        blurPass(pixels, temp, w, h, radius, 1, w);
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one direction. count lines of length
     * pixels; step is the index distance between neighbours in a line, lineStep between lines.
     * Pixels beyond an edge repeat the edge pixel.
     */
    private static void blurPass(int[] in, int[] out, int length, int count, int radius,
            int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += (p >>> 24);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slide the window: drop the leftmost pixel, add the next one.
                int oldP = in[start + clamp(i - radius, length) * step];
                int newP = in[start + clamp(i + radius + 1, length) * step];
                a += (newP >>> 24) - (oldP >>> 24);
                r += ((newP >> 16) & 0xff) - ((oldP >> 16) & 0xff);
                g += ((newP >> 8) & 0xff) - ((oldP >> 8) & 0xff);
                b += (newP & 0xff) - (oldP & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
