/*
 * Binds the view_session_title layout, a RelativeLayout root, to typed fields for its add, search
 * and triangle image buttons, head image, state and message labels, and three nested layout
 * containers. inflate creates the layout and hands its root to bind, which looks up each child in
 * a fixed order and throws naming the first absent id. Most ids come from com.branoro.mmp2.R, but
 * title_layout is read from com.exmidea.R, so that class must also describe a view in this layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SessionTitleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton btnAdd;

  @NonNull
  public final AppCompatImageButton btnSearch;

  @NonNull
  public final AppCompatImageButton btnTriangle;

  /**
   * Same object as rootView, because bind takes the root itself rather than looking it up.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView imStateTv;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final RelativeLayout rlQuick;

  @NonNull
  public final RelativeLayout sessionTitleLayout;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvMsgOnly;

  public SessionTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton btnAdd, @NonNull AppCompatImageButton btnSearch,
      @NonNull AppCompatImageButton btnTriangle, @NonNull RelativeLayout rootLayout,
      @NonNull TextView imStateTv, @NonNull AppCompatImageView ivHead,
      @NonNull RelativeLayout rlQuick, @NonNull RelativeLayout sessionTitleLayout,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvMsgOnly) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnSearch = btnSearch;
    this.btnTriangle = btnTriangle;
    this.rootLayout = rootLayout;
    this.imStateTv = imStateTv;
    this.ivHead = ivHead;
    this.rlQuick = rlQuick;
    this.sessionTitleLayout = sessionTitleLayout;
    this.titleLayout = titleLayout;
    this.tvMsgOnly = tvMsgOnly;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root for bind. The parent, when given, only
    // sets layout params unless attachToParent adds the root to it.
    View root = inflater.inflate(R.layout.view_session_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionTitleBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Order matters only for the message: if btn_add and btn_search are both absent, the error
    // names btn_add.
    missingId: {
      id = R.id.btn_add;
      AppCompatImageButton btnAdd = (AppCompatImageButton) rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_search;
      AppCompatImageButton btnSearch = (AppCompatImageButton) rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_triangle;
      AppCompatImageButton btnTriangle = (AppCompatImageButton) rootView.findViewById(id);
      if (btnTriangle == null) {
        break missingId;
      }

      // There is no lookup here: the root serves as this field, and a root that is not a
      // RelativeLayout fails with ClassCastException before the remaining lookups run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.im_state_tv;
      TextView imStateTv = (TextView) rootView.findViewById(id);
      if (imStateTv == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AppCompatImageView ivHead = (AppCompatImageView) rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.rl_quick;
      RelativeLayout rlQuick = (RelativeLayout) rootView.findViewById(id);
      if (rlQuick == null) {
        break missingId;
      }

      id = R.id.session_title_layout;
      RelativeLayout sessionTitleLayout = (RelativeLayout) rootView.findViewById(id);
      if (sessionTitleLayout == null) {
        break missingId;
      }

      // This is the only id here taken from com.exmidea.R. If it does not name a view in this
      // layout, the lookup returns null and bind fails at this step.
      id = com.exmidea.R.id.title_layout;
      RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_msg_only;
      TextView tvMsgOnly = (TextView) rootView.findViewById(id);
      if (tvMsgOnly == null) {
        break missingId;
      }

      // Reaching this point means all nine looked-up children were found.
      return new SessionTitleBinding((RelativeLayout) rootView, btnAdd, btnSearch, btnTriangle,
          rootLayout, imStateTv, ivHead, rlQuick, sessionTitleLayout, titleLayout, tvMsgOnly);
    }
    // The id holds the last value assigned before the break, converted to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
