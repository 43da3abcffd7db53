package com.branoro.brcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/** The scanner's frame over the preview: a centred square, or a wide, low box in barcode mode. */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean barcode;

    public ScanBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setIsBarcode(boolean barcode) {
        this.barcode = barcode;
        invalidate();
    }

    /** The box, centred in a preview of the given height; null before the view has a width. */
    @Nullable
    public Rect getScanBoxAreaRect(int previewHeight) {
        int width = getWidth();
        if (width == 0) return null;
        int boxWidth = barcode ? width * 4 / 5 : width * 2 / 3;
        int boxHeight = barcode ? boxWidth / 3 : boxWidth;
        int left = (width - boxWidth) / 2, top = (previewHeight - boxHeight) / 2;
        return new Rect(left, top, left + boxWidth, top + boxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getScanBoxAreaRect(getHeight());
        if (box != null) canvas.drawRect(box, paint);
    }
}
