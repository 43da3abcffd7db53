/*
 * Binds the message fragment layout: a LinearLayout root holding a FrameLayout container and two
 * included sections that carry their own bindings. bind finds the container, then finds each
 * included section's root and passes it to EntrancesBinding.bind and SessionTitleBinding.bind, so
 * a failure can come from this class or from those nested bind calls. inflate reaches the same
 * bind through the newly inflated root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class FragmentMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EntrancesBinding entrances;

  @NonNull
  public final SessionTitleBinding titleLayout;

  public FragmentMessageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull EntrancesBinding entrances, @NonNull SessionTitleBinding titleLayout) {
    this.rootView = rootView;
    this.container = container;
    this.entrances = entrances;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_session;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layout_entrances;
      // Only the included root's presence is checked here before it is handed to
      // EntrancesBinding.bind.
      View layoutEntrances = rootView.findViewById(id);
      if (layoutEntrances == null) {
        break missingId;
      }
      EntrancesBinding entrances = EntrancesBinding.bind(layoutEntrances);

      // This ID is taken from com.exmidea.R, not the app R used for the other two lookups.
      id = com.exmidea.R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // titleLayout1 avoids clashing with the local View named titleLayout above.
      SessionTitleBinding titleLayout1 = SessionTitleBinding.bind(titleLayout);

      // Requires a LinearLayout root; the nested bindings are stored as built, not the raw
      // included views.
      return new FragmentMessageBinding((LinearLayout) rootView, container, entrances,
          titleLayout1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
