/*
 * Gives typed access to the view_adapter_app_grid_add layout. Its root is a SquareLayout and no
 * child views are referenced, so the binding holds only that root. bind checks the argument and
 * casts it; inflate builds the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.SquareLayout;

public final class AdapterAppGridAddBinding implements ViewBinding {
    @NonNull
    public final SquareLayout root;

    public AdapterAppGridAddBinding(@NonNull SquareLayout rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public SquareLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterAppGridAddBinding bind(@NonNull View rootView) {
        // There are no children to look up, so this check is the only place a null argument is
        // caught. It throws NullPointerException with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a SquareLayout throws ClassCastException here.
        return new AdapterAppGridAddBinding((SquareLayout) rootView);
    }

    @NonNull
    public static AdapterAppGridAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterAppGridAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        int layoutId = R.layout.view_adapter_app_grid_add;
        // Inflating unattached returns the layout root itself, which is what bind expects. When
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
