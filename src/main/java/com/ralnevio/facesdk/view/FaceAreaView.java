/*
 * Overlay circle whose diameter, faceAreaSize, is also the measure that the capture screens'
 * face-fill test divides by, so resizing it changes which faces are captured. Each setter stores
 * its value and invalidates the view, so the next draw shows the new state.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Draws the face area, a circle of the face area size at the centre: white while active, green
 * once a face fills it, grey while inactive. The size starts at 60% of the screen's shorter side.
 */
public final class FaceAreaView extends View {
    /**
     * False by default, so nothing is drawn until the screen turns the area on.
     */
    public boolean showArea;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float faceAreaSize;
    private boolean faceIntoFrame;
    private boolean active = true;

    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen gives 0.6 × 1080 = 648 pixels.
        faceAreaSize = 0.6f * Math.min(metrics.widthPixels, metrics.heightPixels);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public float getFaceAreaSize() {
        return faceAreaSize;
    }

    public void setFaceAreaSize(float size) {
        faceAreaSize = size;
        invalidate();
    }

    public void setFaceIntoFrame(boolean faceIntoFrame) {
        this.faceIntoFrame = faceIntoFrame;
        invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showArea) {
            return;
        }
        // Inactive grey takes precedence over the green of a captured face.
        paint.setColor(!active ? Color.GRAY : faceIntoFrame ? Color.GREEN : Color.WHITE);
        // faceAreaSize is a diameter, so the radius is half of it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, faceAreaSize / 2, paint);
    }
}
