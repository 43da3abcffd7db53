/*
 * Holds direct references to the views of the assistant add-item layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree from its layout resource
 * and passes the root to bind. bind finds seven required child views by ID in a fixed order and
 * wraps them, with the root, in a new instance whose fields cannot be reassigned. A missing view
 * stops construction with an exception that names its resource ID, and getRoot hands back the root
 * that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class AssistantAddItemBinding implements ViewBinding {
  /**
   * The layout's top-level view, which bind casts to LinearLayout; this is the object callers
   * attach to a container or show.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView addArrowImg;

  @NonNull
  public final RelativeLayout assistantContent;

  @NonNull
  public final TextView assistantContentTv;

  @NonNull
  public final ImageView assistantImg;

  @NonNull
  public final LinearLayout assistantItem;

  @NonNull
  public final TextView assistantState;

  @NonNull
  public final TextView assistantTitle;

  public AssistantAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addArrowImg, @NonNull RelativeLayout assistantContent,
      @NonNull TextView assistantContentTv, @NonNull ImageView assistantImg,
      @NonNull LinearLayout assistantItem, @NonNull TextView assistantState,
      @NonNull TextView assistantTitle) {
    this.rootView = rootView;
    this.addArrowImg = addArrowImg;
    this.assistantContent = assistantContent;
    this.assistantContentTv = assistantContentTv;
    this.assistantImg = assistantImg;
    this.assistantItem = assistantItem;
    this.assistantState = assistantState;
    this.assistantTitle = assistantTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is
    // returned without being attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below, so the parent only supplies
    // layout params here; when attachToParent is true, parent must be non-null or addView is
    // invoked on null.
    View root = inflater.inflate(R.layout.view_group_assistant_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantAddItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup fails and breaks out of the block it still
    // holds the ID of the view that was not found.
    int id;
    missingId: {
      id = R.id.add_arrow_img;
      ImageView addArrowImg = rootView.findViewById(id);
      if (addArrowImg == null) {
        break missingId;
      }

      id = R.id.assistant_content;
      RelativeLayout assistantContent = rootView.findViewById(id);
      if (assistantContent == null) {
        break missingId;
      }

      id = R.id.assistant_content_tv;
      TextView assistantContentTv = rootView.findViewById(id);
      if (assistantContentTv == null) {
        break missingId;
      }

      id = R.id.assistant_img;
      ImageView assistantImg = rootView.findViewById(id);
      if (assistantImg == null) {
        break missingId;
      }

      id = R.id.assistant_item;
      LinearLayout assistantItem = rootView.findViewById(id);
      if (assistantItem == null) {
        break missingId;
      }

      id = R.id.assistant_state;
      TextView assistantState = rootView.findViewById(id);
      if (assistantState == null) {
        break missingId;
      }

      id = R.id.assistant_title;
      TextView assistantTitle = rootView.findViewById(id);
      if (assistantTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root passed to bind is not a LinearLayout.
      return new AssistantAddItemBinding((LinearLayout) rootView, addArrowImg, assistantContent,
          assistantContentTv, assistantImg, assistantItem, assistantState, assistantTitle);
    }
    // getResourceName yields the full name in package:type/entry form, for example ending in
    // id/assistant_title, so the message shows which required ID the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
