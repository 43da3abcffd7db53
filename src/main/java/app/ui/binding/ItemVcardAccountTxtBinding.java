/*
 * Binds the item_vcard_account_txt layout: inflate builds the tree and hands its root to bind.
 * bind looks up four required children by ID in a fixed order, icon, key, ll_item_head, value, and
 * wraps them with the ConstraintLayout root. The first absent child ends the search, and the root
 * is cast only after all four are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import butterknife.R;

public final class ItemVcardAccountTxtBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final TextView keyText;

  @NonNull
  public final LinearLayoutCompat headLayout;

  @NonNull
  public final TextView valueText;

  public ItemVcardAccountTxtBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull TextView keyText,
      @NonNull LinearLayoutCompat headLayout, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.keyText = keyText;
    this.headLayout = headLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVcardAccountTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVcardAccountTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation uses parent only for layout params; the attach is done below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.item_vcard_account_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVcardAccountTxtBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each lookup sets id before its null test, so a break leaves id naming the missing view; for
    // example, with key and value both absent, the search stops at key and reports key.
    missingId: {
      // This ID resolves through the imported butterknife.R. The layout and the three IDs below
      // use com.branoro.mmp2.R.
      id = R.id.icon;
      AppCompatImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.key;
      TextView keyText = rootView.findViewById(id);
      if (keyText == null) {
        break missingId;
      }

      // Looked up as a LinearLayoutCompat; a view of another type under this ID fails with
      // ClassCastException rather than with a missing-ID error.
      id = com.branoro.mmp2.R.id.ll_item_head;
      LinearLayoutCompat headLayout = rootView.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.value;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      return new ItemVcardAccountTxtBinding((ConstraintLayout) rootView, iconView, keyText,
          headLayout, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
