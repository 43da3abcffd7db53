/*
 * Binds two buttons that the header layout adds straight into a caller-supplied parent. Here the
 * inflated views go into parent, and parent itself becomes the root that bind searches and stores.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ContactsHeaderCreateGroupBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout privateGroupCreateBtn;

  @NonNull
  public final LinearLayout selectDeptBtn;

  public ContactsHeaderCreateGroupBinding(@NonNull View rootView,
      @NonNull LinearLayout privateGroupCreateBtn, @NonNull LinearLayout selectDeptBtn) {
    this.rootView = rootView;
    this.privateGroupCreateBtn = privateGroupCreateBtn;
    this.selectDeptBtn = selectDeptBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsHeaderCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this explicit check gives a named
    // error for a null parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent, so the layout's views become
    // children of parent at once.
    inflater.inflate(R.layout.p_contacts_recycle_header_create_group, parent);
    // Binding parent rather than a new view means the lookups search all of parent; if parent
    // already holds another view with one of these IDs, that view may be returned instead.
    return bind(parent);
  }

  @NonNull
  public static ContactsHeaderCreateGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.private_group_create_btn;
      LinearLayout privateGroupCreateBtn = rootView.findViewById(id);
      if (privateGroupCreateBtn == null) {
        break missingId;
      }

      id = R.id.select_dept_btn;
      LinearLayout selectDeptBtn = rootView.findViewById(id);
      if (selectDeptBtn == null) {
        break missingId;
      }

      return new ContactsHeaderCreateGroupBinding(rootView, privateGroupCreateBtn, selectDeptBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
