/*
 * Pairs a captured face bitmap with the capture mode it was taken in.
 */
package model;

import android.graphics.Bitmap;

import types.FaceCaptureMode;

public final class FaceImage {
    public final FaceCaptureMode mode;
    public final Bitmap bitmap;

    public FaceImage(FaceCaptureMode mode, Bitmap bitmap) {
        this.mode = mode;
        this.bitmap = bitmap;
    }
}
