package com.drarezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Looks at a shown window as a person would: what is 0 px, off the screen, covered, wordless or unreadable; taps by touch. */
public class ScreenCheck {
    /** The faults of the window's shown views: each names the view, its place and size. */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<>();
        Rect screen = new Rect();
        root.getWindowVisibleDisplayFrame(screen);
        List<View> used = new ArrayList<>();
        collect(root, root, screen, faults, used);
        for (int i = 0; i < used.size(); i++) {
            for (int j = i + 1; j < used.size(); j++) {
                Rect a = new Rect();
                Rect b = new Rect();
                used.get(i).getGlobalVisibleRect(a);
                used.get(j).getGlobalVisibleRect(b);
                if (!related(used.get(i), used.get(j)) && a.intersect(b) && a.width() * a.height() > 0.2 * Math.min(area(used.get(i)), area(used.get(j)))) {
                    faults.add("overlaps: " + describe(used.get(i)) + " and " + describe(used.get(j)));
                }
            }
        }
        return faults;
    }

    private static int area(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return shown.width() * shown.height();
    }

    private static void collect(View root, View view, Rect screen, List<String> faults, List<View> used) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean shows = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (shows && !scrolled(view)) {
            Rect shown = new Rect();
            if (!view.getGlobalVisibleRect(shown) || shown.width() == 0 || shown.height() == 0) {
                faults.add("0 px or off the screen: " + describe(view));
                return;
            }
            if (!(view instanceof ViewGroup)) {
                used.add(view);
            }
            if (shown.left < screen.left || shown.top < screen.top || shown.right > screen.right || shown.bottom > screen.bottom) {
                faults.add("past the screen's edge: " + describe(view));
            } else if (view.isClickable() && hit(root, shown.centerX(), shown.centerY()) != null
                    && !related(view, hit(root, shown.centerX(), shown.centerY()))) {
                faults.add("covered by " + describe(hit(root, shown.centerX(), shown.centerY())) + ": " + describe(view));
            }
        }
        if (view.isClickable() && !(view instanceof ViewGroup) && view.getBackground() == null
                && (view instanceof ImageView && ((ImageView) view).getDrawable() == null
                || view instanceof TextView && ((TextView) view).getText().length() == 0 && !(view instanceof android.widget.EditText))) {
            faults.add("no word or image: " + describe(view));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int text = ((TextView) view).getCurrentTextColor();
            int back = background(view);
            if (Color.alpha(text) < 64 || Math.abs(luminance(text) - luminance(back)) < 0.15) {
                faults.add(String.format("text colour %08x on %08x: %s", text, back, describe(view)));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(root, ((ViewGroup) view).getChildAt(i), screen, faults, used);
            }
        }
    }

    /** In a list or scrolling view (which the user scrolls to reach it). */
    private static boolean scrolled(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AbsListView || p instanceof RecyclerView || p instanceof ScrollView || p instanceof NestedScrollView
                    || p instanceof HorizontalScrollView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static boolean related(View a, View b) {
        for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == a) {
                return true;
            }
        }
        for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == b) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at the window's point goes to: the topmost shown clickable view under it. */
    public static View hit(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View target = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static int background(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable d = v.getBackground();
            if (d instanceof ColorDrawable && Color.alpha(((ColorDrawable) d).getColor()) > 200) {
                return ((ColorDrawable) d).getColor();
            }
            if (d instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) d).getColor() != null) {
                return ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor();
            }
        }
        return Color.WHITE;
    }

    private static double luminance(int c) {
        return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
    }

    public static String describe(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = String.valueOf(view.getId());
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + "#" + id + text + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }

    /** Prints each shown view with its place and size. */
    public static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + describe(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Prints the activity's window and its open dialog (views, faults) and saves each as target/walk/NAME.png. */
    public static List<String> look(String name, android.app.Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " " + activity.getClass().getName());
        dump(root, "");
        List<String> faults = faults(root);
        System.out.println("--- faults " + name + ": " + faults);
        png(root, new File("target/walk/" + name + ".png"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View over = dialog.getWindow().getDecorView();
            System.out.println("=== dialog over " + name);
            dump(over, "");
            System.out.println("--- faults dialog over " + name + ": " + faults(over));
            png(over, new File("target/walk/" + name + "-dialog.png"));
        }
        return faults;
    }

    /** Saves the window as a PNG. */
    public static void png(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the view's middle by touch, through its window (so a view on top of it takes the tap). */
    public static void tap(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
