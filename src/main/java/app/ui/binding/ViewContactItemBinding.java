/*
 * Gives typed access to the view_contact_item layout: a RelativeLayout root with two images and a
 * name text. bind looks up click, icon_iv and name_tv in order and constructs the binding only if
 * all three are found. Otherwise the first absent id is named in a NullPointerException. inflate
 * builds the layout and passes its root to bind, so callers get the same checked fields either
 * way.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ViewContactItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * clickView is an ImageView found under the id click; both images are typed as ImageView, so
     * image methods need no cast.
     */
    @NonNull
    public final ImageView clickView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView nameText;

    public ViewContactItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clickView, @NonNull ImageView iconView, @NonNull TextView nameText) {
        this.root = rootView;
        this.clickView = clickView;
        this.iconView = iconView;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewContactItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // The checks are nested, so a null from click stops the search. For example, with
            // click absent, the message names click even if icon_iv and name_tv are also absent.
            id = R.id.click;
            ImageView clickView = rootView.findViewById(id);
            if (clickView != null) {
                id = R.id.icon_iv;
                ImageView iconView = rootView.findViewById(id);
                if (iconView != null) {
                    id = R.id.name_tv;
                    TextView nameText = rootView.findViewById(id);
                    if (nameText != null) {
                        // A root that is not a RelativeLayout throws ClassCastException here.
                        return new ViewContactItemBinding((RelativeLayout) rootView, clickView, iconView, nameText);
                    }
                }
            }
        }
        // id still holds the lookup that returned null, and getResourceName converts it to a
        // readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewContactItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewContactItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the layout root itself, which is the view bind expects.
        int layoutId = R.layout.view_contact_item;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }
}
