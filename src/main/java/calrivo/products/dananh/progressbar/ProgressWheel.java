/*
 * Draws a quarter circle whose start angle follows the clock. After every draw it asks for another
 * frame while spinning is set, so the arc keeps moving without a timer.
 */
package calrivo.products.dananh.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel that turns, while it is shown, once spin() is called.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1565C0);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (spinning) {
            // The inset is the full stroke width, so the stroke, which spreads to both sides of
            // its path, stays inside the view.
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // The start angle moves one degree every 3 ms, a full turn in 1080 ms; at an uptime of
            // 3000 ms it is 1000 % 360 = 280 degrees.
            canvas.drawArc(bounds, SystemClock.uptimeMillis() / 3 % 360, 90, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
