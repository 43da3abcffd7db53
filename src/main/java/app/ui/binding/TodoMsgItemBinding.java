/*
 * Binds a to-do message list item whose root is a SwipeLayout, exposing thirteen child views and
 * the root as typed fields. The inflate methods build the tree from the layout and hand it to
 * bind, which checks the thirteen child ids in a fixed order and throws a NullPointerException
 * naming the first one missing. Three of those ids come from another package's R class, and the
 * swipeLayout field is filled from the root rather than from a child lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.SwipeOptionLayout;
import com.branoro.mmp2.R;

/**
 * View binding for {@code R.layout.p_msg_todo_recycler_item_todo_msg}.
 *
 * @see ViewBinding
 */
public final class TodoMsgItemBinding implements ViewBinding {
    @NonNull
    public final SwipeLayout root;

    @NonNull
    public final TextView actionDelete;

    @NonNull
    public final McButton actionReply;

    @NonNull
    public final TextView actionSelect;

    @NonNull
    public final ImageView avatar;

    /**
     * Found under this root by id; its element in the layout must be a SwipeOptionLayout or the
     * implicit cast in bind fails.
     */
    @NonNull
    public final SwipeOptionLayout bottomLayout;

    @NonNull
    public final McCheckBox checkbox;

    @NonNull
    public final TextView content;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView from;

    @NonNull
    public final LinearLayout fromLayout;

    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final TextView name;

    /**
     * Not a child view: bind sets it to the root, so it is the same object as root.
     */
    @NonNull
    public final SwipeLayout swipeLayout;

    /**
     * Parameter order must match bind's call exactly; several neighbours share the TextView type,
     * so a swap would compile but store the wrong views.
     */
    public TodoMsgItemBinding(@NonNull SwipeLayout rootView, @NonNull TextView actionDelete,
            @NonNull McButton actionReply, @NonNull TextView actionSelect,
            @NonNull ImageView avatar, @NonNull SwipeOptionLayout bottomLayout,
            @NonNull McCheckBox checkbox, @NonNull TextView content,
            @NonNull LinearLayout contentLayout, @NonNull TextView date, @NonNull TextView from,
            @NonNull LinearLayout fromLayout, @NonNull ConstraintLayout itemLayout,
            @NonNull TextView name, @NonNull SwipeLayout swipeLayout) {
        this.root = rootView;
        this.actionDelete = actionDelete;
        this.actionReply = actionReply;
        this.actionSelect = actionSelect;
        this.avatar = avatar;
        this.bottomLayout = bottomLayout;
        this.checkbox = checkbox;
        this.content = content;
        this.contentLayout = contentLayout;
        this.date = date;
        this.from = from;
        this.fromLayout = fromLayout;
        this.itemLayout = itemLayout;
        this.name = name;
        this.swipeLayout = swipeLayout;
    }

    @Override
    @NonNull
    public SwipeLayout getRoot() {
        return root;
    }

    @NonNull
    public static TodoMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TodoMsgItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation with the parent providing LayoutParams; the optional addView
        // afterwards is the only attachment.
        View root = inflater.inflate(R.layout.p_msg_todo_recycler_item_todo_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TodoMsgItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // With thirteen lookups, id tracks the current one so that any break produces a message
        // naming exactly the view that was absent.
        missingId: {
            id = R.id.action_delete;
            TextView actionDelete = rootView.findViewById(id);
            if (actionDelete == null) {
                break missingId;
            }

            id = R.id.action_reply;
            McButton actionReply = rootView.findViewById(id);
            if (actionReply == null) {
                break missingId;
            }

            // action_select, checkbox and content use ids from another package's R class, so the
            // layout must declare them under those ids.
            id = com.exmidea.R.id.action_select;
            TextView actionSelect = rootView.findViewById(id);
            if (actionSelect == null) {
                break missingId;
            }

            id = R.id.avatar;
            ImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            SwipeOptionLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            // The element must be an McCheckBox; a different class under this id throws
            // ClassCastException at this assignment.
            id = com.exmidea.R.id.checkbox;
            McCheckBox checkbox = rootView.findViewById(id);
            if (checkbox == null) {
                break missingId;
            }

            id = com.exmidea.R.id.content;
            TextView content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = R.id.from;
            TextView from = rootView.findViewById(id);
            if (from == null) {
                break missingId;
            }

            id = R.id.from_layout;
            LinearLayout fromLayout = rootView.findViewById(id);
            if (fromLayout == null) {
                break missingId;
            }

            id = R.id.item_layout;
            ConstraintLayout itemLayout = rootView.findViewById(id);
            if (itemLayout == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            // Both this field and root come from the same cast; the layout's root must be a
            // SwipeLayout, or ClassCastException is thrown after all lookups pass.
            SwipeLayout swipeLayout = (SwipeLayout) rootView;

            return new TodoMsgItemBinding((SwipeLayout) rootView, actionDelete, actionReply,
                    actionSelect, avatar, bottomLayout, checkbox, content, contentLayout, date,
                    from, fromLayout, itemLayout, name, swipeLayout);
        }
        // Resolves the failing id, from either R class, to its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
