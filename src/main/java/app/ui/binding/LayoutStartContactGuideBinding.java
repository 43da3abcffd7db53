/*
 * Gives typed access to the layout_start_contact_guide layout: a RelativeLayout root with two
 * plain views and a text view. bind looks up circle, line and text in that order and builds the
 * binding only if all three exist. Otherwise a NullPointerException names the first absent id.
 * inflate creates the layout unattached, adds it to parent when asked, and then calls bind.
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

public final class LayoutStartContactGuideBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * circleView and lineView are typed as plain View, so using any subclass methods on them needs
     * a cast by the caller.
     */
    @NonNull
    public final View circleView;

    @NonNull
    public final View lineView;

    @NonNull
    public final TextView textView;

    public LayoutStartContactGuideBinding(@NonNull RelativeLayout rootView, @NonNull View circleView, @NonNull View lineView, @NonNull TextView textView) {
        this.root = rootView;
        this.circleView = circleView;
        this.lineView = lineView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutStartContactGuideBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            id = R.id.circle;
            View circleView = rootView.findViewById(id);
            if (circleView != null) {
                id = R.id.line;
                View lineView = rootView.findViewById(id);
                if (lineView != null) {
                    // The text id is read from butterknife.R, not from the app's R. The lookup
                    // finds the child only if that value equals the id the layout assigns to the
                    // text view.
                    id = butterknife.R.id.text;
                    TextView textView = rootView.findViewById(id);
                    if (textView != null) {
                        // A root that is not a RelativeLayout throws ClassCastException here.
                        return new LayoutStartContactGuideBinding((RelativeLayout) rootView, circleView, lineView, textView);
                    }
                }
            }
        }
        // For example, if circle is present and line is absent, id is still R.id.line here, so the
        // message names line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutStartContactGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStartContactGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        int layoutId = R.layout.layout_start_contact_guide;
        // Inflating with attach set to false returns the layout root, which bind needs, rather
        // than parent.
        View root = inflater.inflate(layoutId, parent, false);
        // When attachToParent is true, parent must be non-null for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
