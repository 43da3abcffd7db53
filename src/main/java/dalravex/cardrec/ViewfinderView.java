/*
 * Draws the found card outline and one hint over the camera preview. Callers push state in through
 * setters: setQuad gives the corner list, and the flag pairs (angleError/angleOk, isOut/notOut,
 * isClose/takeClose) pick the hint. onDraw reads all of it on each redraw. Only drawViewfinder
 * calls invalidate, and it also clears the corners, so flags or corners set elsewhere show on
 * whatever redraw comes next.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Drawn over the camera preview: the card's corners as found, and a hint on how to hold the card. */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CaptureActivity activity;
    private int orientation;
    private double[] quad;
    private boolean distorted;
    private boolean out;
    private boolean tooFar;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4);
        paint.setTextSize(40);
    }

    public void setActivity(CaptureActivity activity) {
        this.activity = activity;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Corners as x0, y0, x1, y1, ... */
    public void setQuad(double[] quad) {
        this.quad = quad;
    }

    public void drawViewfinder() {
        quad = null;
        invalidate();
    }

    public void angleError() {
        distorted = true;
    }

    public void angleOk() {
        distorted = false;
    }

    public void isOut() {
        out = true;
    }

    public void notOut() {
        out = false;
    }

    public void isClose() {
        tooFar = true;
    }

    public void takeClose() {
        tooFar = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (quad != null) {
            for (int i = 0; i + 1 < quad.length; i += 2) {
                // j wraps to 0 for the last corner, so the outline closes: with four corners
                // (eight values), i = 6 gives j = 0 and draws corner 3 back to corner 0.
                int j = (i + 2) % quad.length;
                canvas.drawLine((float) quad[i], (float) quad[i + 1], (float) quad[j], (float) quad[j + 1], paint);
            }
        }
        RecCardManager manager = RecCardManager.getInstance();
        // Only one hint shows, by priority: a missing corner first, then a distorted angle, then
        // tooFar. With no flag set, tip is null and nothing is drawn.
        String tip = out ? manager.getTipCornerMissing() : distorted ? manager.getTipDistorted() : tooFar ? manager.getTipTooFar() : null;
        if (tip != null) {
            // The text is centred horizontally from its measured width, and y is its baseline at
            // half the view height.
            canvas.drawText(tip, (getWidth() - paint.measureText(tip)) / 2, getHeight() / 2f, paint);
        }
    }
}
