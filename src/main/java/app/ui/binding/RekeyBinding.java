/*
 * Binds the view_im_rekey layout: a RelativeLayout root holding two AppCompatEditText fields,
 * newKey and oldKey. inflate builds the tree, attaches it to a parent if asked, and hands the root
 * to bind. bind finds both fields by id and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class RekeyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText newKey;

  @NonNull
  public final AppCompatEditText oldKey;

  public RekeyBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatEditText newKey,
      @NonNull AppCompatEditText oldKey) {
    this.rootView = rootView;
    this.newKey = newKey;
    this.oldKey = oldKey;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RekeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RekeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout params come from parent even when the view is not attached; attaching happens only
    // through addView below.
    View root = inflater.inflate(R.layout.view_im_rekey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RekeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // newKey is checked first, so if both ids are absent the exception names newKey.
      id = R.id.newKey;
      AppCompatEditText newKey = rootView.findViewById(id);
      if (newKey == null) {
        break missingId;
      }

      id = R.id.oldKey;
      AppCompatEditText oldKey = rootView.findViewById(id);
      if (oldKey == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups succeed; a root of another type
      // throws ClassCastException.
      return new RekeyBinding((RelativeLayout) rootView, newKey, oldKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
