// Stand-in for the gauge library's view, which no registry here serves: a grey ring with a teal arc
// over the part of it that the value (0 to 100) fills.
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int value;

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ring.set(10, 10, getWidth() - 10, getHeight() - 10);
        paint.setColor(Color.GRAY);
        canvas.drawArc(ring, 135, 270, false, paint);
        paint.setColor(Color.parseColor("#009fa7"));
        canvas.drawArc(ring, 135, 270 * value / 100f, false, paint);
    }
}
