/*
 * Binds the swipe options bar shown beneath a session list item, exposing its five action text
 * views over a SwipeOptionLayout root. The inflate methods create the tree and pass it to bind,
 * which finds each action by id in order and throws a NullPointerException naming the first absent
 * one. One id comes from a different package's R class, so that view is matched by that class's id
 * value.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.SwipeOptionLayout;
import com.branoro.mmp2.R;

/**
 * View binding for {@code R.layout.p_session_session_item_bottom_view}.
 *
 * @see ViewBinding
 */
public final class SessionItemBottomBinding implements ViewBinding {
    @NonNull
    public final SwipeOptionLayout root;

    @NonNull
    public final TextView actionDelete;

    @NonNull
    public final TextView actionMore;

    /**
     * Looked up with an id from another package's R class, not this app's R.
     */
    @NonNull
    public final TextView actionSelect;

    @NonNull
    public final TextView actionStar;

    @NonNull
    public final TextView actionStickyTop;

    public SessionItemBottomBinding(@NonNull SwipeOptionLayout rootView,
            @NonNull TextView actionDelete, @NonNull TextView actionMore,
            @NonNull TextView actionSelect, @NonNull TextView actionStar,
            @NonNull TextView actionStickyTop) {
        this.root = rootView;
        this.actionDelete = actionDelete;
        this.actionMore = actionMore;
        this.actionSelect = actionSelect;
        this.actionStar = actionStar;
        this.actionStickyTop = actionStickyTop;
    }

    @Override
    @NonNull
    public SwipeOptionLayout getRoot() {
        return root;
    }

    @NonNull
    public static SessionItemBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionItemBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached with the parent only supplying LayoutParams; the addView below
        // attaches it when attachToParent is true.
        View root = inflater.inflate(R.layout.p_session_session_item_bottom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionItemBottomBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // id is set before each lookup so that leaving the block through break tells the error
        // which view was not found.
        missingId: {
            id = R.id.action_delete;
            TextView actionDelete = rootView.findViewById(id);
            if (actionDelete == null) {
                break missingId;
            }

            id = R.id.action_more;
            TextView actionMore = rootView.findViewById(id);
            if (actionMore == null) {
                break missingId;
            }

            // This id is read from a separate R class; the layout must use that same id for the
            // lookup to succeed.
            id = com.exmidea.R.id.action_select;
            TextView actionSelect = rootView.findViewById(id);
            if (actionSelect == null) {
                break missingId;
            }

            id = R.id.action_star;
            TextView actionStar = rootView.findViewById(id);
            if (actionStar == null) {
                break missingId;
            }

            id = R.id.action_sticky_top;
            TextView actionStickyTop = rootView.findViewById(id);
            if (actionStickyTop == null) {
                break missingId;
            }

            // The cast requires the root to be a SwipeOptionLayout; other root types throw
            // ClassCastException.
            return new SessionItemBottomBinding((SwipeOptionLayout) rootView, actionDelete,
                    actionMore, actionSelect, actionStar, actionStickyTop);
        }
        // The failing id's resource name, including its package, is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
