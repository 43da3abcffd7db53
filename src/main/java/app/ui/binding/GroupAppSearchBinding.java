/*
 * Binds the views of an inflated search layout to final fields so callers reach them without
 * repeated lookups. The inflate overloads produce the root view and pass it to bind, which
 * resolves five children in a fixed order and builds the holder only when all five are found. The
 * first absent child ends the lookup with a NullPointerException naming its resource. Most ids
 * come from the imported R, but the container id is read from com.exmidea.R.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.McSearchView;
import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class GroupAppSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView allList;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final NestedScrollView extLayout;

    @NonNull
    public final McSearchView searchView;

    public GroupAppSearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView allList,
            @NonNull RelativeLayout container, @NonNull TextView emptyView,
            @NonNull NestedScrollView extLayout, @NonNull McSearchView searchView) {
        this.rootView = rootView;
        this.allList = allList;
        this.container = container;
        this.emptyView = emptyView;
        this.extLayout = extLayout;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupAppSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from, so the root's
        // layout_ attributes are not applied until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupAppSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_app_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupAppSearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in the order of the constructor parameters and the block is left at the
            // first null. If both all_list and empty_view were missing, only all_list would be
            // reported.
            id = R.id.all_list;
            RecyclerView allList = rootView.findViewById(id);
            if (allList == null) {
                break missingId;
            }

            id = com.exmidea.R.id.container;
            RelativeLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.empty_view;
            TextView emptyView = rootView.findViewById(id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.ext_layout;
            NestedScrollView extLayout = rootView.findViewById(id);
            if (extLayout == null) {
                break missingId;
            }

            id = R.id.search_view;
            McSearchView searchView = rootView.findViewById(id);
            if (searchView == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; any other root type makes this
            // line throw ClassCastException instead of the missing-view error.
            return new GroupAppSearchBinding((LinearLayout) rootView, allList, container, emptyView,
                    extLayout, searchView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
