/*
 * Gives typed access to a LinearLayout-rooted layout: a nested LinearLayout, a FrameLayout, a
 * plain View, a Button and a RecyclerView. bind looks them up by id in field order, stops at the
 * first absent one and throws with its resource name. Otherwise it builds an immutable holder in
 * which rootView and rootLayout are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

public final class ContactChooserBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View incLine;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button okButton;

  @NonNull
  public final RecyclerView selectedList;

  public ContactChooserBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout confirmLayout, @NonNull FrameLayout container, @NonNull View incLine,
      @NonNull LinearLayout rootLayout, @NonNull Button okButton,
      @NonNull RecyclerView selectedList) {
    this.rootView = rootView;
    this.confirmLayout = confirmLayout;
    this.container = container;
    this.incLine = incLine;
    this.rootLayout = rootLayout;
    this.okButton = okButton;
    this.selectedList = selectedList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-generated LayoutParams;
    // addView below attaches only on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.activity_contact_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactChooserBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // id tracks the current lookup, so the error message reports exactly the view that broke out
    // of this block.
    missingId: {
      id = R.id.confirm_layout;
      LinearLayout confirmLayout = rootView.findViewById(id);
      if (confirmLayout == null) {
        break missingId;
      }

      // Three of the five looked-up ids come from a different R class than the layout. Lookup
      // matches the integer alone, so each resolves only if the layout assigned that value.
      id = com.exmidea.R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.inc_line;
      View incLine = rootView.findViewById(id);
      if (incLine == null) {
        break missingId;
      }

      // No lookup here: the root itself fills rootLayout. A root that is not a LinearLayout throws
      // ClassCastException at this point, before ok and selected are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = com.exmidea.R.id.ok;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = com.exmidea.R.id.selected;
      RecyclerView selectedList = rootView.findViewById(id);
      if (selectedList == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same LinearLayout, so either field reaches the root.
      return new ContactChooserBinding((LinearLayout) rootView, confirmLayout, container, incLine,
          rootLayout, okButton, selectedList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
