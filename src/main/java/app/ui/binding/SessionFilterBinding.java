/*
 * Inflates the session filter layout and binds four text views found by the ids
 * session_filter_all, session_filter_group, session_filter_service_no and session_filter_unread.
 * The one-argument inflate is the three-argument one with no parent and no attaching. bind walks
 * the four ids in that order. The binding exists only when every view was found, so callers can
 * use each field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SessionFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView sessionFilterAll;

  @NonNull
  public final TextView sessionFilterGroup;

  @NonNull
  public final TextView sessionFilterServiceNo;

  @NonNull
  public final TextView sessionFilterUnread;

  public SessionFilterBinding(@NonNull ConstraintLayout root, @NonNull TextView sessionFilterAll,
      @NonNull TextView sessionFilterGroup, @NonNull TextView sessionFilterServiceNo,
      @NonNull TextView sessionFilterUnread) {
    this.root = root;
    this.sessionFilterAll = sessionFilterAll;
    this.sessionFilterGroup = sessionFilterGroup;
    this.sessionFilterServiceNo = sessionFilterServiceNo;
    this.sessionFilterUnread = sessionFilterUnread;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SessionFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only shapes layout params. addView below attaches on request
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.p_session_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionFilterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.session_filter_all;
      TextView sessionFilterAll = rootView.findViewById(id);
      if (sessionFilterAll == null) {
        break missingId;
      }

      id = R.id.session_filter_group;
      TextView sessionFilterGroup = rootView.findViewById(id);
      if (sessionFilterGroup == null) {
        break missingId;
      }

      id = R.id.session_filter_service_no;
      TextView sessionFilterServiceNo = rootView.findViewById(id);
      if (sessionFilterServiceNo == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor means all four views were non-null.
      id = R.id.session_filter_unread;
      TextView sessionFilterUnread = rootView.findViewById(id);
      if (sessionFilterUnread == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SessionFilterBinding((ConstraintLayout) rootView, sessionFilterAll,
          sessionFilterGroup, sessionFilterServiceNo, sessionFilterUnread);
    }
    // For example, with session_filter_group absent, the block breaks after the second lookup and
    // id holds that id. The message then ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
