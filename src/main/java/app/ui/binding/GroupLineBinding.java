package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the group line included in fragment_contact_create (ContactCreateBinding): the including binding resolves its root by id and binds it here.
 */
public final class GroupLineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private GroupLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupLineBinding bind(@NonNull View rootView) {
    return new GroupLineBinding(rootView);
  }
}
