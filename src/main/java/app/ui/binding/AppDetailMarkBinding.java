/*
 * Holds typed references to the CoordinatorLayout root and eleven child views of one inflated
 * layout: rating bars, a text input, a checkbox, a button, a toolbar and text labels. Either
 * inflate overload builds the view tree and hands its root to bind. bind finds each child by id,
 * and throws a NullPointerException naming the first absent id. Otherwise the constructor stores
 * every view in a final field, and getRoot gives back the root for the caller to place on screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.branoro.mmp2.R;

public final class AppDetailMarkBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The same object bind received, cast to CoordinatorLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CheckBox anonymous;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RatingBar appScoreBar;

  @NonNull
  public final TextView appScoreLabel;

  @NonNull
  public final EditText commentArea;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final Button submit;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RatingBar toolbarScoreBar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final TextView wordNumber;

  /**
   * Stores the views as given without checking them; only bind looks each one up under the root
   * and guarantees it is non-null.
   */
  public AppDetailMarkBinding(@NonNull CoordinatorLayout rootView, @NonNull CheckBox anonymous,
      @NonNull AppBarLayout appBarLayout, @NonNull RatingBar appScoreBar,
      @NonNull TextView appScoreLabel, @NonNull EditText commentArea,
      @NonNull ConstraintLayout headerLayout, @NonNull Button submit, @NonNull Toolbar toolbar,
      @NonNull RatingBar toolbarScoreBar, @NonNull AppCompatTextView toolbarTitle,
      @NonNull TextView wordNumber) {
    this.rootView = rootView;
    this.anonymous = anonymous;
    this.appBarLayout = appBarLayout;
    this.appScoreBar = appScoreBar;
    this.appScoreLabel = appScoreLabel;
    this.commentArea = commentArea;
    this.headerLayout = headerLayout;
    this.submit = submit;
    this.toolbar = toolbar;
    this.toolbarScoreBar = toolbarScoreBar;
    this.toolbarTitle = toolbarTitle;
    this.wordNumber = wordNumber;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDetailMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout attributes get no LayoutParams from a container
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDetailMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply LayoutParams for the root without
    // adding it. addView below attaches it only when asked, so attachToParent true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.p_app_detail_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppDetailMarkBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // Each step assigns id before searching, so a break leaves id holding the id that was not
    // found. If both anonymous and word_number are absent, the message names anonymous because it
    // is checked first.
    missingId: {
      id = R.id.anonymous;
      CheckBox anonymous = rootView.findViewById(id);
      if (anonymous == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_score_bar;
      RatingBar appScoreBar = rootView.findViewById(id);
      if (appScoreBar == null) {
        break missingId;
      }

      id = R.id.app_score_label;
      TextView appScoreLabel = rootView.findViewById(id);
      if (appScoreLabel == null) {
        break missingId;
      }

      id = R.id.comment_area;
      EditText commentArea = rootView.findViewById(id);
      if (commentArea == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      // This id comes from a different R class than the layout's; findViewById compares the
      // integer only, so the inflated layout must carry that exact value.
      id = com.exmidea.R.id.submit;
      Button submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_score_bar;
      RatingBar toolbarScoreBar = rootView.findViewById(id);
      if (toolbarScoreBar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.word_number;
      TextView wordNumber = rootView.findViewById(id);
      if (wordNumber == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed, so a root of the wrong type surfaces
      // as ClassCastException rather than the absent-view error.
      return new AppDetailMarkBinding((CoordinatorLayout) rootView, anonymous, appBarLayout,
          appScoreBar, appScoreLabel, commentArea, headerLayout, submit, toolbar, toolbarScoreBar,
          toolbarTitle, wordNumber);
    }
    // getResourceName turns the integer into its package:type/entry name for the message; for an
    // id unknown to these resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
