/*
 * Binds the fragment_login layout: a ConstraintLayout root holding a top image and an included
 * bottom section. bind resolves the included view first and wraps it with
 * StartLoginBottomBinding.bind, then finds the top image, and builds the binding only when both
 * lookups succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * 登录fragment
 */
public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Nested binding wrapping the view found under id p_start_login_bottom, giving typed access to
   * that section's views through its own fields.
   */
  @NonNull
  public final StartLoginBottomBinding bottomBinding;

  @NonNull
  public final ImageView topImage;

  public LoginFragmentBinding(@NonNull ConstraintLayout root,
      @NonNull StartLoginBottomBinding bottomBinding, @NonNull ImageView topImage) {
    this.root = root;
    this.bottomBinding = bottomBinding;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.p_start_login_bottom;
      View bottomBinding = rootView.findViewById(R.id.p_start_login_bottom);
      if (bottomBinding == null) {
        break missingId;
      }
      // The nested bind runs before top_image is checked, and anything it throws leaves this
      // method directly rather than through the missing-id message below.
      StartLoginBottomBinding bindingBottomBinding = StartLoginBottomBinding.bind(bottomBinding);

      id = R.id.top_image;
      ImageView topImage = rootView.findViewById(R.id.top_image);
      if (topImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LoginFragmentBinding((ConstraintLayout) rootView, bindingBottomBinding, topImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
