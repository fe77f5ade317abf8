package vip.tutuapp.d.app.core;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: three horizontal and vertical passes of a running-sum box filter, which
 * together approximate a Gaussian blur.
 */
public class TutuFastBlur {

    private static final int PASSES = 3;

    /**
     * Returns a new blurred ARGB_8888 bitmap; the source is left as it is. A radius below 1
     * returns a plain copy.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass spreads over about radius / PASSES pixels, so the total reach is radius.
        int r = Math.max(1, radius / PASSES);
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, w, h, r);
            boxBlur(buffer, pixels, h, w, r);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each row of in (w by h) and writes it transposed into out (h by w), so calling it
     * twice blurs both directions. Edges are clamped.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (int) (a / div) << 24 | (int) (red / div) << 16
                        | (int) (green / div) << 8 | (int) (blue / div);
                int add = in[row + clamp(x + r + 1, w)];
                int remove = in[row + clamp(x - r, w)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int max) {
        return i < 0 ? 0 : (i >= max ? max - 1 : i);
    }
}
