/*
 * Binds the pattern-lock tip layout: a ConstraintLayout root with a title, a message, an image, a
 * create button and a cancel text view. inflate produces the tree and calls bind. bind resolves
 * the five children by id in a fixed order and either returns the binding or throws with the
 * resource name of the first id not found. The constructor only stores references, so bind is
 * where the presence of every view is enforced.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class FragmentPatternLockTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * A TextView rather than a Button, so any tap handling on cancel is attached to a plain text
   * view.
   */
  @NonNull
  public final TextView cancel;

  @NonNull
  public final Button lockTipCreate;

  @NonNull
  public final AppCompatImageView lockTipImage;

  @NonNull
  public final TextView lockTipMsg;

  @NonNull
  public final TextView lockTipTitle;

  /**
   * Stores the six views unchanged; it performs no lookups or checks, so callers bypassing bind
   * must supply found views themselves.
   */
  public FragmentPatternLockTipBinding(@NonNull ConstraintLayout root, @NonNull TextView cancel,
      @NonNull Button lockTipCreate, @NonNull AppCompatImageView lockTipImage,
      @NonNull TextView lockTipMsg, @NonNull TextView lockTipTitle) {
    this.root = root;
    this.cancel = cancel;
    this.lockTipCreate = lockTipCreate;
    this.lockTipImage = lockTipImage;
    this.lockTipMsg = lockTipMsg;
    this.lockTipTitle = lockTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPatternLockTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, giving an unattached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternLockTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is taken from com.branoro.mmp2.R by full name, since the unqualified R in this file
    // is com.exmidea.R. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.fragment_pattern_lock_tip, parent, false);
    // Attaching only after inflation means bind always receives the inflated root itself, not the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternLockTipBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it holding the missing view's id for the
    // error message below.
    missingId: {
      // This id comes from the imported com.exmidea.R, while the others are qualified to
      // com.branoro.mmp2.R. Changing the import changes which resource cancel resolves to.
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(R.id.cancel);
      if (cancel == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.lock_tip_create;
      Button lockTipCreate = rootView.findViewById(com.branoro.mmp2.R.id.lock_tip_create);
      if (lockTipCreate == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.lock_tip_image;
      AppCompatImageView lockTipImage = rootView.findViewById(com.branoro.mmp2.R.id.lock_tip_image);
      if (lockTipImage == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.lock_tip_msg;
      TextView lockTipMsg = rootView.findViewById(com.branoro.mmp2.R.id.lock_tip_msg);
      if (lockTipMsg == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.lock_tip_title;
      // This is the last lookup; reaching the return means all five children were found.
      TextView lockTipTitle = rootView.findViewById(com.branoro.mmp2.R.id.lock_tip_title);
      if (lockTipTitle == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new FragmentPatternLockTipBinding((ConstraintLayout) rootView, cancel, lockTipCreate,
          lockTipImage, lockTipMsg, lockTipTitle);
    }
    // getResourceName produces a package:type/entry string for the missing id, and throws
    // Resources.NotFoundException if the id is not in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
