/*
 * Binds the p_msg_todo_layout_bottom_bar layout: a ConstraintLayout root with two TextViews and an
 * McCheckBox. The inflate factories hand the inflated root to bind, which fetches the three
 * children in order and either builds the binding with all of them or throws for the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class PMsgTodoLayoutBottomBarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView actionDelete;

    @NonNull
    public final McCheckBox actionSelectAll;

    @NonNull
    public final TextView label;

    public PMsgTodoLayoutBottomBarBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView actionDelete,
            @NonNull McCheckBox actionSelectAll,
            @NonNull TextView label) {
        this.rootView = rootView;
        this.actionDelete = actionDelete;
        this.actionSelectAll = actionSelectAll;
        this.label = label;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PMsgTodoLayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces an unattached root without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PMsgTodoLayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params only; the attach argument stays false so addView below is
        // the single place attachment happens, and it requires parent when the flag is true.
        View root = inflater.inflate(R.layout.p_msg_todo_layout_bottom_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PMsgTodoLayoutBottomBarBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Three lookups run in turn; a null from any of them breaks here and skips the rest, e.g.
        // a missing checkbox means label is never looked up.
        missingId:
        {
            id = R.id.action_delete;
            TextView actionDelete = view.findViewById(id);
            if (actionDelete == null) {
                break missingId;
            }

            id = R.id.action_select_all;
            McCheckBox actionSelectAll = view.findViewById(id);
            if (actionSelectAll == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = view.findViewById(id);
            if (label == null) {
                break missingId;
            }

            // The constructor only stores references; the root cast fails with ClassCastException
            // for a non-ConstraintLayout root.
            return new PMsgTodoLayoutBottomBarBinding((ConstraintLayout) view, actionDelete, actionSelectAll, label);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
