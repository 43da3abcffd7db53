/*
 * Draws a filled rectangle or rounded rectangle, an optional border and a centred text. The
 * Builder collects size, colours, border and font size, and buildRect or buildRoundRect then
 * creates the drawable with its shape. draw paints the fill through ShapeDrawable, then the
 * border, then the text; setText swaps the text and asks for a redraw.
 */
package com.drarezo.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

/** A filled (round) rectangle with an optional border and a centred text; width 0 or less fits the text. */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private final int borderThickness;
    private final int width;
    private final int height;
    private final int fontSize;
    private final float radius;

    /**
     * Builder values are copied into fields here, so changing the builder afterwards leaves a
     * built drawable as it was.
     */
    private TextDrawable(Builder builder, String text, int color, Shape shape, float radius) {
        super(shape);
        this.radius = radius;
        this.fontSize = builder.fontSize;
        this.text = text;
        this.width = builder.width;
        this.height = builder.height;
        this.borderThickness = builder.borderThickness;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(builder.borderColor);
        borderPaint.setStrokeWidth(borderThickness);
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (borderThickness > 0) {
            // A stroke is centred on its path, so insetting by half the thickness keeps the border
            // inside the bounds: thickness 4 on 0..100 strokes at 2..98. A rectangle built with
            // buildRect has radius 0, so its border has square corners.
            float half = borderThickness / 2f;
            canvas.drawRoundRect(new RectF(r.left + half, r.top + half, r.right - half, r.bottom - half), radius, radius, borderPaint);
        }
        if (text != null && !text.isEmpty()) {
            // With a font size of 0 or less, the text is half the shorter side: bounds of 120 by
            // 40 give 20.
            textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(r.width(), r.height()) / 2f);
            // ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline until the glyphs sit centred vertically.
            canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The width fits the text only when no width was set and the font size is positive. It is
        // then the text width, plus half the height as padding, plus the border on both sides:
        // text 50 wide, height 40 and border 2 give 50 + 20 + 4 = 74.
        if (width <= 0 && text != null && fontSize > 0) {
            textPaint.setTextSize(fontSize);
            return (int) textPaint.measureText(text) + Math.max(height, 0) / 2 + 2 * borderThickness;
        }
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static final class Builder {
        /**
         * The default of -1 means the drawable has no size of its own, and the intrinsic getters
         * report it unchanged.
         */
        private int width = -1;
        private int height = -1;
        private int textColor = 0xFFFFFFFF;
        private int borderThickness;
        private int borderColor;
        private int fontSize;

        /** Starts the configuration of a rectangle. */
        public Builder rect() {
            return this;
        }

        public Builder border(int thickness, int color) {
            borderThickness = thickness;
            borderColor = color;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        /**
         * endConfig and buildStyle change nothing and return the same builder.
         */
        public Builder endConfig() {
            return this;
        }

        public Builder buildStyle() {
            return this;
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color, new RectShape(), 0);
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            // RoundRectShape takes an x and a y radius for each of the four corners, so eight
            // equal values round every corner alike.
            float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
            return new TextDrawable(this, text, color, new RoundRectShape(radii, null, null), radius);
        }
    }
}
