// Stand-in for zhy.com.highlight.HighLight (hongyangAndroid Highlight, not served): a dimmed mask over the
// Activity's content that cuts out the highlighted views and places each tip layout where the callback puts it;
// with enableNext the highlights are shown one at a time.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.shape.RectLightShape;

public class HighLight {
    public interface OnPosCallback {
        void getPosition(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Item {
        int viewId, decorLayoutId;
        OnPosCallback callback;
        RectLightShape shape;
    }

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private boolean autoRemove = true, intercept = true, next;
    private int current = -1;
    private FrameLayout mask;

    public HighLight(Context context) {
        this.activity = (Activity) context;
    }

    public HighLight autoRemove(boolean autoRemove) { this.autoRemove = autoRemove; return this; }
    public HighLight intercept(boolean intercept) { this.intercept = intercept; return this; }
    public HighLight enableNext() { this.next = true; return this; }
    public boolean isNext() { return next; }
    public boolean isShowing() { return mask != null && mask.getParent() != null; }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback callback, RectLightShape shape) {
        Item item = new Item();
        item.viewId = viewId;
        item.decorLayoutId = decorLayoutId;
        item.callback = callback;
        item.shape = shape;
        items.add(item);
        return this;
    }

    public HighLight show() {
        if (isShowing() || items.isEmpty()) return this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        mask = new FrameLayout(activity) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void dispatchDraw(Canvas canvas) {
                int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(0xCC000000);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                for (Item item : shown()) {
                    RectF r = rectOf(item);
                    if (r != null && item.shape != null) item.shape.draw(canvas, r, paint);
                }
                canvas.restoreToCount(save);
                super.dispatchDraw(canvas);
            }
        };
        mask.setWillNotDraw(false);
        mask.setClickable(intercept);
        mask.setOnClickListener(v -> {
            if (autoRemove) remove();
        });
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = next ? 0 : items.size() - 1;
        mask.post(this::layoutTips);
        return this;
    }

    /** Shows the following highlight, or removes the mask after the last one. */
    public HighLight next() {
        if (!isShowing()) return this;
        if (++current >= items.size()) {
            remove();
        } else {
            layoutTips();
        }
        return this;
    }

    public void remove() {
        if (mask != null && mask.getParent() != null) ((ViewGroup) mask.getParent()).removeView(mask);
        mask = null;
        current = -1;
    }

    private List<Item> shown() {
        return next ? items.subList(current, Math.min(current + 1, items.size())) : items;
    }

    private RectF rectOf(Item item) {
        View target = activity.findViewById(item.viewId);
        if (target == null || mask == null) return null;
        int[] t = new int[2], m = new int[2];
        target.getLocationInWindow(t);
        mask.getLocationInWindow(m);
        float left = t[0] - m[0], top = t[1] - m[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private void layoutTips() {
        if (mask == null) return;
        mask.removeAllViews();
        for (Item item : shown()) {
            RectF r = rectOf(item);
            if (r == null) continue;
            MarginInfo info = new MarginInfo();
            item.callback.getPosition(mask.getWidth() - r.right, mask.getHeight() - r.bottom, r, info);
            View tip = LayoutInflater.from(activity).inflate(item.decorLayoutId, mask, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) info.leftMargin;
            lp.topMargin = (int) info.topMargin;
            lp.rightMargin = (int) info.rightMargin;
            lp.bottomMargin = (int) info.bottomMargin;
            if (info.rightMargin != 0) lp.gravity |= android.view.Gravity.END;
            if (info.bottomMargin != 0) lp.gravity |= android.view.Gravity.BOTTOM;
            mask.addView(tip, lp);
        }
        mask.invalidate();
    }
}
