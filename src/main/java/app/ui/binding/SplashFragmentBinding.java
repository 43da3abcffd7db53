/*
 * Binds the splash screen, rooted in a FrameLayout that holds image views, text views, relative
 * layouts and an inner frame layout. inflate builds the tree from fragment_splash and passes the
 * root to bind. bind finds eight children by ID and also stores the root as splashContainer before
 * constructing the instance. Binding stops at the first absent ID and throws with its resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SplashFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed as AppCompatImageView, so the view under ad_iv must be that class or a subclass;
   * findViewById's result is cast on assignment, and any other class throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView adIv;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final TextView skipTips;

  @NonNull
  public final TextView splashConnectTv;

  @NonNull
  public final TextView splashCopyRight;

  /**
   * When built by bind, this is the root itself, so it and rootView refer to one FrameLayout;
   * adLayout is a separate FrameLayout found by ID.
   */
  @NonNull
  public final FrameLayout splashContainer;

  @NonNull
  public final RelativeLayout splashInfo;

  @NonNull
  public final RelativeLayout splashInfoLayout;

  @NonNull
  public final AppCompatImageView splashLogo;

  /**
   * The parameters come in a different order from the field declarations: splashContainer sits
   * between splashInfoLayout and splashLogo, so positional callers must follow this signature.
   */
  public SplashFragmentBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView adIv,
      @NonNull FrameLayout adLayout, @NonNull TextView skipTips,
      @NonNull TextView splashConnectTv, @NonNull TextView splashCopyRight,
      @NonNull RelativeLayout splashInfo, @NonNull RelativeLayout splashInfoLayout,
      @NonNull FrameLayout splashContainer, @NonNull AppCompatImageView splashLogo) {
    this.rootView = rootView;
    this.adIv = adIv;
    this.adLayout = adLayout;
    this.skipTips = skipTips;
    this.splashConnectTv = splashConnectTv;
    this.splashCopyRight = splashCopyRight;
    this.splashInfo = splashInfo;
    this.splashInfoLayout = splashInfoLayout;
    this.splashContainer = splashContainer;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_iv;
      AppCompatImageView adIv = rootView.findViewById(id);
      if (adIv == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.skip_tips;
      TextView skipTips = rootView.findViewById(id);
      if (skipTips == null) {
        break missingId;
      }

      id = R.id.splash_connect_tv;
      TextView splashConnectTv = rootView.findViewById(id);
      if (splashConnectTv == null) {
        break missingId;
      }

      id = R.id.splash_copy_right;
      TextView splashCopyRight = rootView.findViewById(id);
      if (splashCopyRight == null) {
        break missingId;
      }

      // splash_info and splash_info_layout are separate IDs, each resolved to its own
      // RelativeLayout; both must be present.
      id = R.id.splash_info;
      RelativeLayout splashInfo = rootView.findViewById(id);
      if (splashInfo == null) {
        break missingId;
      }

      id = R.id.splash_info_layout;
      RelativeLayout splashInfoLayout = rootView.findViewById(id);
      if (splashInfoLayout == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a FrameLayout throws
      // ClassCastException before splash_logo is checked.
      FrameLayout splashContainer = (FrameLayout) rootView;

      id = R.id.splash_logo;
      AppCompatImageView splashLogo = rootView.findViewById(id);
      if (splashLogo == null) {
        break missingId;
      }

      return new SplashFragmentBinding((FrameLayout) rootView, adIv, adLayout, skipTips,
          splashConnectTv, splashCopyRight, splashInfo, splashInfoLayout, splashContainer,
          splashLogo);
    }
    // id names the last attempted lookup, which is the missing one, because each success
    // overwrites it before the next findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
