/*
 * Wraps the item_setting_option layout: a RelativeLayout root with an arrow ImageView and two
 * TextViews, option_label and option_status. bind looks up the three children by ID and then
 * exposes the root twice, as rootView and as rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ItemSettingOptionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView optionArrow;

  @NonNull
  public final TextView optionLabel;

  @NonNull
  public final TextView optionStatus;

  /**
   * Same object as rootView. bind fills it by casting the root rather than by an ID lookup, so the
   * layout root needs no matching child ID.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  public ItemSettingOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView optionArrow, @NonNull TextView optionLabel,
      @NonNull TextView optionStatus, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.optionArrow = optionArrow;
    this.optionLabel = optionLabel;
    this.optionStatus = optionStatus;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToParent false, so parent only supplies layout parameters. The
   * explicit addView then attaches the root and needs a non-null parent when attachToParent is
   * true.
   */
  @NonNull
  public static ItemSettingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingOptionBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null leaves the block with id still set to that view's ID. For
    // example, a layout without option_status fails after two successful lookups, and the
    // exception names option_status.
    missingId: {
      id = R.id.option_arrow;
      ImageView optionArrow = rootView.findViewById(id);
      if (optionArrow == null) {
        break missingId;
      }

      id = R.id.option_label;
      TextView optionLabel = rootView.findViewById(id);
      if (optionLabel == null) {
        break missingId;
      }

      id = R.id.option_status;
      TextView optionStatus = rootView.findViewById(id);
      if (optionStatus == null) {
        break missingId;
      }

      // Casting here, after all three lookups, means a root that is not a RelativeLayout throws
      // ClassCastException rather than the missing-view exception.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new ItemSettingOptionBinding((RelativeLayout) rootView, optionArrow, optionLabel,
          optionStatus, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
