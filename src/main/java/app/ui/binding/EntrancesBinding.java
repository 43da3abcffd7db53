package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the entrances included in fragment_message (FragmentMessageBinding): the including binding resolves its root by id and binds it here.
 */
public final class EntrancesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private EntrancesBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EntrancesBinding bind(@NonNull View rootView) {
    return new EntrancesBinding(rootView);
  }
}
