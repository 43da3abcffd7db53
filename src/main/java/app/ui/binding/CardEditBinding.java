/*
 * Holds typed references to the views of the p_card_edit_card layout, so callers do not repeat
 * findViewById. Both inflate overloads build the layout detached and pass it to bind, which looks
 * up five child views by id and builds the binding. bind can also wrap a tree that was inflated
 * elsewhere, and every field is final and set once, so a binding describes one view tree.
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

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class CardEditBinding implements ViewBinding {
  /**
   * The layout's top view; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final TextView cardTips;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView sortDrag;

  public CardEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addButton,
      @NonNull TextView cardName, @NonNull TextView cardTips, @NonNull ImageView deleteButton,
      @NonNull ImageView sortDrag) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cardName = cardName;
    this.cardTips = cardTips;
    this.deleteButton = deleteButton;
    this.sortDrag = sortDrag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so the root's
    // layout_* attributes take effect only once it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root and not parent; parent
    // is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.p_card_edit_card, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEditBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // id is set before each lookup, so after a break it holds the missing view's id; for example,
    // if only card_tips is absent, add_btn and card_name are found and the block exits with id ==
    // R.id.card_tips.
    missingId: {
      id = R.id.add_btn;
      ImageView addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.card_name;
      TextView cardName = rootView.findViewById(id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.card_tips;
      TextView cardTips = rootView.findViewById(id);
      if (cardTips == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.sort_drag;
      ImageView sortDrag = rootView.findViewById(id);
      if (sortDrag == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even if every
      // child was found.
      return new CardEditBinding((ConstraintLayout) rootView, addButton, cardName, cardTips,
          deleteButton, sortDrag);
    }
    // Reached only through a break; turns the failing id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
