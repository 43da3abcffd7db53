/*
 * Gives typed access to the view_radio_button layout, whose root is itself a RadioButton with no
 * child lookups. bind checks the argument for null and casts it; inflate builds the layout,
 * optionally adds it to parent, and calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ViewRadioButtonBinding implements ViewBinding {
    @NonNull
    public final RadioButton root;

    public ViewRadioButtonBinding(@NonNull RadioButton rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public RadioButton getRoot() {
        return root;
    }

    @NonNull
    public static ViewRadioButtonBinding bind(@NonNull View rootView) {
        // With no child lookups, this explicit check is what reports a null argument, as a
        // NullPointerException with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here.
        return new ViewRadioButtonBinding((RadioButton) rootView);
    }

    @NonNull
    public static ViewRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRadioButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        int layoutId = R.layout.view_radio_button;
        // Inflating unattached returns the RadioButton itself for bind. When attachToParent is
        // true, parent must be non-null for the addView below.
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
