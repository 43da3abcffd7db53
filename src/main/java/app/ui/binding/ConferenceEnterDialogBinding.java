/*
 * Binds a conference entry dialog: a header image, a tip text and enter and ignore texts under a
 * LinearLayout root. The one-argument inflate delegates with no parent; the three-argument one
 * inflates unattached, optionally adds the root to the parent, then calls bind on it. bind finds
 * each child by ID in a fixed order, stopping at the first absent one, and casts the root to
 * LinearLayout only once all four are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ConferenceEnterDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView conferenceEnter;

  @NonNull
  public final ImageView conferenceHead;

  @NonNull
  public final TextView conferenceIgnore;

  @NonNull
  public final TextView conferenceTip;

  public ConferenceEnterDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView conferenceEnter, @NonNull ImageView conferenceHead,
      @NonNull TextView conferenceIgnore, @NonNull TextView conferenceTip) {
    this.rootView = rootView;
    this.conferenceEnter = conferenceEnter;
    this.conferenceHead = conferenceHead;
    this.conferenceIgnore = conferenceIgnore;
    this.conferenceTip = conferenceTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceEnterDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.conference_enter;
      TextView conferenceEnter = rootView.findViewById(id);
      if (conferenceEnter == null) {
        break missingId;
      }

      id = R.id.conference_head;
      ImageView conferenceHead = rootView.findViewById(id);
      if (conferenceHead == null) {
        break missingId;
      }

      id = R.id.conference_ignore;
      TextView conferenceIgnore = rootView.findViewById(id);
      if (conferenceIgnore == null) {
        break missingId;
      }

      id = R.id.conference_tip;
      TextView conferenceTip = rootView.findViewById(id);
      if (conferenceTip == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other type fails with
      // ClassCastException, and only after every lookup has succeeded.
      return new ConferenceEnterDialogBinding((LinearLayout) rootView, conferenceEnter,
          conferenceHead, conferenceIgnore, conferenceTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ConferenceEnterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceEnterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent for layout parameters without adding the view;
    // adding is left to the attachToParent branch below.
    View root = inflater.inflate(R.layout.view_confenece_enter_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here; the one-argument overload passes
      // false, so it never reaches this call.
      parent.addView(root);
    }
    return bind(root);
  }
}
