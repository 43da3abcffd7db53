/*
 * Binds the p_app_workplace_home layout, a LinearLayout root with banner, title, empty-state,
 * refresh and list views. inflate builds the tree and passes its root to bind, which runs fifteen
 * ID lookups in a fixed order and stops at the first absent view, throwing with that ID's resource
 * name. The view found under cate_title becomes a nested PAppTitleBinding, and rootContainer is
 * the root itself rather than a looked-up child. The root is cast to LinearLayout partway through
 * the lookups and again when the binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.banner.BannerViewOne;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PAppWorkplaceHomeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final BannerViewOne banner;

    @NonNull
    public final FrameLayout bannerLayout;

    @NonNull
    public final TextView addButton;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final PAppTitleBinding cateTitle;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final ConstraintLayout emptyView;

    /**
     * Same object as rootView: bind fills it by casting the root, with no lookup, so it is never
     * reported as missing.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final LinearLayout indicator;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final FrameLayout normalTitle;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout weexList;

    /**
     * Only assigns fields and checks nothing; the guarantee that every view exists comes from
     * bind, so a direct caller has to supply every view itself.
     */
    public PAppWorkplaceHomeBinding(@NonNull LinearLayout rootView, @NonNull BannerViewOne banner,
            @NonNull FrameLayout bannerLayout, @NonNull TextView addButton,
            @NonNull TextView cancelButton, @NonNull PAppTitleBinding cateTitle,
            @NonNull ImageView emptyIcon, @NonNull FrameLayout emptyLayout,
            @NonNull ConstraintLayout emptyView, @NonNull LinearLayout rootContainer,
            @NonNull LinearLayout indicator, @NonNull TextView labelText,
            @NonNull FrameLayout normalTitle, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
            @NonNull LinearLayout weexList) {
        this.rootView = rootView;
        this.banner = banner;
        this.bannerLayout = bannerLayout;
        this.addButton = addButton;
        this.cancelButton = cancelButton;
        this.cateTitle = cateTitle;
        this.emptyIcon = emptyIcon;
        this.emptyLayout = emptyLayout;
        this.emptyView = emptyView;
        this.rootContainer = rootContainer;
        this.indicator = indicator;
        this.labelText = labelText;
        this.normalTitle = normalTitle;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.weexList = weexList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PAppWorkplaceHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppWorkplaceHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent only gives layout params; addView below attaches it and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.p_app_workplace_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PAppWorkplaceHomeBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        // Every lookup sets id before its null test, so a break leaves id on the failing ID; with
        // btn_add absent, the search stops there and btn_cancel and every later ID go unchecked.
        missingId: {
            id = R.id.banner;
            BannerViewOne banner = rootView.findViewById(id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.banner_layout;
            FrameLayout bannerLayout = rootView.findViewById(id);
            if (bannerLayout == null) {
                break missingId;
            }

            id = R.id.btn_add;
            TextView addButton = rootView.findViewById(id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            TextView cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.cate_title;
            // Kept as a plain View because only the binding built from it is stored; a missing
            // cate_title is reported here like any other ID.
            View cateTitle = rootView.findViewById(id);
            if (cateTitle == null) {
                break missingId;
            }
            // This call is not caught, so anything PAppTitleBinding.bind throws propagates from
            // here instead of going through this method's missing-ID report.
            PAppTitleBinding cateTitleBinding = PAppTitleBinding.bind(cateTitle);

            id = R.id.empty_icon;
            ImageView emptyIcon = rootView.findViewById(id);
            if (emptyIcon == null) {
                break missingId;
            }

            // This ID comes from com.exmidea.R, not from the imported com.branoro.mmp2.R that the
            // other lookups use.
            id = com.exmidea.R.id.empty_layout;
            FrameLayout emptyLayout = rootView.findViewById(id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.empty_view;
            ConstraintLayout emptyView = rootView.findViewById(id);
            if (emptyView == null) {
                break missingId;
            }

            // This cast runs before the last seven lookups, so a root that is not a LinearLayout
            // throws ClassCastException here even if indicator or a later ID is also missing; for
            // example, a FrameLayout root lacking indicator fails on the cast, not with a
            // missing-ID message.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.indicator;
            LinearLayout indicator = rootView.findViewById(id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.label_tv;
            TextView labelText = rootView.findViewById(id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.normal_title;
            FrameLayout normalTitle = rootView.findViewById(id);
            if (normalTitle == null) {
                break missingId;
            }

            id = R.id.pull_refresh_layout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.weex_list;
            LinearLayout weexList = rootView.findViewById(id);
            if (weexList == null) {
                break missingId;
            }

            // Arguments follow the constructor's order; rootView and rootContainer receive the
            // same root, and cateTitleBinding fills the cateTitle field.
            return new PAppWorkplaceHomeBinding((LinearLayout) rootView, banner, bannerLayout,
                    addButton, cancelButton, cateTitleBinding, emptyIcon, emptyLayout, emptyView,
                    rootContainer, indicator, labelText, normalTitle, refreshLayout, recyclerView,
                    scrollView, weexList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
