/*
 * Custom view drawing a clockwise arc from the top whose sweep tracks progress out of 100, with
 * centered text sized to half the view width.
 */
package com.tm.puer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private String text = "";

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 计时线程里也会调用
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw on the UI thread, so this setter can be called from
        // a timer thread.
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2f;
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        // The 3-pixel inset is half the 6-pixel stroke, keeping the stroke inside the view; at 3.6
        // degrees per unit, progress 25 sweeps 90 degrees starting from -90, the top.
        canvas.drawArc(3, 3, 2 * r - 3, 2 * r - 3, -90, 3.6f * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centered on r.
        canvas.drawText(text, r, r - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
