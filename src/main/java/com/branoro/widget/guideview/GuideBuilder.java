package com.branoro.widget.guideview;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a Guide: the view to highlight, how the rest is dimmed and the components shown.
 */
public class GuideBuilder {
    public View targetView;
    public Rect targetRect;
    public int alpha = 0xB3;
    public boolean cancelable = true;
    public int priority;
    public boolean overlayEnabled = true;
    public boolean clickThrough;
    public int cornerRadius;
    public int padding;
    public int offsetX;
    public int offsetY;
    public final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Highlights this rect (window coordinates) instead of the target view's bounds. */
    public GuideBuilder setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
        return this;
    }

    /** How dark the rest of the screen gets, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Whether a tap on the dimmed part or the back key closes the guide. */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Of two guides shown at once, the higher priority is drawn on top. */
    public GuideBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Whether the target is cut out of the dim. */
    public GuideBuilder setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
        return this;
    }

    /** Whether taps on the target reach it. */
    public GuideBuilder setClickThrough(boolean clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public GuideBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public GuideBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide build() {
        return new Guide(this);
    }
}
