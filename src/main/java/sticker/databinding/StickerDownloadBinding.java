/*
 * Holds typed references to the sticker download layout: a ConstraintLayout root with a guideline,
 * an icon, a StickerProgressButton and a text view. inflate inflates the layout and passes its
 * root to bind, which checks each child in turn and throws on the first one it cannot find, so
 * callers never get a partly filled binding.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.R;
import com.drarezo.sticker.ui.StickerProgressButton;

public final class StickerDownloadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final StickerProgressButton progress;

  @NonNull
  public final TextView text;

  public StickerDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ImageView icon, @NonNull StickerProgressButton progress, @NonNull TextView text) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.icon = icon;
    this.progress = progress;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, so parent must not be
   * null then. Passing parent with attachToRoot false still gives the root layout params derived
   * from parent.
   */
  @NonNull
  public static StickerDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_fragment_sticker_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress;
      StickerProgressButton progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The text field is bound to the view with id text1; if the layout uses another id for it,
      // bind throws here.
      id = R.id.text1;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four children are found.
      return new StickerDownloadBinding((ConstraintLayout) rootView, guideline, icon, progress,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
