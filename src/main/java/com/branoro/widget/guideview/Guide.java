package com.branoro.widget.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed layer over an activity with a hole over the target and the builder's components
 * beside it.
 */
public class Guide {
    public final GuideBuilder builder;
    public MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect target = builder.targetRect == null ? null : new Rect(builder.targetRect);
        if (target == null) {
            int[] location = new int[2];
            builder.targetView.getLocationInWindow(location);
            target = new Rect(location[0], location[1], location[0] + builder.targetView.getWidth(), location[1] + builder.targetView.getHeight());
        }
        target.inset(-builder.padding, -builder.padding);
        target.offset(builder.offsetX, builder.offsetY);
        maskView = new MaskView(activity, target);
        maskView.setTranslationZ(builder.priority);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            place(params, component, target, view.getMeasuredWidth(), view.getMeasuredHeight());
            maskView.addView(view, params);
        }
        Rect hole = target;
        maskView.setOnTouchListener((v, event) -> {
            if (builder.clickThrough && hole.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            if (builder.cancelable && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        });
        maskView.setFocusableInTouchMode(true);
        maskView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && builder.cancelable) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        decor.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.requestFocus();
    }

    private void place(FrameLayout.LayoutParams params, Component component, Rect target, int width, int height) {
        int fit = component.getFitPosition();
        boolean horizontalSide = component.getAnchor() == Component.ANCHOR_TOP || component.getAnchor() == Component.ANCHOR_BOTTOM;
        int start = horizontalSide ? target.left : target.top;
        int end = horizontalSide ? target.right : target.bottom;
        int size = horizontalSide ? width : height;
        int along = fit == Component.FIT_END ? end - size : fit == Component.FIT_CENTER ? (start + end - size) / 2 : start;
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
                params.leftMargin = target.left - width;
                params.topMargin = along;
                break;
            case Component.ANCHOR_RIGHT:
                params.leftMargin = target.right;
                params.topMargin = along;
                break;
            case Component.ANCHOR_BOTTOM:
                params.leftMargin = along;
                params.topMargin = target.bottom;
                break;
            default:
                params.leftMargin = along;
                params.topMargin = target.top - height;
                break;
        }
        params.leftMargin += component.getXOffset();
        params.topMargin += component.getYOffset();
    }

    public void dismiss() {
        if (maskView != null && maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
    }

    public class MaskView extends FrameLayout {
        public final Rect target;
        public final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(builder.alpha, 0, 0, 0));
            if (builder.overlayEnabled) {
                canvas.drawRoundRect(new RectF(target), builder.cornerRadius, builder.cornerRadius, holePaint);
            }
        }
    }
}
