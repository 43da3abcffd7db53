/*
 * Wraps the root LinearLayout of the remove-card layout so callers reach it through the
 * ViewBinding interface; both inflate overloads lead into bind, which only checks and casts the
 * root because this binding holds no child views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class AppRemoveCardViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public AppRemoveCardViewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppRemoveCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppRemoveCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater give root layout params
        // suited to parent without adding it; the view is added by hand next, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.p_app_remove_card_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppRemoveCardViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new AppRemoveCardViewBinding((LinearLayout) rootView);
    }
}
