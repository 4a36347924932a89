/*
 * Converts raw NV21 camera bytes into an ARGB_8888 Bitmap one pixel at a time, with clamp keeping
 * each channel within 0 to 255.
 */
package bf;

import android.graphics.Bitmap;

/**
 * Turns camera preview frames into bitmaps.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes an NV21 frame (a width x height luma plane, then interleaved V/U at half resolution) into an
     * ARGB bitmap of the same size, with the BT.601 conversion.
     */
    public static Bitmap decodeFrame(byte[] nv21, int width, int height) {
        // The input must hold at least width * height * 3 / 2 bytes: the luma plane, then the
        // chroma rows read below.
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            // Each chroma row serves two luma rows, so rows 4 and 5 both read the chroma row that
            // starts at frameSize + 2 * width.
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = Math.max((nv21[row * width + col] & 0xff) - 16, 0);
                // Clearing the low bit pairs up columns, so columns 6 and 7 share the V byte at
                // offset 6 and the U byte at offset 7 of that chroma row.
                int uvIndex = uvRow + (col & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                // Example: luma 235 with V and U both 128 gives y = 219 and 1.164 * 219 = 254.9,
                // which truncates to 254 in all three channels.
                int r = clamp((int) (1.164f * y + 1.596f * v));
                int g = clamp((int) (1.164f * y - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * y + 2.018f * u));
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
