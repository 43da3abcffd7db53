/*
 * Binds a guide layout made of a circle view, a line view and a text label under a RelativeLayout
 * root. inflate creates the tree and optionally attaches it, then bind finds the three children in
 * order. If any is missing, bind throws an exception naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class VcardStoreGuideBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * circle and line are plain Views, so only View methods are available on them without a cast.
     */
    @NonNull
    public final View circle;

    @NonNull
    public final View line;

    @NonNull
    public final TextView text;

    public VcardStoreGuideBinding(@NonNull RelativeLayout rootView, @NonNull View circle,
            @NonNull View line, @NonNull TextView text) {
        this.rootView = rootView;
        this.circle = circle;
        this.line = line;
        this.text = text;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VcardStoreGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VcardStoreGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_vcard_store_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VcardStoreGuideBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.circle;
            View circle = rootView.findViewById(id);
            if (circle == null) {
                break missingId;
            }

            id = R.id.line;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            // The text ID comes from butterknife's R class, not the app's, so the label in the
            // layout must use that ID; a view with that ID that is not a TextView fails the cast.
            id = butterknife.R.id.text;
            TextView text = (TextView) rootView.findViewById(id);
            if (text == null) {
                break missingId;
            }

            return new VcardStoreGuideBinding((RelativeLayout) rootView, circle, line, text);
        }
        // Reached only through a break; id then holds the circle, line or text ID, whichever
        // lookup returned null first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
