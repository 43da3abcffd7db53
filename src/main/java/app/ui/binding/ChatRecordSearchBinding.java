/*
 * Holds typed references to the views of activity_chat_record_search. inflate builds the layout,
 * attaches it to the parent only when asked, and hands the root to bind. bind checks four children
 * in a fixed order and either returns the binding or throws a NullPointerException naming the
 * first ID not found. The root must be a LinearLayout for the final cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ChatRecordSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView actionbarBackIv;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText search;

  public ChatRecordSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionbarBackIv, @NonNull TextView btnCancel,
      @NonNull RecyclerView recyclerView, @NonNull EditText search) {
    this.rootView = rootView;
    this.actionbarBackIv = actionbarBackIv;
    this.btnCancel = btnCancel;
    this.recyclerView = recyclerView;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRecordSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRecordSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent shape the layout params without adding the
    // view; the explicit addView then does the attach, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_chat_record_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRecordSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Because the checks run in order, if both btn_cancel and the search field are absent, only
    // btn_cancel is reported.
    missingId: {
      id = R.id.actionbar_back_iv;
      ImageView actionbarBackIv = rootView.findViewById(id);
      if (actionbarBackIv == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The search ID comes from com.exmidea.R, while the layout and the other IDs use
      // com.branoro.mmp2.R. The constant must match the ID of the EditText in this layout.
      id = com.exmidea.R.id.search;
      EditText search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException even after every child is found.
      return new ChatRecordSearchBinding((LinearLayout) rootView, actionbarBackIv, btnCancel,
          recyclerView, search);
    }
    // getResourceName turns the int ID into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
