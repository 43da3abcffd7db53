package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the search box included in p_contacts_header (ContactsHeaderBinding): the including binding resolves its root by id and binds it here.
 */
public final class SearchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SearchBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    return new SearchBinding(rootView);
  }
}
