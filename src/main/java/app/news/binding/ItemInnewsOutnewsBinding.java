/*
 * Holds the views of one item_innews_outnews row: an icon inside a CardView, tag, time and title
 * texts, and a LinearLayout. A row is built either through inflate, which inflates the layout and
 * calls bind, or by calling bind on an existing row view. bind resolves the six views in field
 * order and fails on the first absent one.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.branoro.news.R;
import com.branoro.news.R.ViewIds;

public final class ItemInnewsOutnewsBinding implements ViewBinding {
  /**
   * The row's own top view; bind casts the passed view to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final CardView cardItemIcon;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTag;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final LinearLayout layout;

  public ItemInnewsOutnewsBinding(@NonNull RelativeLayout root, @NonNull CardView cardItemIcon,
      @NonNull ImageView itemIcon, @NonNull TextView itemTag, @NonNull TextView itemTime,
      @NonNull TextView itemTitle, @NonNull LinearLayout layout) {
    this.root = root;
    this.cardItemIcon = cardItemIcon;
    this.itemIcon = itemIcon;
    this.itemTag = itemTag;
    this.itemTime = itemTime;
    this.itemTitle = itemTitle;
    this.layout = layout;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Without a parent the inflated root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemInnewsOutnewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInnewsOutnewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a given parent supplies layout parameters only; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_innews_outnews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInnewsOutnewsBinding bind(@NonNull View rootView) {
    // Holds the name of the view looked up last, reported if it is missing.
    String missingId;
    // Each failed lookup leaves missingId naming that view and breaks out to the throw.
    missingId: {
      missingId = "cardItemIcon";
      CardView cardItemIcon = rootView.findViewById(ViewIds.card_item_icon);
      if (cardItemIcon == null) {
        break missingId;
      }

      missingId = "itemIcon";
      ImageView itemIcon = rootView.findViewById(ViewIds.item_icon);
      if (itemIcon == null) {
        break missingId;
      }

      missingId = "itemTag";
      TextView itemTag = rootView.findViewById(ViewIds.item_tag);
      if (itemTag == null) {
        break missingId;
      }

      missingId = "itemTime";
      TextView itemTime = rootView.findViewById(ViewIds.item_time);
      if (itemTime == null) {
        break missingId;
      }

      missingId = "itemTitle";
      TextView itemTitle = rootView.findViewById(ViewIds.item_title);
      if (itemTitle == null) {
        break missingId;
      }

      missingId = "ll";
      LinearLayout layout = rootView.findViewById(ViewIds.ll);
      if (layout == null) {
        break missingId;
      }

      // Passing a view whose class is not RelativeLayout throws ClassCastException here even
      // though all lookups succeeded.
      return new ItemInnewsOutnewsBinding((RelativeLayout) rootView, cardItemIcon, itemIcon,
          itemTag, itemTime, itemTitle, layout);
    }
    // If card_item_icon is found but item_icon is not, the message ends in "itemIcon".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
