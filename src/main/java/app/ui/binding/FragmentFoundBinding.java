/*
 * Gives typed access to the fragment_found layout: a LinearLayout root holding a TextView, a
 * FrameLayout and a Toolbar. Both inflate factories end in bind, which finds each child by id in a
 * fixed order and fails on the first one that is absent, so the final fields tie a binding to one
 * complete view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

/**
 * View Binding数据类.
 */
public final class FragmentFoundBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView emptyTv;

    @NonNull
    public final FrameLayout flFragment;

    @NonNull
    public final Toolbar toolbar;

    public FragmentFoundBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView emptyTv,
            @NonNull FrameLayout flFragment,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.emptyTv = emptyTv;
        this.flFragment = flFragment;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFoundBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater build layout params suited to the
        // parent, while attaching is left to the flag below; attachToParent true needs a non-null
        // parent or addView throws.
        View root = inflater.inflate(com.branoro.mmp2.R.layout.fragment_found, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFoundBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Each failed lookup breaks out of this block with id still set, so control falls to the
        // error below; the return inside runs only when all three views are found.
        missingId:
        {
            id = R.id.empty_tv;
            TextView emptyTv = view.findViewById(id);
            if (emptyTv == null) {
                break missingId;
            }

            id = com.branoro.mmp2.R.id.fl_fragment;
            FrameLayout flFragment = view.findViewById(id);
            if (flFragment == null) {
                break missingId;
            }

            id = com.branoro.mmp2.R.id.toolbar;
            Toolbar toolbar = view.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new FragmentFoundBinding((LinearLayout) view, emptyTv, flFragment, toolbar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
