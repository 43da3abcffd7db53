/*
 * Holds typed references to the views of layout_advert_dialog_fragment, so callers can reach them
 * without doing their own lookups. Both inflate overloads build the layout and pass its root to
 * bind. bind finds each child by ID and returns a filled binding, or throws a NullPointerException
 * naming the first ID it could not find. The root itself also serves as advertContainer, so those
 * two fields hold the same RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.branoro.mmp2.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class AdvertDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView advertClosedImg;

  @NonNull
  public final ImageView advertImg;

  @NonNull
  public final RelativeLayout advertContainer;

  @NonNull
  public final SVGAImageView advertSvgaImg;

  @NonNull
  public final FrameLayout advertWebView;

  @NonNull
  public final LottieAnimationView lottieAnimView;

  /**
   * Stores the views as given without checking them; the guarantee that each one exists comes only
   * from bind.
   */
  public AdvertDialogFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView advertClosedImg, @NonNull ImageView advertImg,
      @NonNull RelativeLayout advertContainer, @NonNull SVGAImageView advertSvgaImg,
      @NonNull FrameLayout advertWebView, @NonNull LottieAnimationView lottieAnimView) {
    this.rootView = rootView;
    this.advertClosedImg = advertClosedImg;
    this.advertImg = advertImg;
    this.advertContainer = advertContainer;
    this.advertSvgaImg = advertSvgaImg;
    this.advertWebView = advertWebView;
    this.lottieAnimView = lottieAnimView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvertDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build params from, and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvertDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so parent only supplies layout
    // params; attaching is done below, and attachToParent true needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.layout_advert_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvertDialogFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every break follows an assignment to id, so after a break id holds the ID that failed, and
    // the message below names that view.
    missingId: {
      id = R.id.advert_closed_img;
      ImageView advertClosedImg = rootView.findViewById(id);
      if (advertClosedImg == null) {
        break missingId;
      }

      id = R.id.advert_img;
      ImageView advertImg = rootView.findViewById(id);
      if (advertImg == null) {
        break missingId;
      }

      // No lookup happens here: the root is cast directly, so a root that is not a RelativeLayout
      // fails with ClassCastException rather than the missing-view error.
      RelativeLayout advertContainer = (RelativeLayout) rootView;

      id = R.id.advert_svga_img;
      SVGAImageView advertSvgaImg = rootView.findViewById(id);
      if (advertSvgaImg == null) {
        break missingId;
      }

      id = R.id.advert_web_view;
      FrameLayout advertWebView = rootView.findViewById(id);
      if (advertWebView == null) {
        break missingId;
      }

      id = R.id.lottie_anim_view;
      LottieAnimationView lottieAnimView = rootView.findViewById(id);
      if (lottieAnimView == null) {
        break missingId;
      }

      return new AdvertDialogFragmentBinding((RelativeLayout) rootView, advertClosedImg, advertImg,
          advertContainer, advertSvgaImg, advertWebView, lottieAnimView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
