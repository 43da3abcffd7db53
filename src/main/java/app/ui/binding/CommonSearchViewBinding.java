/*
 * Gives typed access to a layout whose root is a FrameLayout with a search icon and a search text.
 * inflate builds the view tree and hands it to bind, which finds both children by id in order and
 * throws on the first one absent. Every field is final and set once in the constructor, so a
 * binding stays tied to one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class CommonSearchViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final TextView searchText;

    public CommonSearchViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
            @NonNull ImageView searchIcon, @NonNull TextView searchText) {
        this.rootView = rootView;
        this.container = container;
        this.searchIcon = searchIcon;
        this.searchText = searchText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonSearchViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attaching false lets the inflater derive layout params from parent
        // yet still return the layout's own root, which bind needs; when attachToParent is true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(com.branoro.mmp2.R.layout.view_mc_common_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonSearchViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The root itself serves as container, so container and rootView are one object; this
            // cast runs before any lookup, so a root that is not a FrameLayout throws
            // ClassCastException before either child is checked.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.search_iv;
            ImageView searchIcon = rootView.findViewById(R.id.search_iv);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.search_tv;
            TextView searchText = rootView.findViewById(R.id.search_tv);
            if (searchText == null) {
                break missingId;
            }

            return new CommonSearchViewBinding((FrameLayout) rootView, container, searchIcon,
                    searchText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
