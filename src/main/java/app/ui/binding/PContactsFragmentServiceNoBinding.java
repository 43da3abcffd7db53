/*
 * Binds the p_contacts_fragment_service_no layout: a CoordinatorLayout root holding a
 * SmartRefreshLayout, an McSearchView and a RecyclerView. Callers inflate it through the factories
 * or pass an existing root to bind, which fetches each child by id and builds the binding only if
 * all three exist; otherwise it throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McSearchView;
import com.branoro.mmp2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PContactsFragmentServiceNoBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final SmartRefreshLayout pullRefreshLayout;

    @NonNull
    public final McSearchView search;

    @NonNull
    public final RecyclerView serviceNoList;

    public PContactsFragmentServiceNoBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull SmartRefreshLayout pullRefreshLayout,
            @NonNull McSearchView search,
            @NonNull RecyclerView serviceNoList) {
        this.rootView = rootView;
        this.pullRefreshLayout = pullRefreshLayout;
        this.search = search;
        this.serviceNoList = serviceNoList;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PContactsFragmentServiceNoBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for a detached root with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PContactsFragmentServiceNoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; attach is left false so the flag below
        // decides attachment, and true with a null parent throws.
        View root = inflater.inflate(R.layout.p_contacts_fragment_service_no, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PContactsFragmentServiceNoBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Order is refresh layout, search view, list; the first lookup returning null jumps past
        // the return to the error path.
        missingId:
        {
            id = R.id.pull_refresh_layout;
            SmartRefreshLayout pullRefreshLayout = view.findViewById(id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = com.exmidea.R.id.search;
            McSearchView search = view.findViewById(id);
            if (search == null) {
                break missingId;
            }

            id = R.id.service_no_list;
            RecyclerView serviceNoList = view.findViewById(id);
            if (serviceNoList == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout makes this cast throw ClassCastException
            // instead of the missing-view error.
            return new PContactsFragmentServiceNoBinding((CoordinatorLayout) view, pullRefreshLayout, search, serviceNoList);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
