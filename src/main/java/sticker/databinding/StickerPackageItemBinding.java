/*
 * Holds typed references to the sticker package item layout: a ConstraintLayout root with add and
 * remove buttons, a button frame, and description, handle, icon, label, name and progress views.
 * inflate inflates the layout and passes its root to bind. bind looks up all nine children by id
 * and either returns a binding with every field set or throws, so code using these fields needs no
 * null checks.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.R;

public final class StickerPackageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addBtn;

  @NonNull
  public final FrameLayout buttonLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView name;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView removeBtn;

  public StickerPackageItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addBtn,
      @NonNull FrameLayout buttonLayout, @NonNull TextView description, @NonNull ImageView handle,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull TextView name,
      @NonNull ProgressBar progress, @NonNull TextView removeBtn) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.buttonLayout = buttonLayout;
    this.description = description;
    this.handle = handle;
    this.icon = icon;
    this.label = label;
    this.name = name;
    this.progress = progress;
    this.removeBtn = removeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is created with attachToRoot false, so parent only supplies its layout params. It is
   * added to parent only when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static StickerPackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_item_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order from add_btn to remove_btn, and id tracks the current one. Any null
   * breaks out of the labeled block with id still naming the missing view, and getResourceName
   * turns that id into a readable resource name for the NullPointerException. For example, if only
   * label is absent, the first five lookups succeed, the sixth breaks, and the message ends with
   * the label id's name.
   */
  @NonNull
  public static StickerPackageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_btn;
      TextView addBtn = rootView.findViewById(id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.button_layout;
      FrameLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = rootView.findViewById(id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      TextView removeBtn = rootView.findViewById(id);
      if (removeBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new StickerPackageItemBinding((ConstraintLayout) rootView, addBtn, buttonLayout,
          description, handle, icon, label, name, progress, removeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
