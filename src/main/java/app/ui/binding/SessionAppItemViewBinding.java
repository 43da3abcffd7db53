/*
 * Gives typed access to a layout rooted at a RelativeLayout with an AppCompatImageView and a
 * TextView as its two required children. inflate builds the tree and bind looks up the image
 * first, then the text, throwing with the resource name of whichever is first missing; otherwise
 * it returns a binding whose final fields keep those views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SessionAppItemViewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final TextView nameText;

    public SessionAppItemViewBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView iconView, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionAppItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionAppItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the returned view is the layout's own root, then attaches it only
        // on request; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_session_app_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionAppItemViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.icon_iv;
            AppCompatImageView iconView = rootView.findViewById(R.id.icon_iv);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.name_tv;
            TextView nameText = rootView.findViewById(R.id.name_tv);
            if (nameText == null) {
                break missingId;
            }

            // The RelativeLayout cast runs only after both lookups succeed, so a missing child is
            // reported before a wrong root type would throw ClassCastException.
            return new SessionAppItemViewBinding((RelativeLayout) rootView, iconView, nameText);
        }
        // If icon_iv is present but name_tv is absent, id holds name_tv, so the message names that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
