/*
 * Holds typed references to the views of the pattern-login screen in fragment_pattern_login. The
 * screen has a PatternLockView, text views and images for the pattern area, and a fingerprint
 * group of text, logo and relative layout. The inflate overloads create the tree and pass its root
 * to bind, which resolves eight ids in order and builds the holder only when all are found.
 * Otherwise bind throws with the first missing id. No state exists beyond the final view fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.mmp2.R;

public final class FragmentPatternLoginBinding implements ViewBinding {
  /**
   * Constraint-layout root of the inflated tree, returned unchanged by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Despite the name, this is an AppCompatTextView, not an image; the image beside it is
   * fingerprintLogo.
   */
  @NonNull
  public final AppCompatTextView fingerprint;

  @NonNull
  public final RelativeLayout fingerprintLayout;

  @NonNull
  public final AppCompatImageView fingerprintLogo;

  /**
   * The field keeps the spelling patterLockView, matching the id patter_lock_view that bind looks
   * up.
   */
  @NonNull
  public final PatternLockView patterLockView;

  @NonNull
  public final AppCompatTextView patternLoginChange;

  @NonNull
  public final AppCompatTextView patternLoginForget;

  @NonNull
  public final AppCompatImageView patternLoginImage;

  @NonNull
  public final AppCompatTextView patternLoginTip;

  /**
   * Assigns the nine views as given with no null checks; callers that skip bind must supply
   * non-null views themselves.
   */
  public FragmentPatternLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView fingerprint, @NonNull RelativeLayout fingerprintLayout,
      @NonNull AppCompatImageView fingerprintLogo, @NonNull PatternLockView patterLockView,
      @NonNull AppCompatTextView patternLoginChange, @NonNull AppCompatTextView patternLoginForget,
      @NonNull AppCompatImageView patternLoginImage, @NonNull AppCompatTextView patternLoginTip) {
    this.rootView = rootView;
    this.fingerprint = fingerprint;
    this.fingerprintLayout = fingerprintLayout;
    this.fingerprintLogo = fingerprintLogo;
    this.patterLockView = patterLockView;
    this.patternLoginChange = patternLoginChange;
    this.patternLoginForget = patternLoginForget;
    this.patternLoginImage = patternLoginImage;
    this.patternLoginTip = patternLoginTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached tree: no parent, so no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the flag below instead of the inflater, so a true flag with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_pattern_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup sets id before calling findViewById, so a break out of this block always leaves
    // id on the lookup that returned null.
    missingId: {
      id = R.id.fingerprint;
      AppCompatTextView fingerprint = rootView.findViewById(id);
      if (fingerprint == null) {
        break missingId;
      }

      id = R.id.fingerprint_layout;
      RelativeLayout fingerprintLayout = rootView.findViewById(id);
      if (fingerprintLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_logo;
      AppCompatImageView fingerprintLogo = rootView.findViewById(id);
      if (fingerprintLogo == null) {
        break missingId;
      }

      // If the view under this id is not a PatternLockView, the implicit cast in this assignment
      // throws ClassCastException rather than reaching the null check.
      id = R.id.patter_lock_view;
      PatternLockView patterLockView = rootView.findViewById(id);
      if (patterLockView == null) {
        break missingId;
      }

      id = R.id.pattern_login_change;
      AppCompatTextView patternLoginChange = rootView.findViewById(id);
      if (patternLoginChange == null) {
        break missingId;
      }

      id = R.id.pattern_login_forget;
      AppCompatTextView patternLoginForget = rootView.findViewById(id);
      if (patternLoginForget == null) {
        break missingId;
      }

      id = R.id.pattern_login_image;
      AppCompatImageView patternLoginImage = rootView.findViewById(id);
      if (patternLoginImage == null) {
        break missingId;
      }

      id = R.id.pattern_login_tip;
      AppCompatTextView patternLoginTip = rootView.findViewById(id);
      if (patternLoginTip == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout fails with ClassCastException if the layout's top
      // element is another type.
      return new FragmentPatternLoginBinding((ConstraintLayout) rootView, fingerprint,
          fingerprintLayout, fingerprintLogo, patterLockView, patternLoginChange,
          patternLoginForget, patternLoginImage, patternLoginTip);
    }
    // Example: if the three fingerprint views resolve but patter_lock_view is absent, the message
    // names that id and the four later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
