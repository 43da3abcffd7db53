/*
 * Binds a search history section made of a ConstraintLayout Group, a ConstraintLayout, a
 * FlexboxLayout list, an icon image and two labels. inflateInto adds the inflated views straight
 * into a caller's container and then runs bind on that container, so the container becomes the
 * binding root and the lookups search its whole subtree. bind checks six IDs in order and only
 * builds the binding when every one resolves.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.branoro.mmp2.R;

public final class SearchHistoryBinding implements ViewBinding {
  /**
   * Kept as a plain View because after inflateInto it is the caller's container, whatever its
   * type.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final Group historyGroup;

  @NonNull
  public final ConstraintLayout historyLayout;

  @NonNull
  public final FlexboxLayout historyList;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView iconDescription;

  @NonNull
  public final TextView label;

  public SearchHistoryBinding(@NonNull View rootView, @NonNull Group historyGroup,
      @NonNull ConstraintLayout historyLayout, @NonNull FlexboxLayout historyList,
      @NonNull AppCompatImageView icon, @NonNull TextView iconDescription, @NonNull TextView label) {
    this.rootView = rootView;
    this.historyGroup = historyGroup;
    this.historyLayout = historyLayout;
    this.historyList = historyList;
    this.icon = icon;
    this.iconDescription = iconDescription;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup into) {
    // The annotation does not stop a null at runtime; this check fails early with the message
    // "parent".
    if(into == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to into, so nothing else needs adding.
    inflater.inflate(R.layout.p_search_merge_search_history, into);
    return bind(into);
  }

  @NonNull
  public static SearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_group;
      Group historyGroup = rootView.findViewById(id);
      if (historyGroup == null) {
        break missingId;
      }

      id = R.id.history_layout;
      ConstraintLayout historyLayout = rootView.findViewById(id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.history_list;
      FlexboxLayout historyList = rootView.findViewById(id);
      if (historyList == null) {
        break missingId;
      }

      // Only the icon ID is drawn from butterknife.R; the others use the app R imported above.
      id = butterknife.R.id.icon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_description;
      TextView iconDescription = rootView.findViewById(id);
      if (iconDescription == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // No cast here: the root is stored with whatever type the caller passed.
      return new SearchHistoryBinding(rootView, historyGroup, historyLayout, historyList, icon,
          iconDescription, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
