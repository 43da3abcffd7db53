/*
 * Binds a swipeable file row: a surface with an icon, file name, size, sender and date, plus an
 * option layout holding a delete button, all under a SwipeLayout root. bind resolves eight
 * children by id and reuses the root as swipeLayout, so rootView and swipeLayout are the same
 * object. The row can be inflated and bound in one step through inflate, or an existing row view
 * can be handed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.SwipeOptionLayout;
import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class RoamingFileItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SwipeOptionLayout optionLayout;

  @NonNull
  public final TextView sender;

  @NonNull
  public final ConstraintLayout surface;

  /**
   * Same instance as rootView; bind assigns it from the root without a separate lookup.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  public RoamingFileItemBinding(@NonNull SwipeLayout rootView, @NonNull TextView date,
      @NonNull TextView deleteButton, @NonNull TextView fileName, @NonNull TextView fileSize,
      @NonNull ImageView icon, @NonNull SwipeOptionLayout optionLayout, @NonNull TextView sender,
      @NonNull ConstraintLayout surface, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.date = date;
    this.deleteButton = deleteButton;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.icon = icon;
    this.optionLayout = optionLayout;
    this.sender = sender;
    this.surface = surface;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoamingFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoamingFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below attaches the row only when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.p_session_recycler_item_roaming_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoamingFileItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Lookups run in the order date, delete_btn, file_name, file_size, icon, option_layout,
    // sender, surface; the first null skips all the rest.
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteButton = rootView.findViewById(R.id.delete_btn);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = rootView.findViewById(R.id.file_name);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = rootView.findViewById(R.id.file_size);
      if (fileSize == null) {
        break missingId;
      }

      // The icon id is read from a separate R class rather than the one used for the other ids.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(butterknife.R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.option_layout;
      SwipeOptionLayout optionLayout = rootView.findViewById(R.id.option_layout);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = rootView.findViewById(R.id.sender);
      if (sender == null) {
        break missingId;
      }

      id = R.id.surface;
      ConstraintLayout surface = rootView.findViewById(R.id.surface);
      if (surface == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so no id is recorded; the only way this step
      // fails is a ClassCastException when the root is not a SwipeLayout.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      // The root is passed twice, once as rootView and once as swipeLayout.
      return new RoamingFileItemBinding((SwipeLayout) rootView, date, deleteButton, fileName, fileSize, icon, optionLayout, sender, surface, swipeLayout);
    }
    // Example: if sender and surface are both missing, the lookups stop at sender and only that
    // resource appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
