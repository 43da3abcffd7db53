/*
 * Holds typed references to the scroll-view root of the activity_group_type layout and the three
 * linear layouts inside it. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds each child by id and builds the holder, and callers that already have the tree
 * can call bind directly. The fields are final, so the references stay fixed once bind succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ActivityGroupTypeBinding implements ViewBinding {
  /**
   * Outermost view of the layout, also returned by getRoot; bind fills it by casting the view it
   * is given.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout groupTypeCustom;

  @NonNull
  public final LinearLayout groupTypeCustomContent;

  @NonNull
  public final LinearLayout groupTypeTopLayout;

  public ActivityGroupTypeBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout groupTypeCustom, @NonNull LinearLayout groupTypeCustomContent,
      @NonNull LinearLayout groupTypeTopLayout) {
    this.rootView = rootView;
    this.groupTypeCustom = groupTypeCustom;
    this.groupTypeCustomContent = groupTypeCustomContent;
    this.groupTypeTopLayout = groupTypeTopLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned tree is detached and its root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then adding the root by hand lets the parent supply layout params
    // while the caller's flag alone decides attachment. Passing true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_group_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupTypeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, with id still holding
    // the id just tried; reaching the return means all three views were found.
    missingId: {
      id = R.id.group_type_custom;
      LinearLayout groupTypeCustom = rootView.findViewById(id);
      if (groupTypeCustom == null) {
        break missingId;
      }

      id = R.id.group_type_custom_content;
      LinearLayout groupTypeCustomContent = rootView.findViewById(id);
      if (groupTypeCustomContent == null) {
        break missingId;
      }

      id = R.id.group_type_top_layout;
      LinearLayout groupTypeTopLayout = rootView.findViewById(id);
      if (groupTypeTopLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ScrollView.
      return new ActivityGroupTypeBinding((ScrollView) rootView, groupTypeCustom,
          groupTypeCustomContent, groupTypeTopLayout);
    }
    // Example: if the first two ids resolve but group_type_top_layout does not, id holds
    // R.id.group_type_top_layout and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
