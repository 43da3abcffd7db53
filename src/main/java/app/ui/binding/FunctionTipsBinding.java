/*
 * Inflates the function-tips layout and binds its RelativeLayout root plus two required
 * ImageViews. inflate creates the tree and hands it to bind, which finds each child by id and
 * fails fast if one is absent, so bind never returns a binding that holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class FunctionTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivKnown;

  @NonNull
  public final ImageView ivTip;

  public FunctionTipsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivKnown,
      @NonNull ImageView ivTip) {
    this.rootView = rootView;
    this.ivKnown = ivKnown;
    this.ivTip = ivTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunctionTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunctionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive the root's layout params, while attaching by
    // hand keeps the returned view the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.layout_show_function_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunctionTipsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Success returns from inside this block; each break skips to the code after it, which
    // therefore runs only when a lookup came back null.
    missingId: {
      id = R.id.iv_known;
      ImageView ivKnown = rootView.findViewById(R.id.iv_known);
      if (ivKnown == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      ImageView ivTip = rootView.findViewById(R.id.iv_tip);
      if (ivTip == null) {
        break missingId;
      }

      return new FunctionTipsBinding((RelativeLayout) rootView, ivKnown, ivTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
