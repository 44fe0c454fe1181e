// Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar, not served by Maven Central): a progress track drawn
// as a grey line with a coloured part and a round thumb; no bubble. Progress runs from 0 to max.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BubbleSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float max = 100f;
    private float progress;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return new BubbleConfigBuilder();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f, y = getHeight() / 2f, left = r, right = getWidth() - r;
        float x = left + (right - left) * (max > 0 ? progress / max : 0);
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(isEnabled() ? 0xff2096fe : Color.GRAY);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, r, paint);
    }

    /** Settings gathered by the builder take effect on build(). */
    public class BubbleConfigBuilder {
        private float newMax = max;

        public BubbleConfigBuilder max(float max) {
            newMax = max;
            return this;
        }

        public void build() {
            max = newMax;
            setProgress(progress);
        }
    }
}
