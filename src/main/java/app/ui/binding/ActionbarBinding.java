/*
 * Holds typed references to the views of one inflated action bar layout, so callers can reach them
 * without doing their own lookups. The inflate overloads build the view tree and pass its root to
 * bind. bind finds eight child views by id and throws a NullPointerException naming the first id
 * it cannot find; otherwise it wraps the views in an instance whose fields are never reassigned.
 * The root can be reached through getRoot and through the container field, and both refer to the
 * same RelativeLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ActionbarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionbarBack;

  @NonNull
  public final ImageButton actionbarClose;

  @NonNull
  public final TextView actionbarTitle;

  @NonNull
  public final TextView actionbarTitle2;

  @NonNull
  public final TextView actionbarTitleRight;

  @NonNull
  public final LinearLayout actionbarTools;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * container comes third in the parameter list, but bind passes the same object it passes as
   * rootView, so both fields end up pointing to one RelativeLayout.
   */
  public ActionbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionbarBack,
      @NonNull ImageButton actionbarClose, @NonNull RelativeLayout container,
      @NonNull TextView actionbarTitle, @NonNull TextView actionbarTitle2,
      @NonNull TextView actionbarTitleRight, @NonNull LinearLayout actionbarTools,
      @NonNull View bottomLine, @NonNull LinearLayout llTitle) {
    this.rootView = rootView;
    this.actionbarBack = actionbarBack;
    this.actionbarClose = actionbarClose;
    this.actionbarTitle = actionbarTitle;
    this.actionbarTitle2 = actionbarTitle2;
    this.actionbarTitleRight = actionbarTitleRight;
    this.actionbarTools = actionbarTools;
    this.bottomLine = bottomLine;
    this.llTitle = llTitle;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent, and the caller must add the
    // view to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the
    // parent's attributes without attaching the view. Attaching happens separately below, so the
    // view handed to bind is the layout's own root and not parent.
    View root = inflater.inflate(R.layout.view_custom_moduleweb_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public static ActionbarBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when a lookup returns null the break leaves id
    // holding the id that failed. For example, if actionbar_back and actionbar_close are found but
    // actionbar_title is not, id equals R.id.actionbar_title when control reaches the exception.
    int id;
    missingId: {
      id = R.id.actionbar_back;
      ImageButton actionbarBack = rootView.findViewById(id);
      if (actionbarBack == null) {
        break missingId;
      }

      // This id comes from com.exmidea.R, while the layout and the other ids use com.branoro.mmp2.R.
      id = com.exmidea.R.id.actionbar_close;
      ImageButton actionbarClose = rootView.findViewById(id);
      if (actionbarClose == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout. It runs before the
      // remaining lookups, so such a root fails here even when a later id is also absent.
      RelativeLayout container = (RelativeLayout) rootView;
      id = R.id.actionbar_title;
      TextView actionbarTitle = rootView.findViewById(id);
      if (actionbarTitle == null) {
        break missingId;
      }

      id = R.id.actionbar_title2;
      TextView actionbarTitle2 = rootView.findViewById(id);
      if (actionbarTitle2 == null) {
        break missingId;
      }

      id = R.id.actionbar_title_right;
      TextView actionbarTitleRight = rootView.findViewById(id);
      if (actionbarTitleRight == null) {
        break missingId;
      }

      id = R.id.actionbar_tools;
      LinearLayout actionbarTools = rootView.findViewById(id);
      if (actionbarTools == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      return new ActionbarBinding((RelativeLayout) rootView, actionbarBack, actionbarClose,
          container, actionbarTitle, actionbarTitle2, actionbarTitleRight, actionbarTools,
          bottomLine, llTitle);
    }
    // Reached only through a break. getResourceName gives the qualified package:type/name form of
    // the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
