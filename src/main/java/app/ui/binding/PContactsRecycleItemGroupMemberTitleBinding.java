/*
 * Binds a list item layout that is a single TextView with no children. Because there is nothing to
 * look up, bind only checks that a root was given and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PContactsRecycleItemGroupMemberTitleBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public PContactsRecycleItemGroupMemberTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the text view comes back unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the view is added only after
    // inflation.
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_group_member_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberTitleBinding bind(@NonNull View rootView) {
    // This check turns a null argument into a NullPointerException labelled rootView instead of
    // letting the cast accept null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole view must itself be a TextView; any other root type throws ClassCastException
    // here.
    return new PContactsRecycleItemGroupMemberTitleBinding((TextView) rootView);
  }
}
