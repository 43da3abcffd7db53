/*
 * Holds typed references to the sticker page layout: a FrameLayout root with a backspace image,
 * its surrounding frame, an McEmptyLayout, a progress bar and a RecyclerView. inflate inflates the
 * layout and passes its root to bind, which resolves each child by id in turn and throws on the
 * first miss, so a returned binding has every field set.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.R;
import com.drarezo.widget.McEmptyLayout;

public final class StickerPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds the ImageView with id backspace, not one with id icon.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout backspaceLayout;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  public StickerPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull FrameLayout backspaceLayout, @NonNull McEmptyLayout emptyLayout,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.icon = icon;
    this.backspaceLayout = backspaceLayout;
    this.emptyLayout = emptyLayout;
    this.progress = progress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false, so the inflater uses parent only for layout params. addView attaches
   * the root when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static StickerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_fragment_sticker_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field named icon is filled from the backspace id, so if this view is missing the
      // exception names backspace.
      id = R.id.backspace;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.backspace_layout;
      FrameLayout backspaceLayout = rootView.findViewById(id);
      if (backspaceLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      McEmptyLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      // Each remaining lookup runs only if the ones before it succeeded. id is reassigned before
      // every lookup, so the error path always reports the view that failed.
      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new StickerPageBinding((FrameLayout) rootView, icon, backspaceLayout, emptyLayout,
          progress, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
