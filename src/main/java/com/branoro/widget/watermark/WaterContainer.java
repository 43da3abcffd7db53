package com.branoro.widget.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A frame that draws a watermark over its children. wrap puts a view into one (or uses the one
 * it already is or sits in).
 */
public class WaterContainer extends FrameLayout {
    public Drawable waterDrawable;

    public WaterContainer(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public WaterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setWaterDrawable(@Nullable Drawable waterDrawable) {
        this.waterDrawable = waterDrawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (waterDrawable != null) {
            waterDrawable.setBounds(0, 0, getWidth(), getHeight());
            waterDrawable.draw(canvas);
        }
    }

    /** The watermark drawn with the default style. */
    public static Drawable getDefaultDrawable(Context context, String text) {
        return new WaterMarkDrawable.Builder().build(text);
    }

    @Nullable
    public static Drawable getWaterDrawable(View view) {
        WaterContainer container = find(view);
        return container == null ? null : container.waterDrawable;
    }

    /**
     * Shows the watermark over view: a Drawable, or a text in the default style. Null or an empty
     * text removes it.
     */
    public static void wrap(View view, @Nullable Object waterMark) {
        Drawable drawable = null;
        if (waterMark instanceof Drawable) {
            drawable = (Drawable) waterMark;
        } else if (waterMark instanceof CharSequence && !TextUtils.isEmpty((CharSequence) waterMark)) {
            drawable = getDefaultDrawable(view.getContext(), waterMark.toString());
        }
        WaterContainer container = find(view);
        if (container == null) {
            if (drawable == null || !(view.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            container = new WaterContainer(view.getContext());
            container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        container.setWaterDrawable(drawable);
    }

    @Nullable
    private static WaterContainer find(View view) {
        if (view instanceof WaterContainer) {
            return (WaterContainer) view;
        }
        return view.getParent() instanceof WaterContainer ? (WaterContainer) view.getParent() : null;
    }
}
