/*
 * Holds the views of create_group: an ImageView, an EditText and a plain View. inflate creates the
 * layout and bind finds the three children by id, returning them as public final references or
 * throwing with the name of the first missing id.
 */
package app.ui.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * Views of create_group: the group name input put in the toolbar while a group is created, with
 * its clear button and underline.
 */
public final class CreateGroupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final EditText input;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View line;

  public CreateGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView clear,
      @NonNull EditText input, @NonNull View line) {
    this.rootView = rootView;
    this.clear = clear;
    this.input = input;
    this.line = line;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the layout root; a true attachToParent adds it
    // afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks the current lookup, so the throw after the block names whichever of
    // clear, input or line was absent first.
    missingId: {
      id = R.id.clear;
      ImageView clear = rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }
      id = R.id.input;
      EditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }
      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new CreateGroupBinding((LinearLayout) rootView, clear, input, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
