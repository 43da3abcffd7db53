// Stand-in for zhy.com.highlight.shape.RectLightShape (hongyangAndroid Highlight, not served): a rounded
// rectangle around the highlighted view, grown by dx/dy.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape {
    private final float dx, dy, radius;

    public RectLightShape(float dx, float dy, float radius) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
    }

    public void draw(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy), radius, radius, paint);
    }
}
