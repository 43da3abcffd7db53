/*
 * Binds the gallery preview layout, exposing its pager, two ConstraintLayout bars, text buttons,
 * send button, page counter, play icon, two checkboxes and a label. inflate creates the
 * RelativeLayout tree, optionally adds it to a parent and passes it to bind, which resolves eleven
 * child views in a fixed order. If any of them is missing, bind throws and names the first ID it
 * could not find, so a caller gets either every reference or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.McViewPager;
import com.branoro.mmp2.R;

public final class SessionGalleryPreviewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ConstraintLayout bottomBar;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final McCheckBox checkbox;

    @NonNull
    public final TextView editBtn;

    @NonNull
    public final TextView pageCount;

    @NonNull
    public final McButton sendBtn;

    @NonNull
    public final McCheckBox sourceCheck;

    @NonNull
    public final TextView sourceCheckTv;

    @NonNull
    public final ConstraintLayout toolbar;

    @NonNull
    public final ImageView videoPlayButton;

    @NonNull
    public final McViewPager viewpager;

    public SessionGalleryPreviewBinding(@NonNull RelativeLayout rootView,
            @NonNull ConstraintLayout bottomBar, @NonNull TextView cancelBtn,
            @NonNull McCheckBox checkbox, @NonNull TextView editBtn, @NonNull TextView pageCount,
            @NonNull McButton sendBtn, @NonNull McCheckBox sourceCheck,
            @NonNull TextView sourceCheckTv, @NonNull ConstraintLayout toolbar,
            @NonNull ImageView videoPlayButton, @NonNull McViewPager viewpager) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.cancelBtn = cancelBtn;
        this.checkbox = checkbox;
        this.editBtn = editBtn;
        this.pageCount = pageCount;
        this.sendBtn = sendBtn;
        this.sourceCheck = sourceCheck;
        this.sourceCheckTv = sourceCheckTv;
        this.toolbar = toolbar;
        this.videoPlayButton = videoPlayButton;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the view is added by hand below, so
        // attachToParent true with a null parent fails in addView.
        View root = inflater.inflate(R.layout.p_session_activity_gallery_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionGalleryPreviewBinding bind(@NonNull View rootView) {
        // id records the ID under test before each lookup, and a break jumps past the return to
        // the throw, which reads id to report it. If bottom_bar and cancel_btn are found but the
        // checkbox is not, id still holds the checkbox ID at the throw and the later views are
        // never looked up.
        int id;
        missingId: {
            id = R.id.bottom_bar;
            ConstraintLayout bottomBar = (ConstraintLayout) rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.cancel_btn;
            TextView cancelBtn = (TextView) rootView.findViewById(id);
            if (cancelBtn == null) {
                break missingId;
            }

            // This ID comes from com.exmidea's R class rather than the app's, so the checkbox in
            // the layout must carry that ID for the lookup to succeed.
            id = com.exmidea.R.id.checkbox;
            McCheckBox checkbox = (McCheckBox) rootView.findViewById(id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.edit_btn;
            TextView editBtn = (TextView) rootView.findViewById(id);
            if (editBtn == null) {
                break missingId;
            }

            id = R.id.page_count;
            TextView pageCount = (TextView) rootView.findViewById(id);
            if (pageCount == null) {
                break missingId;
            }

            id = R.id.send_btn;
            // Each cast assumes the layout's view type; a found view of another type throws
            // ClassCastException here rather than the missing-ID error.
            McButton sendBtn = (McButton) rootView.findViewById(id);
            if (sendBtn == null) {
                break missingId;
            }

            id = R.id.source_check;
            McCheckBox sourceCheck = (McCheckBox) rootView.findViewById(id);
            if (sourceCheck == null) {
                break missingId;
            }

            id = R.id.source_check_tv;
            TextView sourceCheckTv = (TextView) rootView.findViewById(id);
            if (sourceCheckTv == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ConstraintLayout toolbar = (ConstraintLayout) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.video_play_button;
            ImageView videoPlayButton = (ImageView) rootView.findViewById(id);
            if (videoPlayButton == null) {
                break missingId;
            }

            id = R.id.viewpager;
            McViewPager viewpager = (McViewPager) rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }

            // All eleven views are known to be non-null at this point, matching the NonNull
            // fields; the root cast requires a RelativeLayout.
            return new SessionGalleryPreviewBinding((RelativeLayout) rootView, bottomBar, cancelBtn, checkbox, editBtn, pageCount, sendBtn, sourceCheck, sourceCheckTv, toolbar, videoPlayButton, viewpager);
        }
        // getResourceName gives the text name of the failed ID, such as one ending in id/checkbox,
        // and concat appends it to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
