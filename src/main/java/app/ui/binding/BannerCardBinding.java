/*
 * Binds a banner card: the banner view, the bubble layout around it, a divider and an indicator
 * row. inflate adds the layout to a required parent and binds against that parent, so getRoot
 * returns the parent itself. bind checks the four IDs in the order banner, banner_layout,
 * divider_view, indicator and throws for the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.ChatBubbleLayout;
import com.branoro.mmp2.R;
import com.branoro.widget.banner.BannerViewOne;

public final class BannerCardBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final BannerViewOne banner;

  @NonNull
  public final ChatBubbleLayout bannerLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout indicator;

  public BannerCardBinding(@NonNull View rootView, @NonNull BannerViewOne banner,
      @NonNull ChatBubbleLayout bannerLayout, @NonNull View dividerView,
      @NonNull LinearLayout indicator) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerLayout = bannerLayout;
    this.dividerView = dividerView;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      BannerViewOne banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      // Example: if banner is found but banner_layout is not, id still holds R.id.banner_layout
      // when the block is left, so the exception message names that resource.
      id = R.id.banner_layout;
      ChatBubbleLayout bannerLayout = rootView.findViewById(id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearLayout indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      // No cast is applied to rootView, so a root of any View type is accepted here.
      return new BannerCardBinding(rootView, banner, bannerLayout, dividerView, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BannerCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime; this check gives a NullPointerException
    // named after the parameter before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_workplace_card_banner, parent);
    return bind(parent);
  }
}
