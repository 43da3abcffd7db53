/*
 * Binds the p_session_activity_image_viewer layout, exposing its ConstraintLayout root and eight
 * views: an ImageView, a container, an McButton, a WaterContainer, an ImageOptionButton, two
 * TextViews and a ViewPager2. The inflate factories end in bind, which looks up seven of them by
 * id in order and fails on the first absent one; the container is taken from the root instead of a
 * lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;
import com.branoro.widget.watermark.WaterContainer;

public final class PSessionActivityImageViewerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView actionEdit;

    /**
     * When built through bind this is the same object as rootView, so changes made through one
     * field show through the other.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final McButton downloadBtn;

    @NonNull
    public final WaterContainer mask;

    @NonNull
    public final ImageOptionButton moreBtn;

    @NonNull
    public final TextView nonTrackTips;

    @NonNull
    public final TextView pagerNumber;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Takes container separately from rootView, although bind passes the root for both.
     */
    public PSessionActivityImageViewerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView actionEdit,
            @NonNull ConstraintLayout container,
            @NonNull McButton downloadBtn,
            @NonNull WaterContainer mask,
            @NonNull ImageOptionButton moreBtn,
            @NonNull TextView nonTrackTips,
            @NonNull TextView pagerNumber,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.actionEdit = actionEdit;
        this.container = container;
        this.downloadBtn = downloadBtn;
        this.mask = mask;
        this.moreBtn = moreBtn;
        this.nonTrackTips = nonTrackTips;
        this.pagerNumber = pagerNumber;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSessionActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent, so the root has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSessionActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is kept false so addView below does the attaching only when asked; a true flag
        // with a null parent throws there.
        View root = inflater.inflate(R.layout.p_session_activity_image_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSessionActivityImageViewerBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Seven lookups guard this block; e.g. if download_btn is absent, id is R.id.download_btn
        // at the break and mask and the rest are never searched.
        missingId:
        {
            id = R.id.action_edit;
            ImageView actionEdit = view.findViewById(id);
            if (actionEdit == null) {
                break missingId;
            }

            // The root view itself also serves as the container.
            ConstraintLayout container = (ConstraintLayout) view;

            id = R.id.download_btn;
            McButton downloadBtn = view.findViewById(id);
            if (downloadBtn == null) {
                break missingId;
            }

            id = R.id.mask;
            WaterContainer mask = view.findViewById(id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.more_btn;
            ImageOptionButton moreBtn = view.findViewById(id);
            if (moreBtn == null) {
                break missingId;
            }

            id = R.id.non_track_tips;
            TextView nonTrackTips = view.findViewById(id);
            if (nonTrackTips == null) {
                break missingId;
            }

            id = R.id.pager_number;
            TextView pagerNumber = view.findViewById(id);
            if (pagerNumber == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager2 viewPager = view.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The container cast above already threw ClassCastException for a non-ConstraintLayout
            // root, so this second cast of view for rootView cannot fail once reached.
            return new PSessionActivityImageViewerBinding((ConstraintLayout) view, actionEdit, container, downloadBtn,
                    mask, moreBtn, nonTrackTips, pagerNumber,
                    viewPager);
        }
        // Names the last id tried; the container step has no id and never leads to this path.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
