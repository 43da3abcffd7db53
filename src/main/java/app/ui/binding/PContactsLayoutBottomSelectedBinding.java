/*
 * Binds the p_contacts_layout_bottom_selected layout, a ConstraintLayout root holding a divider,
 * an McButton, a FrameLayout, a count TextView, a constraint Group and a RecyclerView. inflate
 * builds the tree and passes its root to bind. bind looks the six children up by ID in a fixed
 * order, stops at the first absent one, and also exposes the root as contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class PContactsLayoutBottomSelectedBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Typed as a plain View, so any view type under the divider ID is accepted.
     */
    @NonNull
    public final View divider;

    /**
     * Same object as rootView; bind sets it by casting the root, never by lookup.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final McButton okButton;

    @NonNull
    public final FrameLayout scaleButton;

    @NonNull
    public final TextView selectedCount;

    @NonNull
    public final Group selectedGroup;

    @NonNull
    public final RecyclerView selectedList;

    /**
     * Assigns fields without checks; only bind verifies that each view exists.
     */
    public PContactsLayoutBottomSelectedBinding(@NonNull ConstraintLayout rootView,
            @NonNull View divider, @NonNull ConstraintLayout contentLayout,
            @NonNull McButton okButton, @NonNull FrameLayout scaleButton,
            @NonNull TextView selectedCount, @NonNull Group selectedGroup,
            @NonNull RecyclerView selectedList) {
        this.rootView = rootView;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.okButton = okButton;
        this.scaleButton = scaleButton;
        this.selectedCount = selectedCount;
        this.selectedGroup = selectedGroup;
        this.selectedList = selectedList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PContactsLayoutBottomSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PContactsLayoutBottomSelectedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params; attaching happens below and requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.p_contacts_layout_bottom_selected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PContactsLayoutBottomSelectedBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        missingId: {
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // The cast comes after the divider lookup, so a missing divider is reported by name
            // even on a root of the wrong type; with the divider present, a root that is not a
            // ConstraintLayout throws ClassCastException here before ok_btn is checked.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.ok_btn;
            McButton okButton = rootView.findViewById(id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.scale_button;
            FrameLayout scaleButton = rootView.findViewById(id);
            if (scaleButton == null) {
                break missingId;
            }

            id = R.id.selected_count;
            TextView selectedCount = rootView.findViewById(id);
            if (selectedCount == null) {
                break missingId;
            }

            id = R.id.selected_group;
            // The Group is looked up by ID like the views around it, and its absence ends the
            // search the same way.
            Group selectedGroup = rootView.findViewById(id);
            if (selectedGroup == null) {
                break missingId;
            }

            id = R.id.selected_list;
            RecyclerView selectedList = rootView.findViewById(id);
            if (selectedList == null) {
                break missingId;
            }

            return new PContactsLayoutBottomSelectedBinding((ConstraintLayout) rootView, divider,
                    contentLayout, okButton, scaleButton, selectedCount, selectedGroup,
                    selectedList);
        }
        // id holds the ID that stopped the search; for example, with selected_count missing, that
        // name is reported and selected_group and selected_list are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
