/*
 * Binds the four child views of a bulletin item layout. The layout is inflated straight into a
 * parent supplied by the caller, so that parent itself becomes the binding's root. inflate is the
 * only factory shown, and it requires a parent. bind then looks up each id in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class BulletinItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView bulletinIv;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView text;

  public BulletinItemBinding(@NonNull View rootView, @NonNull ImageView bulletinIv,
      @NonNull View divider, @NonNull TextView label, @NonNull TextView text) {
    this.rootView = rootView;
    this.bulletinIv = bulletinIv;
    this.divider = divider;
    this.label = label;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BulletinItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bulletin_iv;
      ImageView bulletinIv = rootView.findViewById(id);
      if (bulletinIv == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Unlike the other ids, this one is read from butterknife.R, so the view in the layout must
      // carry that same id value for the lookup to succeed.
      id = butterknife.R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new BulletinItemBinding(rootView, bulletinIv, divider, label, text);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BulletinItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check fails with the message "parent" before any inflation is attempted,
    // because the views have nowhere to go without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to parent. bind
    // then searches from parent, and parent is also what getRoot returns.
    inflater.inflate(R.layout.p_session_chat_new_group_bulletin_item, parent);
    return bind(parent);
  }
}
