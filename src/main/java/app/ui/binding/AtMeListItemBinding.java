/*
 * Gives typed access to the views of the p_session_item_at_me_list layout, whose root is a
 * SwipeLayout. Either inflate overload creates the view tree and hands it to bind. bind looks up
 * nine child views by id and casts the root. The constructor only stores the references it is
 * given. A binding holds the views it was built from and no other state, so one instance belongs
 * to one inflated view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.mmp2.R;

public final class AtMeListItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final AppCompatImageView ivGroupType;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final LinearLayout layoutGroup;

  @NonNull
  public final RelativeLayout layoutSurface;

  /**
   * Same object as rootView: bind fills both from the one root, so a change made through either
   * field affects the same view.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvGroupName;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  public AtMeListItemBinding(@NonNull SwipeLayout rootView,
      @NonNull AppCompatImageView ivGroupType, @NonNull AppCompatImageView ivHead,
      @NonNull LinearLayout layoutGroup, @NonNull RelativeLayout layoutSurface,
      @NonNull SwipeLayout swipeLayout, @NonNull TextView tvAction,
      @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvGroupName,
      @NonNull AppCompatTextView tvTime, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivGroupType = ivGroupType;
    this.ivHead = ivHead;
    this.layoutGroup = layoutGroup;
    this.layoutSurface = layoutSurface;
    this.swipeLayout = swipeLayout;
    this.tvAction = tvAction;
    this.tvContent = tvContent;
    this.tvGroupName = tvGroupName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtMeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtMeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here so that inflate returns the new root rather than
    // parent. Attaching is done by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.p_session_item_at_me_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each id in turn. For example, if iv_group_type
   * exists but iv_head does not, id still holds R.id.iv_head when the block is left and the
   * exception is built.
   */
  @NonNull
  public static AtMeListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_group_type;
      AppCompatImageView ivGroupType = rootView.findViewById(id);
      if (ivGroupType == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AppCompatImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.layout_group;
      LinearLayout layoutGroup = rootView.findViewById(id);
      if (layoutGroup == null) {
        break missingId;
      }

      id = R.id.layout_surface;
      RelativeLayout layoutSurface = rootView.findViewById(id);
      if (layoutSurface == null) {
        break missingId;
      }

      // Cast without a lookup because this field is the root itself. A root of any other type
      // throws ClassCastException here, and only after the four checks above have passed.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      id = R.id.tv_action;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      AppCompatTextView tvGroupName = rootView.findViewById(id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AtMeListItemBinding((SwipeLayout) rootView, ivGroupType, ivHead, layoutGroup,
          layoutSurface, swipeLayout, tvAction, tvContent, tvGroupName, tvTime, tvTitle);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message, and
    // it throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
