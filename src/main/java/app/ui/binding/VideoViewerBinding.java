/*
 * Holds typed references to the video viewer screen: the dismissable root frame, a more-options
 * button, a spacer, a play button, the player container, the player view, a toolbar and the
 * toolbar's layout. The inflate overloads build the p_session_activity_video_viewer tree and pass
 * its root to bind. bind casts the root to DismissFrameLayout before anything else, then finds the
 * remaining seven children by ID and throws on the first one missing. The root is held in both
 * rootView and container, which refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.drarezo.session.widget.DismissFrameLayout;
import com.drarezo.session.widget.ImageOptionButton;
import com.branoro.mmp2.R;

public final class VideoViewerBinding implements ViewBinding {
  @NonNull
  public final DismissFrameLayout rootView;

  /**
   * bind does not look this up by ID; it assigns the root itself, so this is the same instance as
   * rootView.
   */
  @NonNull
  public final DismissFrameLayout container;

  @NonNull
  public final ImageOptionButton moreButton;

  @NonNull
  public final Space placeholder;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarLayout;

  public VideoViewerBinding(@NonNull DismissFrameLayout rootView,
      @NonNull DismissFrameLayout container, @NonNull ImageOptionButton moreButton,
      @NonNull Space placeholder, @NonNull ImageView playButton,
      @NonNull ConstraintLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.moreButton = moreButton;
    this.placeholder = placeholder;
    this.playButton = playButton;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public DismissFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewerBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // Any break skips the return, so the code after the block runs only with id set to the missing
    // child's ID. If toolbar is absent, the five lookups before it succeed and the message names
    // toolbar.
    missingId:  {
      // This cast runs before any lookup, so a root of another type fails here with
      // ClassCastException even if every child exists.
      final DismissFrameLayout container = (DismissFrameLayout) rootView;

      final ImageOptionButton moreButton = rootView.findViewById(R.id.more_btn);
      if (moreButton == null) {
        id = R.id.more_btn;
        break missingId;
      }

      final Space placeholder = rootView.findViewById(R.id.placeholder);
      if (placeholder == null) {
        id = R.id.placeholder;
        break missingId;
      }

      final ImageView playButton = rootView.findViewById(R.id.play_btn);
      if (playButton == null) {
        id = R.id.play_btn;
        break missingId;
      }

      final ConstraintLayout playerContainer = rootView.findViewById(R.id.player_container);
      if (playerContainer == null) {
        id = R.id.player_container;
        break missingId;
      }

      final PlayerView playerView = rootView.findViewById(R.id.player_view);
      if (playerView == null) {
        id = R.id.player_view;
        break missingId;
      }

      final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }

      final LinearLayout toolbarLayout = rootView.findViewById(R.id.toolbar_layout);
      if (toolbarLayout == null) {
        id = R.id.toolbar_layout;
        break missingId;
      }

      return new VideoViewerBinding((DismissFrameLayout) rootView, container, moreButton,
          placeholder, playButton, playerContainer, playerView, toolbar, toolbarLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VideoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; when attachToParent is true,
    // the root is added with addView before bind runs.
    final View root = inflater.inflate(R.layout.p_session_activity_video_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
