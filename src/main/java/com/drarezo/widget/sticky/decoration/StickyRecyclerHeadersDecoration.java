/*
 * Gives the first row of each header group a top gap the height of its header, then draws the
 * headers into those gaps. The header of the topmost visible child is pinned at the top padding
 * and pushed up by the next group's header. Header views come from the adapter, are measured to
 * the list's inner width, and are cached by header id. The cache is cleared at each onDrawOver, so
 * headers are rebound every frame. Groups are found by scanning neighbours, so items with one id
 * must be adjacent.
 */
package com.drarezo.widget.sticky.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts each group's header above its first row, and keeps the header of the group at the top
 * drawn there (pushed up by the next one).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    // Keyed by header id; a view is bound with the first position asked for that id since the last
    // clear.
    private final Map<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** How far into its group the item is (0 for the first). */
    private int indexInGroup(int position) {
        // Scans backwards while the id matches. For example, with ids [1,1,1,2,2], position 4
        // stops at 3 and returns 1.
        long id = adapter.getHeaderId(position);
        int start = position;
        while (start > 0 && adapter.getHeaderId(start - 1) == id) {
            start--;
        }
        return position - start;
    }

    private boolean startsRowWithHeader(int position) {
        // True for the first numColumns items of a group: with 3 columns, group indexes 0 to 2.
        // Negative ids, NO_POSITION (-1) and positions past the end give false.
        return position >= 0 && position < adapter.getItemCount() && adapter.getHeaderId(position) >= 0
                && indexInGroup(position) < Math.max(adapter.getNumColumns(), 1);
    }

    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View view = headers.get(id);
        if (view == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            view = holder.itemView;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header fills the list's inner width exactly, and its height is its own.
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(width, height);
            // Laid out at the origin because it is never attached; onDrawOver moves it into place
            // by translating the canvas.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, view);
        }
        return view;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (startsRowWithHeader(position)) {
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Dropping the cache makes every header be created and bound again for this frame.
        headers.clear();
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            View header = header(parent, position);
            boolean first = i == 0;
            // Only the first child (the sticky header) and the first item of each group draw a
            // header, so other items in the same row draw none.
            if (!first && !(startsRowWithHeader(position) && indexInGroup(position) == 0)) {
                continue;
            }
            int y = child.getTop() - header.getHeight();
            if (first) {
                // Pins the header at the top padding while its group's first row scrolls above it.
                y = Math.max(top, y);
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    int next = parent.getChildAdapterPosition(parent.getChildAt(j));
                    // The next group's header pushes this one up. For example, a header height of
                    // 50, top 0 and a next child top of 80 give nextHeaderTop 30 and y = min(0,
                    // -20) = -20.
                    if (next != RecyclerView.NO_POSITION && adapter.getHeaderId(next) != adapter.getHeaderId(position)
                            && startsRowWithHeader(next)) {
                        int nextHeaderTop = parent.getChildAt(j).getTop() - header(parent, next).getHeight();
                        y = Math.min(y, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
