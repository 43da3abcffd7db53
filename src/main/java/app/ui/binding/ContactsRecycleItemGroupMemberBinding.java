/*
 * Binds the views of a layout whose root is a SwipeLayout, exposing an avatar image, text views, a
 * checkbox, a McButton and two container layouts. Callers inflate through either overload, or pass
 * an existing tree to bind, which resolves eleven children by id and throws on the first one
 * absent. The holder is immutable, and rootView and swipeLayout point to the same root.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class ContactsRecycleItemGroupMemberBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The same object as swipeLayout; getRoot returns it for the caller to attach.
   */
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView deleteMemberBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView groupAssistantNickName;

  @NonNull
  public final McButton label;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLin;

  @NonNull
  public final TextView setAdminBtn;

  @NonNull
  public final ConstraintLayout surfaceView;

  /**
   * An alias of rootView, filled by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * Assigns the views exactly as passed; nothing here checks that swipeLayout and rootView match,
   * bind is what makes them identical.
   */
  public ContactsRecycleItemGroupMemberBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView avatar, @NonNull LinearLayout bottomView, @NonNull McCheckBox checkbox,
      @NonNull TextView deleteMemberBtn, @NonNull TextView description,
      @NonNull TextView groupAssistantNickName, @NonNull McButton label, @NonNull TextView name,
      @NonNull LinearLayout nameLin, @NonNull TextView setAdminBtn,
      @NonNull ConstraintLayout surfaceView, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bottomView = bottomView;
    this.checkbox = checkbox;
    this.deleteMemberBtn = deleteMemberBtn;
    this.description = description;
    this.groupAssistantNickName = groupAssistantNickName;
    this.label = label;
    this.name = name;
    this.nameLin = nameLin;
    this.setAdminBtn = setAdminBtn;
    this.surfaceView = surfaceView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsRecycleItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsRecycleItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false applies the root's layout attributes through
    // parent's LayoutParams without adding the view. addView below does that only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsRecycleItemGroupMemberBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // Each step assigns id before searching, so a break leaves id on the view that was absent.
    // With avatar and name both absent, the message names avatar because it is checked first.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      LinearLayout bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      // The checkbox id comes from a different R class than this layout; findViewById compares
      // only the integer, so the tree must carry that exact value.
      id = com.exmidea.R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete_member_btn;
      TextView deleteMemberBtn = rootView.findViewById(id);
      if (deleteMemberBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.group_assistant_nick_name;
      TextView groupAssistantNickName = rootView.findViewById(id);
      if (groupAssistantNickName == null) {
        break missingId;
      }

      id = R.id.label;
      McButton label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_lin;
      LinearLayout nameLin = rootView.findViewById(id);
      if (nameLin == null) {
        break missingId;
      }

      id = R.id.set_admin_btn;
      TextView setAdminBtn = rootView.findViewById(id);
      if (setAdminBtn == null) {
        break missingId;
      }

      id = R.id.surface_view;
      ConstraintLayout surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed, so a wrong root type shows up as
      // ClassCastException rather than the absent-view error.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      // The root is passed twice, once as rootView and once as swipeLayout.
      return new ContactsRecycleItemGroupMemberBinding((SwipeLayout) rootView, avatar, bottomView,
          checkbox, deleteMemberBtn, description, groupAssistantNickName, label, name, nameLin,
          setAdminBtn, surfaceView, swipeLayout);
    }
    // Resolves the integer to its resource name for the message; an id unknown to these resources
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
