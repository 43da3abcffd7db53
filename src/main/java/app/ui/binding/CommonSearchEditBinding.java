/*
 * Binds the view_common_search_edit layout: a LinearLayout root holding a back icon, a cancel text
 * and a search input. bind looks up the three children in order and throws on the first missing
 * one. inflate creates the layout and then delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class CommonSearchEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final EditText searchInput;

  public CommonSearchEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull TextView cancelButton, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.cancelButton = cancelButton;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSearchEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar_back_iv;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // This id is read from a different R class than the other lookups. findViewById matches only
      // on the integer, so the child in the layout must carry that exact id, or bind throws here.
      id = com.exmidea.R.id.search;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      return new CommonSearchEditBinding((LinearLayout) rootView, backIcon, cancelButton,
          searchInput);
    }
    // getResourceName converts the integer id into its qualified package:type/entry name, so the
    // message names the view. For example, it ends in id/btn_cancel when the cancel lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CommonSearchEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSearchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_search_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
