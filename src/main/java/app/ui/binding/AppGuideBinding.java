/*
 * Collects typed references to one guide layout's views: a RelativeLayout root, a circle view, a
 * line view and a text label. inflate creates the layout and hands its root to bind; bind finds
 * each child by ID and builds the binding only when all three exist.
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

public final class AppGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View circle;

  @NonNull
  public final View line;

  @NonNull
  public final TextView text;

  public AppGuideBinding(@NonNull RelativeLayout rootView, @NonNull View circle,
      @NonNull View line, @NonNull TextView text) {
    this.rootView = rootView;
    this.circle = circle;
    this.line = line;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, not parent, for bind to
    // search.
    View root = inflater.inflate(R.layout.layout_app_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppGuideBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the absent view's ID, so the message below
    // names it.
    missingId: {
      id = R.id.circle;
      View circle = rootView.findViewById(id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = butterknife.R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new AppGuideBinding((RelativeLayout) rootView, circle, line, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
