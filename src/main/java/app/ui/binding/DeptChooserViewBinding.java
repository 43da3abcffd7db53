/*
 * Gives typed access to a layout rooted at a LinearLayout, exposing a confirm area, a container, a
 * divider, an ok button and a selected list, plus the root again as body. inflate always inflates
 * detached, adds the root to parent only on request, then delegates to bind. bind resolves the
 * five child ids in a fixed order and stops at the first one it cannot find, throwing with that
 * id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class DeptChooserViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout confirmLayout;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final View divider;

    /**
     * Holds the same object as rootView: bind casts the root into it instead of searching by id,
     * so body can never be the missing view.
     */
    @NonNull
    public final LinearLayout body;

    @NonNull
    public final Button okButton;

    @NonNull
    public final RecyclerView selectedList;

    public DeptChooserViewBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout confirmLayout, @NonNull FrameLayout container,
            @NonNull View divider, @NonNull LinearLayout body, @NonNull Button okButton,
            @NonNull RecyclerView selectedList) {
        this.rootView = rootView;
        this.confirmLayout = confirmLayout;
        this.container = container;
        this.divider = divider;
        this.body = body;
        this.okButton = okButton;
        this.selectedList = selectedList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeptChooserViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root receives no layout params from a parent and stays
        // unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeptChooserViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_organization_dept_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeptChooserViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.confirm_layout;
            LinearLayout confirmLayout = rootView.findViewById(R.id.confirm_layout);
            if (confirmLayout == null) {
                break missingId;
            }

            id = com.exmidea.R.id.container;
            FrameLayout container = rootView.findViewById(com.exmidea.R.id.container);
            if (container == null) {
                break missingId;
            }

            id = R.id.inc_line;
            View divider = rootView.findViewById(R.id.inc_line);
            if (divider == null) {
                break missingId;
            }

            // This cast comes after three lookups, so a missing confirm_layout, container or
            // inc_line is reported by name before a root that is not a LinearLayout would throw
            // ClassCastException.
            LinearLayout body = (LinearLayout) rootView;

            id = com.exmidea.R.id.ok;
            Button okButton = rootView.findViewById(com.exmidea.R.id.ok);
            if (okButton == null) {
                break missingId;
            }

            id = com.exmidea.R.id.selected;
            RecyclerView selectedList = rootView.findViewById(com.exmidea.R.id.selected);
            if (selectedList == null) {
                break missingId;
            }

            return new DeptChooserViewBinding((LinearLayout) rootView, confirmLayout, container,
                    divider, body, okButton, selectedList);
        }
        // Reached only through a break, when id holds the first id whose lookup returned null; for
        // example, if confirm_layout and container are found but inc_line is not, the message ends
        // with the resource name of inc_line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
