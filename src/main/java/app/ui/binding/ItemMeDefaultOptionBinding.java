/*
 * Binds an option row. bind finds the content and title text views by ID and returns them with the
 * RelativeLayout root, and inflate first creates the row and then calls bind. If either text view
 * is missing, bind throws an exception naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ItemMeDefaultOptionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout view;

  public ItemMeDefaultOptionBinding(@NonNull RelativeLayout rootView, @NonNull TextView content,
      @NonNull TextView title, @NonNull RelativeLayout view) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeDefaultOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeDefaultOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_me_default_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeDefaultOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The content field comes from the mc_contract ID and the title field from the option_label
      // ID.
      id = R.id.mc_contract;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.option_label;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // view is the root itself rather than a child, so the view and rootView fields refer to the
      // same RelativeLayout; the cast throws ClassCastException if the root is of another type.
      RelativeLayout view = (RelativeLayout) rootView;

      return new ItemMeDefaultOptionBinding((RelativeLayout) rootView, content, title, view);
    }
    // The message names whichever of the two IDs was being searched when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
