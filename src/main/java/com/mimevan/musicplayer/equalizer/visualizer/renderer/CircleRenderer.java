package com.mimevan.musicplayer.equalizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mimevan.musicplayer.equalizer.visualizer.AudioData;
import com.mimevan.musicplayer.equalizer.visualizer.FFTData;

/**
 * Draws the waveform around a circle in the middle of the view; with cycleColor the paint's hue
 * moves on a little with every frame.
 */
public class CircleRenderer extends Renderer {

    private final Paint mPaint;
    private final boolean mCycleColor;
    private float mHue = 0;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        mPaint = paint;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        if (mCycleColor) {
            // Two degrees per frame, so the hue goes all the way round in 180 frames; the paint's
            // alpha is kept.
            mHue = (mHue + 2) % 360;
            mPaint.setColor(Color.HSVToColor(Color.alpha(mPaint.getColor()), new float[]{mHue, 0.6f, 1f}));
        }
        int n = data.bytes.length;
        // A quarter of the shorter side, so a full-scale sample reaches about half the side and
        // stays inside the view.
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        // Four floats per segment: each sample's point joined to the next sample's.
        float[] points = new float[n * 4];
        for (int i = 0; i < n; i++) {
            // Wraps to 0, so the last sample joins the first and the ring closes.
            int next = (i + 1) % n;
            polar(points, i * 4, rect, radius, i, n, data.bytes[i]);
            polar(points, i * 4 + 2, rect, radius, next, n, data.bytes[next]);
        }
        canvas.drawLines(points, mPaint);
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        // the circle follows the waveform only
    }

    /** Puts sample i's point at points[at], points[at + 1], further from the centre the louder it is. */
    private static void polar(float[] points, int at, Rect rect, float radius, int i, int n, byte sample) {
        // waveform samples are unsigned 8-bit, centred on 128
        float level = ((sample & 0xFF) - 128) / 128f;
        // r runs from 0 to just under 2 × radius; sample 128 sits on the circle, and sample 192
        // (level 0.5) at 1.5 × radius.
        float r = radius * (1 + level);
        double angle = 2 * Math.PI * i / n;
        points[at] = rect.exactCenterX() + (float) (r * Math.cos(angle));
        points[at + 1] = rect.exactCenterY() + (float) (r * Math.sin(angle));
    }
}
