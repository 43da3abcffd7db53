/*
 * Binds p_session_activity_url_image_viewer, a ConstraintLayout screen with a pager, a page-number
 * label, download and more buttons, and a WaterContainer named mask. inflate creates the tree
 * detached, optionally attaches it, and calls bind, which finds five views by id and throws naming
 * the first one that is absent. bind sets the layout field to the root itself, so rootView and
 * layout then hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McViewPager;
import com.branoro.mmp2.R;
import com.branoro.widget.watermark.WaterContainer;

import androidx.viewbinding.ViewBinding;

public final class UrlImageViewerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not a child lookup; bind fills it with the root.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final McButton downloadButton;

  @NonNull
  public final WaterContainer mask;

  @NonNull
  public final ImageOptionButton moreButton;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final McViewPager viewPager;

  public UrlImageViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull McButton downloadButton,
      @NonNull WaterContainer mask, @NonNull ImageOptionButton moreButton,
      @NonNull TextView pageNumber, @NonNull McViewPager viewPager) {
    this.rootView = rootView;
    this.layout = layout;
    this.downloadButton = downloadButton;
    this.mask = mask;
    this.moreButton = moreButton;
    this.pageNumber = pageNumber;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UrlImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UrlImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.p_session_activity_url_image_viewer, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UrlImageViewerBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if every child exists.
      ConstraintLayout layout = (ConstraintLayout) rootView;
      id = R.id.download_btn;
      McButton downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.mask;
      WaterContainer mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageOptionButton moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      // The id is pager_number while the field is pageNumber.
      id = R.id.pager_number;
      TextView pageNumber = rootView.findViewById(id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // If a view of another class has this id, the generic findViewById makes this assignment
      // throw ClassCastException instead of breaking.
      McViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new UrlImageViewerBinding((ConstraintLayout) rootView, layout, downloadButton, mask,
          moreButton, pageNumber, viewPager);
    }
    // For example, with mask absent, download_btn has already been found and id holds R.id.mask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
