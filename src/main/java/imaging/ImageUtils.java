/*
 * Bitmap helpers for the verification path: an NV21 frame becomes a rotated ARGB bitmap, which can
 * be scaled by a factor and compressed to JPEG bytes.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {
    /**
     * Converts an NV21 frame to ARGB pixels (BT.601), then turns the bitmap by rotation degrees.
     */
    public static Bitmap frameToBitmap(byte[] nv21, int width, int height, int rotation) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // In NV21 the Y plane comes first, width × height bytes, followed by interleaved
                // V,U pairs with one pair per 2x2 block.
                int luma = nv21[y * width + x] & 0xff;
                // Picks row y>>1 of the chroma plane, at width bytes a row, with the pair starting
                // at the even x. Example: width 4, height 2, pixel (3,1): luma is byte 7 and
                // chroma starts at 8 + 0 + 2 = 10, so V is byte 10 and U is byte 11.
                int chroma = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                // Alpha is set opaque, and red, green and blue each pass through clamp before
                // shifting into their byte.
                pixels[y * width + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The source is the whole bitmap; a rotation of 90 or 270 swaps the result's width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(float value) {
        // Rounds, then bounds the value to 0..255, so an out-of-range sum cannot spill into the
        // next channel's bits.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        // Example: 1000x750 with factor 0.64 gives 640x480.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
    }

    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality runs from 0 to 100; the verification service uses 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
