/*
 * Checks StickyHeadersLinearLayoutManager on a 300×300 RecyclerView filled by Sections. After the
 * main looper is idled so layout runs, the list is scrolled in steps. Each check reads a header's
 * visual top, its layout top plus translationY, to see it stuck at 0, pushed up, or replaced.
 */
package com.drarezo.widget.sticky.layoutmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyHeadersLinearLayoutManagerTest {

    /** Two sections: headers 50 px high at positions 0 and 10, rows 100 px high. */
    static class Sections extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {
        @Override
        public boolean isStickyHeader(int position) {
            // With 20 items, only positions 0 and 10 are headers.
            return position % 10 == 0;
        }

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder reads this type to choose the item's height.
            return isStickyHeader(position) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return 20;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Section 0 spans 50 + 9 × 100 = 950 px, so header 10 starts at y = 950.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewType == 1 ? 50 : 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position));
        }
    }

    /**
     * Scrolled past its header's own row, a section keeps its header stuck at the top; the next section's
     * header pushes it up and then takes its place.
     */
    @Test
    public void headerStaysStuckWhileItsSectionShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        StickyHeadersLinearLayoutManager<Sections> layout = new StickyHeadersLinearLayoutManager<>(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new Sections());
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 300));
        // Runs the pending layout pass, so the list has children before scrollBy.
        shadowOf(Looper.getMainLooper()).idle();

        // At 400 px down, header 0's own row has left, yet it is drawn at 0.
        list.scrollBy(0, 400);
        assertEquals(0f, top(layout.findViewByPosition(0)), 0f);
        // At 920 px down, header 10 is at 950 − 920 = 30, pushing the 50 px header 0 to 30 − 50 =
        // −20.
        list.scrollBy(0, 520);
        assertEquals(-20f, top(layout.findViewByPosition(0)), 0f);
        // At 980 px down, header 10 would sit at −30, so it is stuck at 0 instead and header 0 is
        // detached.
        list.scrollBy(0, 60);
        assertEquals(0f, top(layout.findViewByPosition(10)), 0f);
        assertNull(layout.findViewByPosition(0));
    }

    /** Where the view shows: its place in the list moved by its translation. */
    private static float top(View view) {
        return view.getTop() + view.getTranslationY();
    }
}
