/*
 * Scans only the luma plane, so the 230 px test square in a 640×480 frame gives Rect(205, 125,
 * 435, 355).
 */
package detector;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the on-device ML face detector, which no registry here serves. Plain rule: the
 * face is the bounding box of the pixels whose luminance is above LEVEL; one face at most, none
 * when fewer than MIN_PIXELS are that bright.
 */
public final class FaceDetector {
    private static final int LEVEL = 128;
    private static final int MIN_PIXELS = 64;

    public static List<Rect> detect(byte[] nv21, int width, int height) {
        Rect bounds = new Rect(width, height, 0, 0);
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((nv21[y * width + x] & 0xff) > LEVEL) {
                    count++;
                    bounds.union(x, y, x + 1, y + 1);
                }
            }
        }
        List<Rect> faces = new ArrayList<>();
        if (count >= MIN_PIXELS) {
            faces.add(bounds);
        }
        return faces;
    }
}
