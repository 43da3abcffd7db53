package com.drarezo.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Looks at a shown window as a person on a phone would: which controls are 0 px, off the screen or under another view; taps by touch. */
public class ScreenCheck {
    /** The window's shown controls and texts (outside scrolling lists) that are 0 px, past the screen's edge, or covered by a view that takes their touch. */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<>();
        Rect screen = new Rect();
        root.getWindowVisibleDisplayFrame(screen);
        collect(root, root, screen, faults);
        return faults;
    }

    private static void collect(View root, View view, Rect screen, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE || view instanceof RefreshComponent && view.getParent() instanceof RefreshLayout
                && ((RefreshLayout) view.getParent()).getState() == RefreshState.None) { // a pull-down header lies behind the page till pulled
            return;
        }
        boolean shows = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (shows && !scrolled(view)) {
            Rect shown = new Rect();
            if (!view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
                faults.add("0 px or off the screen: " + describe(view));
                return;
            }
            View touched = hit(root, shown.centerX(), shown.centerY());
            if (!screen.contains(shown)) {
                faults.add("past the screen's edge: " + describe(view));
            } else if (view.isClickable() && touched != null && !related(view, touched)) {
                faults.add("covered by " + describe(touched) + ": " + describe(view));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(root, ((ViewGroup) view).getChildAt(i), screen, faults);
        }
    }

    /** In a list or scrolling view, which the user scrolls to reach it. */
    private static boolean scrolled(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof AbsListView || parent instanceof RecyclerView || parent instanceof ScrollView || parent instanceof NestedScrollView
                    || parent instanceof HorizontalScrollView || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static boolean related(View a, View b) {
        return contains(a, b) || contains(b, a);
    }

    private static boolean contains(View outer, View inner) {
        for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at the window's point goes to: the topmost shown clickable view under it. */
    private static View hit(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View target = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (target != null) {
                return target;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + "#" + id + text + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }

    /** Taps the view's middle by touch through its window; fails when the touch goes to another view. */
    public static void tap(View view) {
        Rect shown = new Rect();
        assertTrue("0 px or off the screen: " + describe(view), view.getGlobalVisibleRect(shown) && !shown.isEmpty());
        View root = view.getRootView();
        View touched = hit(root, shown.centerX(), shown.centerY());
        assertTrue("the touch goes to " + (touched == null ? "nothing" : describe(touched)) + ", not " + describe(view), touched != null && related(view, touched));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) { // a second of the screen's frames: pagers and scrollers move as they are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
    }
}
