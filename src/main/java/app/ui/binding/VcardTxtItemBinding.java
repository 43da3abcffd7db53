/*
 * Gives typed handles to the item_vcard_txt row views: a ConstraintLayout root plus a divider, two
 * images, a key and value text pair and a head container. Inflation creates the row and bind
 * resolves all six children in id order, throwing with the first absent id's name instead of
 * returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class VcardTxtItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it with the view it was given, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the layout's divider element may be any view class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView keyText;

  @NonNull
  public final LinearLayoutCompat itemHead;

  @NonNull
  public final TextView valueText;

  public VcardTxtItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView icon, @NonNull ImageView arrowImage, @NonNull TextView keyText,
      @NonNull LinearLayoutCompat itemHead, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.arrowImage = arrowImage;
    this.keyText = keyText;
    this.itemHead = itemHead;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcardTxtItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcardTxtItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout params sized for that parent
    // while leaving the adding of the view to the caller.
    View root = inflater.inflate(R.layout.item_vcard_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcardTxtItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(R.id.divider);
      if (divider == null) {
        break missingId;
      }

      // This lookup uses an id from butterknife.R rather than the app's own R, so the matching
      // view in item_vcard_txt must carry that same id value; that id is also what gets reported
      // if the view is missing.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(butterknife.R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView arrowImage = rootView.findViewById(R.id.iv_arrow);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.key;
      TextView keyText = rootView.findViewById(R.id.key);
      if (keyText == null) {
        break missingId;
      }

      id = R.id.ll_item_head;
      LinearLayoutCompat itemHead = rootView.findViewById(R.id.ll_item_head);
      if (itemHead == null) {
        break missingId;
      }

      id = R.id.value;
      TextView valueText = rootView.findViewById(R.id.value);
      if (valueText == null) {
        break missingId;
      }

      return new VcardTxtItemBinding((ConstraintLayout) rootView, divider, icon, arrowImage,
          keyText, itemHead, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
