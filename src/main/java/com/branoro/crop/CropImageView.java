/*
 * Shows a bitmap scaled to fit the view and outlines in white the square that getCroppedBitmap
 * will cut out. setBitmap keeps its own reference beside the drawable, so rotate and the crop work
 * on the current, already turned pixels. Each rotate replaces that bitmap with a new turned copy.
 * onDraw uses the same fit scale as FIT_CENTER, so the outline lies over the shown picture.
 */
package com.branoro.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture to crop, turned by quarter turns, with the square that will be kept marked in
 * its middle.
 */
public class CropImageView extends AppCompatImageView {
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted to pixels through the screen density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /** Turns the picture by degrees (a multiple of 90). */
    public void rotate(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A quarter turn swaps width and height, for example 400x300 becomes 300x400; true smooths
        // the copy.
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The middle square of the picture, as shown. */
    public Bitmap getCroppedBitmap() {
        // For a 400x300 bitmap, size is 300, x is (400-300)/2 = 50 and y is 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // For a 1000x800 view and a 400x300 bitmap, scale is min(2.5, 2.667) = 2.5, side is 750,
        // left is 125 and top is 25.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * scale;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
