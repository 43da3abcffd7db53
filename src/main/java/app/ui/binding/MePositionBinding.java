/*
 * Binds a list-item layout with a LinearLayout root that holds a position value view and its title
 * TextView. The value view has a custom TextView type from a third-party library. bind looks up
 * both views in order and reports the first one missing by resource name. The inflate overloads
 * inflate detached, optionally attach the root to parent, and delegate to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

import me.codeboy.android.aligntextview.AlignTextView;

public final class MePositionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AlignTextView myInfoPosition;

  @NonNull
  public final TextView myInfoPositionTitle;

  public MePositionBinding(@NonNull LinearLayout rootView,
      @NonNull AlignTextView myInfoPosition, @NonNull TextView myInfoPositionTitle) {
    this.rootView = rootView;
    this.myInfoPosition = myInfoPosition;
    this.myInfoPositionTitle = myInfoPositionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MePositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MePositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_me_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MePositionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.my_info_position;
      // The cast is unchecked; a view with this ID but another type throws ClassCastException
      // instead of the missing-view error.
      AlignTextView myInfoPosition = (AlignTextView) rootView.findViewById(id);
      if (myInfoPosition == null) {
        break missingId;
      }

      // Runs only after the value view was found, so the exception names at most one missing ID.
      id = R.id.my_info_position_title;
      TextView myInfoPositionTitle = (TextView) rootView.findViewById(id);
      if (myInfoPositionTitle == null) {
        break missingId;
      }

      // Only the root's type is assumed here, without a check; item layouts inflated with a parent
      // still need attachToParent false when a list adapter attaches them.
      return new MePositionBinding((LinearLayout) rootView, myInfoPosition, myInfoPositionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
