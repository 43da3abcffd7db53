/*
 * Gives typed access to a layout rooted at a ConstraintLayout, exposing an image, a LinearLayout,
 * two text views, a line view and the root again as labelLayout. inflate creates the tree and
 * hands it to bind, which looks up five children in order, stops at the first absent one and
 * throws with its resource name. All references are final and fixed at construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class LabelMeViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView labelImage;

    @NonNull
    public final LinearLayout labelImageLayout;

    @NonNull
    public final TextView likeNumText;

    @NonNull
    public final View lineView;

    /**
     * Holds the same object as rootView; bind casts the root into it instead of searching by id,
     * so it can never be the missing view.
     */
    @NonNull
    public final ConstraintLayout labelLayout;

    @NonNull
    public final TextView meLabelText;

    public LabelMeViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView labelImage,
            @NonNull LinearLayout labelImageLayout, @NonNull TextView likeNumText,
            @NonNull View lineView, @NonNull ConstraintLayout labelLayout,
            @NonNull TextView meLabelText) {
        this.rootView = rootView;
        this.labelImage = labelImage;
        this.labelImageLayout = labelImageLayout;
        this.likeNumText = likeNumText;
        this.lineView = lineView;
        this.labelLayout = labelLayout;
        this.meLabelText = meLabelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelMeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LabelMeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The returned root is the layout's top view, since attaching is done by addView rather
        // than by the inflater; that is the view bind expects to be a ConstraintLayout.
        View root = inflater.inflate(R.layout.label_me, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelMeViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.label_img;
            ImageView labelImage = rootView.findViewById(R.id.label_img);
            if (labelImage == null) {
                break missingId;
            }

            id = R.id.label_img_lin;
            LinearLayout labelImageLayout = rootView.findViewById(R.id.label_img_lin);
            if (labelImageLayout == null) {
                break missingId;
            }

            id = R.id.label_like_num;
            TextView likeNumText = rootView.findViewById(R.id.label_like_num);
            if (likeNumText == null) {
                break missingId;
            }

            id = R.id.line_label;
            View lineView = rootView.findViewById(R.id.line_label);
            if (lineView == null) {
                break missingId;
            }

            // This cast sits between the line_label and me_label_tv lookups, so a root that is not
            // a ConstraintLayout throws ClassCastException only after the first four children are
            // found, before me_label_tv is checked.
            ConstraintLayout labelLayout = (ConstraintLayout) rootView;

            id = R.id.me_label_tv;
            TextView meLabelText = rootView.findViewById(R.id.me_label_tv);
            if (meLabelText == null) {
                break missingId;
            }

            return new LabelMeViewBinding((ConstraintLayout) rootView, labelImage, labelImageLayout,
                    likeNumText, lineView, labelLayout, meLabelText);
        }
        // If me_label_tv is the only absent child, id was set to it just before its lookup, so the
        // message names me_label_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
