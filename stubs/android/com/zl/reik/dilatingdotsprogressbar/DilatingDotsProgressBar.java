// Stand-in for DilatingDotsProgressBar (com.zl.reik.dilatingdotsprogressbar): a "loading" row of
// dots. Here it draws three still grey dots; showNow() makes it visible, hideNow() removes it (GONE).
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws three fixed grey dots; the library animates its dots growing and shrinking, which this
 * stub never does.
 */
public class DilatingDotsProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF9E9E9E);
    }

    public void showNow() {
        setVisibility(VISIBLE);
    }

    public void hideNow() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getHeight() / 2f, getWidth() / 8f) * 0.8f;
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * 3 * r, cy, r, paint);
        }
    }
}
