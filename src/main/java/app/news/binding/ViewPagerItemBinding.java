/*
 * Binds a RelativeLayout-rooted item holding two LinearLayouts, two TextViews and a ViewPager.
 * Both inflate overloads create the tree from its layout resource and pass it to bind. bind
 * resolves all five IDs in a fixed order and builds the instance only when none is missing;
 * getRoot then returns that same root view.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.branoro.news.R;

public final class ViewPagerItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llPoint;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final ViewPager vp;

  public ViewPagerItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout ll,
      @NonNull LinearLayout llPoint, @NonNull TextView tv, @NonNull TextView tvDesc,
      @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.ll = ll;
    this.llPoint = llPoint;
    this.tv = tv;
    this.tvDesc = tvDesc;
    this.vp = vp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the branch below adds the view itself and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerItemBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingId;
    // With five lookups, a layout missing both tvDesc and vp reports tvDesc, since the block exits
    // at the first null.
    missingId: {
      LinearLayout ll = rootView.findViewById(R.id.ll);
      if (ll == null) {
        missingId = "ll";
        break missingId;
      }

      LinearLayout llPoint = rootView.findViewById(R.id.ll_point);
      if (llPoint == null) {
        missingId = "llPoint";
        break missingId;
      }

      TextView tv = rootView.findViewById(R.id.tv);
      if (tv == null) {
        missingId = "tv";
        break missingId;
      }

      TextView tvDesc = rootView.findViewById(R.id.tv_desc);
      if (tvDesc == null) {
        missingId = "tvDesc";
        break missingId;
      }

      // The ViewPager is checked last, so its absence is reported only when the four views above
      // were all found.
      ViewPager vp = rootView.findViewById(R.id.vp);
      if (vp == null) {
        missingId = "vp";
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ViewPagerItemBinding((RelativeLayout) rootView, ll, llPoint, tv, tvDesc, vp);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
