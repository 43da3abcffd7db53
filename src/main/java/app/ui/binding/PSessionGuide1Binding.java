/*
 * Binds the p_session_guide1 layout: a ConstraintLayout root with an AppCompatImageView and two
 * TextViews, found by id. The inflate factories hand the inflated root to bind, which builds the
 * binding only when all three children exist and otherwise throws NullPointerException naming the
 * first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PSessionGuide1Binding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivIcon;

    @NonNull
    public final TextView tvFinish;

    @NonNull
    public final TextView tvNext;

    public PSessionGuide1Binding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivIcon,
            @NonNull TextView tvFinish,
            @NonNull TextView tvNext) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvFinish = tvFinish;
        this.tvNext = tvNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSessionGuide1Binding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false, giving a detached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSessionGuide1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent, if given, only shapes layout params; addView below attaches when the flag is
        // set, and throws if parent is null then.
        View root = inflater.inflate(R.layout.p_session_guide1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSessionGuide1Binding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Lookups follow field order, icon then finish then next; e.g. with only tv_next absent,
        // two lookups succeed and id is R.id.tv_next at the break.
        missingId:
        {
            id = R.id.iv_icon;
            AppCompatImageView ivIcon = view.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_finish;
            TextView tvFinish = view.findViewById(id);
            if (tvFinish == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView tvNext = view.findViewById(id);
            if (tvNext == null) {
                break missingId;
            }

            // The constructor stores the references unchanged; a root that is not a
            // ConstraintLayout fails this cast with ClassCastException.
            return new PSessionGuide1Binding((ConstraintLayout) view, ivIcon, tvFinish, tvNext);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
