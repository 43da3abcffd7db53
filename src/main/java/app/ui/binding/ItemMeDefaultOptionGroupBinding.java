/*
 * Wraps the item_me_default_option_group layout, whose binding holds only its FrameLayout root and
 * no child views; the inflate factories pass the inflated root to bind, which checks it for null
 * and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ItemMeDefaultOptionGroupBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ItemMeDefaultOptionGroupBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMeDefaultOptionGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMeDefaultOptionGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_me_default_option_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMeDefaultOptionGroupBinding bind(@NonNull View rootView) {
        // NonNull is only an annotation, so this check is what rejects a null argument at runtime,
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the given view is not a FrameLayout.
        return new ItemMeDefaultOptionGroupBinding((FrameLayout) rootView);
    }
}
