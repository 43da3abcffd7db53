/*
 * Binds a date row of the roaming file list whose whole layout is a single TextView, so the
 * binding holds only the root, and bind only null-checks it and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class RoamingFileDateItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public RoamingFileDateItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoamingFileDateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoamingFileDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root must be a TextView, or the cast in bind fails with ClassCastException.
    View root = inflater.inflate(R.layout.p_session_recycler_item_roaming_file_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoamingFileDateItemBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so this check is what keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RoamingFileDateItemBinding((TextView) rootView);
  }
}
