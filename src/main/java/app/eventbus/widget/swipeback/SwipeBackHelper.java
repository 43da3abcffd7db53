/*
 * Gives each activity one swipe-back page, made on first request by wrapping the window's content
 * in a SwipeBackLayout. Pages are kept in a static map with weak activity keys.
 */
package app.eventbus.widget.swipeback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.base.swipebackhelper.SwipeBackLayout;

import java.util.Iterator;
import java.util.WeakHashMap;

/** The swipe-back page of each activity: its content moved into a {@link SwipeBackLayout}. */
public final class SwipeBackHelper {

    private static final WeakHashMap<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    private SwipeBackHelper() {
    }

    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        // Drops entries for other activities that are already destroyed, which the weak keys alone
        // keep until garbage collection. The requested activity stays even if it is destroyed.
        Iterator<Activity> it = PAGES.keySet().iterator();
        while (it.hasNext()) {
            Activity key = it.next();
            if (key != activity && key != null && key.isDestroyed()) {
                it.remove();
            }
        }
        SwipeBackPage page = PAGES.get(activity);
        // Made only once per activity, since making a second page would wrap the layout inside
        // another layout.
        if (page == null) {
            page = new SwipeBackPage(activity);
            PAGES.put(activity, page);
        }
        return page;
    }

    public static final class SwipeBackPage {
        private final SwipeBackLayout layout;

        SwipeBackPage(Activity activity) {
            layout = new SwipeBackLayout(activity);
            // The decor's first child, the whole content tree, moves into the layout, and the
            // layout takes its place at index 0.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            decor.removeView(content);
            layout.addView(content);
            decor.addView(layout, 0);
        }

        public SwipeBackLayout getSwipeBackLayout() {
            return layout;
        }

        public void reset() {
            layout.reset();
        }
    }
}
