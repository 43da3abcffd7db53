/*
 * Binds the view_toast layout, whose whole tree is a single TextView. The inflate overloads create
 * it from the imported R class and pass it to bind. bind checks the root for null and exposes it
 * both as the root and as message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class ViewToastBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * The same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final TextView message;

  public ViewToastBinding(@NonNull TextView rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R here is the imported class for another package, so layout view_toast is resolved there.
    // The view is added to parent only when the flag is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToastBinding bind(@NonNull View rootView) {
    // No child lookup follows, so this check is what rejects a null root. A null cast to TextView
    // would not throw on its own.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById is done: the root itself is the message view, and a root that is not a
    // TextView throws ClassCastException here.
    TextView message = (TextView) rootView;

    return new ViewToastBinding((TextView) rootView, message);
  }
}
