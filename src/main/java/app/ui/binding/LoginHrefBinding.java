/*
 * Holds references to three LinearLayout children of the p_start_login_href layout: center, left
 * and right. The inflate overloads build the tree and pass its root to bind. bind finds the three
 * children by ID, casts the root to LinearLayout, and throws naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class LoginHrefBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout hrefCenter;

  @NonNull
  public final LinearLayout hrefLeft;

  @NonNull
  public final LinearLayout hrefRight;

  public LoginHrefBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hrefCenter,
      @NonNull LinearLayout hrefLeft, @NonNull LinearLayout hrefRight) {
    this.rootView = rootView;
    this.hrefCenter = hrefCenter;
    this.hrefLeft = hrefLeft;
    this.hrefRight = hrefRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginHrefBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // A break out of this block skips the return. For example, a missing login_href_left, checked
    // second, leaves id at that value, and the message after the block names it.
    missingId:  {
      final LinearLayout hrefCenter = rootView.findViewById(R.id.login_href_center);
      if (hrefCenter == null) {
        id = R.id.login_href_center;
        break missingId;
      }

      final LinearLayout hrefLeft = rootView.findViewById(R.id.login_href_left);
      if (hrefLeft == null) {
        id = R.id.login_href_left;
        break missingId;
      }

      final LinearLayout hrefRight = rootView.findViewById(R.id.login_href_right);
      if (hrefRight == null) {
        id = R.id.login_href_right;
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-ID message.
      return new LoginHrefBinding((LinearLayout) rootView, hrefCenter, hrefLeft, hrefRight);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoginHrefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginHrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attachToParent decides whether addView attaches the
    // root before binding.
    final View root = inflater.inflate(R.layout.p_start_login_href, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
