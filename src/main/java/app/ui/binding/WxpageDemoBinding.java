/*
 * Holds the toolbar, progress bar and FrameLayout container of an activity_wxpage_demo layout
 * under a CoordinatorLayout root. inflate creates the tree, optionally adds it to a parent, and
 * hands it to bind. bind resolves the three views by id, container first and toolbar last, and
 * throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.exmidea.R;

import androidx.viewbinding.ViewBinding;

public final class WxpageDemoBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Toolbar toolbar;

    public WxpageDemoBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout container,
            @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxpageDemoBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form has no parent to receive the root, so attachToParent is fixed at
        // false and the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxpageDemoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout comes from com.branoro.mmp2.R, while the imported R supplies most ids. Both
        // must refer to the same layout contents for the lookups to succeed.
        View root = inflater.inflate(com.branoro.mmp2.R.layout.activity_wxpage_demo, parent, false);
        // Attaching only after inflation keeps the value returned by inflate equal to the layout
        // root, which bind needs as the view it searches and casts.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxpageDemoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.container;
            FrameLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            // The field progressBar is found under the id progress.
            id = R.id.progress;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The toolbar id is taken from com.branoro.mmp2.R, not the imported R. It must match the
            // id in the inflated layout.
            id = com.branoro.mmp2.R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast means bind accepts only a CoordinatorLayout root; a view of another type
            // holding the same ids throws ClassCastException here.
            return new WxpageDemoBinding((CoordinatorLayout) rootView, container, progressBar,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
