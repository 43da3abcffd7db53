/*
 * Adds a fixed gap before every list item except the first by filling the leading edge of that
 * item's offsets. The layout manager applies these offsets when it lays out each child, so the gap
 * appears between neighbours but not at either end of the list.
 */
package app.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of {@code space} px between neighbouring items of a list (vertical unless told otherwise). */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public SpaceItemDecoration(int space) {
        this(space, LinearLayoutManager.VERTICAL);
    }

    /** @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL */
    public SpaceItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no offset, so the first item sits flush with the list's start.
        // NO_POSITION (-1, for a view being removed) also gets none.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        // Any value other than HORIZONTAL is treated as vertical and offsets the top edge; with
        // space 8, items 1 to n each get an 8 px top offset.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
