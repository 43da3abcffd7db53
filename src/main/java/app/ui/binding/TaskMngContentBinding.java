/*
 * Binds task manager content made of a description label, an icon and a title label. inflateInto
 * adds the layout's views into the given container and binds against that container, so the
 * container is the root the binding reports.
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

public final class TaskMngContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public TaskMngContentBinding(@NonNull View rootView, @NonNull TextView description,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskMngContentBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup into) {
    // An explicit check, since @NonNull alone does not reject null at runtime.
    if(into == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_session_chat_taskmng_content, into);
    return bind(into);
  }

  @NonNull
  public static TaskMngContentBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id still set to it, so the message below carries its name.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // The icon and title IDs both come from butterknife.R, while description uses the app R.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is stored uncast, matching the View type of the field.
      return new TaskMngContentBinding(rootView, description, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
