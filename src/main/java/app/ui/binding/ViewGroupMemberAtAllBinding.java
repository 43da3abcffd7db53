/*
 * Gives typed access to the view_group_member_at_all layout: a RelativeLayout root with one text
 * view. bind finds the text by id and fails with a NullPointerException naming that id if it is
 * absent. container is not looked up but is the root cast again, so root and container are the
 * same object. The layout id comes from com.branoro.mmp2.R and the child id from the imported
 * com.exmidea.R.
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

import com.exmidea.R;

public final class ViewGroupMemberAtAllBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView allText;

    @NonNull
    public final RelativeLayout container;

    public ViewGroupMemberAtAllBinding(@NonNull RelativeLayout rootView, @NonNull TextView allText, @NonNull RelativeLayout container) {
        this.root = rootView;
        this.allText = allText;
        this.container = container;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewGroupMemberAtAllBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // This id is from com.exmidea.R; the lookup succeeds only if its value matches the id
            // in the inflated layout.
            id = R.id.all;
            TextView allText = rootView.findViewById(id);
            if (allText == null) {
                // On a null result, control skips the constructor and reaches the error path with
                // id equal to R.id.all.
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException.
            RelativeLayout container = (RelativeLayout) rootView;

            return new ViewGroupMemberAtAllBinding((RelativeLayout) rootView, allText, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewGroupMemberAtAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewGroupMemberAtAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout id is qualified because the imported R is com.exmidea.R.
        int layoutId = com.branoro.mmp2.R.layout.view_group_member_at_all;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
