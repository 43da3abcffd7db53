/*
 * Collects the twenty-eight named views of the activity_module_detail layout under a
 * CoordinatorLayout root. They include an app bar with a collapsing toolbar, header texts and an
 * icon, score and comment areas, two RecyclerViews, two ProgressButton2 widgets and an empty
 * layout. The inflate overloads create the tree and hand it to bind, which fetches every child by
 * id in constructor-parameter order and calls the constructor only afterwards, so an instance from
 * bind has every field set. The first absent id stops the search and is reported by name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class ModuleDetailBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * The field name differs from its resource id: this view is looked up as app_coll_bar_layout.
     */
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;

    @NonNull
    public final TextView appCommentCount;

    /**
     * appCommentLayout, appScoreLayout and tipsLayout are all RelativeLayouts, told apart only by
     * their ids app_comment_layout, app_score_layout and tips_layout.
     */
    @NonNull
    public final RelativeLayout appCommentLayout;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView appInfo;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appScore;

    /**
     * The RatingBar is held separately from the appScore text view; this class links none of its
     * fields to one another.
     */
    @NonNull
    public final RatingBar appScoreBar;

    @NonNull
    public final RelativeLayout appScoreLayout;

    @NonNull
    public final TextView appSize;

    @NonNull
    public final TextView appTipsTv;

    @NonNull
    public final TextView appVersion;

    /**
     * This field is bound from the id comments. recyclerView below is a second, separate
     * RecyclerView under its own id.
     */
    @NonNull
    public final RecyclerView commentsList;

    /**
     * Its id comes from com.exmidea.R rather than the imported R, unlike the other ids of this
     * class.
     */
    @NonNull
    public final McEmptyLayout emptyLayout;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final TextView labelAppScore;

    /**
     * Typed as NestedScrollView, so a plain ScrollView under module_nest_scroll would fail the
     * cast in bind.
     */
    @NonNull
    public final NestedScrollView moduleNestScroll;

    @NonNull
    public final TextView previewLabel;

    /**
     * This class holds two ProgressButton2 references, this one under progress_button and
     * toolbarProgressButton under toolbar_progress_button, and each is resolved independently.
     */
    @NonNull
    public final ProgressButton2 progressButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout tipsLayout;

    @NonNull
    public final TextView toMark;

    /**
     * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so a platform Toolbar
     * under this id would fail the cast in bind.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ProgressButton2 toolbarProgressButton;

    /**
     * toolbarTitle and viewAll are typed as AppCompatTextView, so the views under those ids must
     * be AppCompatTextView or a subclass.
     */
    @NonNull
    public final AppCompatTextView toolbarTitle;

    @NonNull
    public final AppCompatTextView viewAll;

    @NonNull
    public final TextView wantComment;

    /**
     * Takes the twenty-nine views by position. Many parameters share the type TextView or
     * RelativeLayout, so swapped arguments of the same type still compile, and callers must follow
     * the declared order exactly.
     */
    public ModuleDetailBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarLayout,
            @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
            @NonNull TextView appCommentCount, @NonNull RelativeLayout appCommentLayout,
            @NonNull ImageView appIcon, @NonNull TextView appInfo, @NonNull TextView appName,
            @NonNull TextView appScore, @NonNull RatingBar appScoreBar,
            @NonNull RelativeLayout appScoreLayout, @NonNull TextView appSize,
            @NonNull TextView appTipsTv, @NonNull TextView appVersion,
            @NonNull RecyclerView commentsList, @NonNull McEmptyLayout emptyLayout,
            @NonNull ConstraintLayout headerLayout, @NonNull TextView labelAppScore,
            @NonNull NestedScrollView moduleNestScroll, @NonNull TextView previewLabel,
            @NonNull ProgressButton2 progressButton, @NonNull RecyclerView recyclerView,
            @NonNull RelativeLayout tipsLayout, @NonNull TextView toMark, @NonNull Toolbar toolbar,
            @NonNull ProgressButton2 toolbarProgressButton,
            @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView viewAll,
            @NonNull TextView wantComment) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.appCommentCount = appCommentCount;
        this.appCommentLayout = appCommentLayout;
        this.appIcon = appIcon;
        this.appInfo = appInfo;
        this.appName = appName;
        this.appScore = appScore;
        this.appScoreBar = appScoreBar;
        this.appScoreLayout = appScoreLayout;
        this.appSize = appSize;
        this.appTipsTv = appTipsTv;
        this.appVersion = appVersion;
        this.commentsList = commentsList;
        this.emptyLayout = emptyLayout;
        this.headerLayout = headerLayout;
        this.labelAppScore = labelAppScore;
        this.moduleNestScroll = moduleNestScroll;
        this.previewLabel = previewLabel;
        this.progressButton = progressButton;
        this.recyclerView = recyclerView;
        this.tipsLayout = tipsLayout;
        this.toMark = toMark;
        this.toolbar = toolbar;
        this.toolbarProgressButton = toolbarProgressButton;
        this.toolbarTitle = toolbarTitle;
        this.viewAll = viewAll;
        this.wantComment = wantComment;
    }

    /**
     * Narrows the ViewBinding return type to CoordinatorLayout, so callers get the root without a
     * cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the root comes back unattached
        // and the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root itself. With true it would
        // return parent instead, and bind would search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_module_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleDetailBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that the code after the block can still read the
        // id that failed.
        int id;
        missingId: {
            // This is the first lookup. If app_bar_layout is missing, id still holds its value
            // when the block exits, and the message names app_bar_layout.
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.app_coll_bar_layout;
            CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
            if (collapsingToolbarLayout == null) {
                break missingId;
            }

            id = R.id.app_comment_count;
            TextView appCommentCount = rootView.findViewById(id);
            if (appCommentCount == null) {
                break missingId;
            }

            id = R.id.app_comment_layout;
            RelativeLayout appCommentLayout = rootView.findViewById(id);
            if (appCommentLayout == null) {
                break missingId;
            }

            id = R.id.app_icon;
            ImageView appIcon = rootView.findViewById(id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.app_info;
            TextView appInfo = rootView.findViewById(id);
            if (appInfo == null) {
                break missingId;
            }

            id = R.id.app_name;
            TextView appName = rootView.findViewById(id);
            if (appName == null) {
                break missingId;
            }

            // Lookups stop at the first null, so a layout missing both app_score and app_size
            // reports only app_score.
            id = R.id.app_score;
            TextView appScore = rootView.findViewById(id);
            if (appScore == null) {
                break missingId;
            }

            id = R.id.app_score_bar;
            RatingBar appScoreBar = rootView.findViewById(id);
            if (appScoreBar == null) {
                break missingId;
            }

            id = R.id.app_score_layout;
            RelativeLayout appScoreLayout = rootView.findViewById(id);
            if (appScoreLayout == null) {
                break missingId;
            }

            id = R.id.app_size;
            TextView appSize = rootView.findViewById(id);
            if (appSize == null) {
                break missingId;
            }

            id = R.id.app_tips_tv;
            TextView appTipsTv = rootView.findViewById(id);
            if (appTipsTv == null) {
                break missingId;
            }

            id = R.id.app_version;
            TextView appVersion = rootView.findViewById(id);
            if (appVersion == null) {
                break missingId;
            }

            id = R.id.comments;
            RecyclerView commentsList = rootView.findViewById(id);
            if (commentsList == null) {
                break missingId;
            }

            // This is the only lookup here taken from com.exmidea.R, so the inflated
            // activity_module_detail must hold a view with that id for bind to succeed.
            id = com.exmidea.R.id.empty_layout;
            McEmptyLayout emptyLayout = rootView.findViewById(id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.header_layout;
            ConstraintLayout headerLayout = rootView.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.label_app_score;
            TextView labelAppScore = rootView.findViewById(id);
            if (labelAppScore == null) {
                break missingId;
            }

            id = R.id.module_nest_scroll;
            NestedScrollView moduleNestScroll = rootView.findViewById(id);
            if (moduleNestScroll == null) {
                break missingId;
            }

            id = R.id.preview_label;
            TextView previewLabel = rootView.findViewById(id);
            if (previewLabel == null) {
                break missingId;
            }

            id = R.id.progress_button;
            ProgressButton2 progressButton = rootView.findViewById(id);
            if (progressButton == null) {
                break missingId;
            }

            // The id resource is spelled recyclerView in camel case, unlike the snake_case ids
            // around it.
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tips_layout;
            RelativeLayout tipsLayout = rootView.findViewById(id);
            if (tipsLayout == null) {
                break missingId;
            }

            id = R.id.to_mark;
            TextView toMark = rootView.findViewById(id);
            if (toMark == null) {
                break missingId;
            }

            // findViewById returns the first match in the tree, so if toolbar were used as an id
            // more than once in the layout, only the first hit would be bound.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_progress_button;
            ProgressButton2 toolbarProgressButton = rootView.findViewById(id);
            if (toolbarProgressButton == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            AppCompatTextView toolbarTitle = rootView.findViewById(id);
            if (toolbarTitle == null) {
                break missingId;
            }

            id = R.id.view_all;
            AppCompatTextView viewAll = rootView.findViewById(id);
            if (viewAll == null) {
                break missingId;
            }

            id = R.id.want_comment;
            TextView wantComment = rootView.findViewById(id);
            if (wantComment == null) {
                break missingId;
            }

            // All twenty-eight lookups have succeeded at this point. The cast to CoordinatorLayout
            // throws ClassCastException if bind was handed a view of another type that happens to
            // contain these ids.
            return new ModuleDetailBinding((CoordinatorLayout) rootView, appBarLayout,
                    collapsingToolbarLayout, appCommentCount, appCommentLayout, appIcon, appInfo,
                    appName, appScore, appScoreBar, appScoreLayout, appSize, appTipsTv, appVersion,
                    commentsList, emptyLayout, headerLayout, labelAppScore, moduleNestScroll,
                    previewLabel, progressButton, recyclerView, tipsLayout, toMark, toolbar,
                    toolbarProgressButton, toolbarTitle, viewAll, wantComment);
        }
        // This is reached only through a break. getResourceName throws Resources.NotFoundException
        // if the id is not a known resource, and that exception would then replace the
        // NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
