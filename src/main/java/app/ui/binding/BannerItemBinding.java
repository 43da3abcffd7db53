/*
 * Inflates the banner item layout and holds typed references to its root and its one required
 * child view. Callers either use an inflate overload or call bind on a view that is already
 * inflated. Both paths end in bind, which throws a NullPointerException naming the missing id.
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

public final class BannerItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View bannerItemV;

  public BannerItemBinding(@NonNull LinearLayout root, @NonNull View bannerItemV) {
    this.root = root;
    this.bannerItemV = bannerItemV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without
    // attaching the view. Attaching happens below only when asked, and a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.view_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerItemBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing, it is reported by its id.
    int id;
    missingId: {
      id = R.id.banner_item_v;
      View bannerItemV = rootView.findViewById(id);
      if (bannerItemV == null) {
        break missingId;
      }

      return new BannerItemBinding((LinearLayout) rootView, bannerItemV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
