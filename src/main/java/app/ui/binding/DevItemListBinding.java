/*
 * Binds a list item that has an add button, a delete button and a name label under a
 * ConstraintLayout root. inflate builds the item and passes it to bind. bind resolves the three
 * children in a fixed order and stops at the first one that is absent. The result holds direct
 * references, so callers need no further findViewById calls.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class DevItemListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button addButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final TextView name;

    public DevItemListBinding(@NonNull ConstraintLayout rootView, @NonNull Button addButton,
            @NonNull Button deleteButton, @NonNull TextView name) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.deleteButton = deleteButton;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DevItemListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DevItemListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but with attachToRoot false gives root layout params suited to
        // parent without adding it; a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.p_dev_item_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DevItemListBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID in id before searching, so when a break leaves the block, id
        // is the first missing one: if btn_add is found but btn_delete is not, the message names
        // btn_delete and name is never searched.
        int id;
        missingId: {
            id = R.id.btn_add;
            Button addButton = (Button) rootView.findViewById(id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.btn_delete;
            Button deleteButton = (Button) rootView.findViewById(id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = (TextView) rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            return new DevItemListBinding((ConstraintLayout) rootView, addButton, deleteButton,
                    name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
