/*
 * Gives typed access to the views of a chat settings screen: an avatar, a name, a create-group
 * button and three setting option rows. inflate builds the layout and hands its root to bind,
 * which looks up six children in a fixed order and fails on the first one that is missing. Callers
 * keep the returned instance and read its public final fields, and getRoot returns the
 * LinearLayout that holds them.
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

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class ChatSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final SettingOptionView clearLocal;

  @NonNull
  public final LinearLayout createGroupButton;

  @NonNull
  public final SettingOptionView history;

  @NonNull
  public final TextView name;

  /**
   * Held as a SettingOptionView, like clearLocal and history, rather than as a platform switch
   * widget.
   */
  @NonNull
  public final SettingOptionView stickySwitch;

  public ChatSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull SettingOptionView clearLocal, @NonNull LinearLayout createGroupButton,
      @NonNull SettingOptionView history, @NonNull TextView name,
      @NonNull SettingOptionView stickySwitch) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.clearLocal = clearLocal;
    this.createGroupButton = createGroupButton;
    this.history = history;
    this.name = name;
    this.stickySwitch = stickySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent: the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the flag check below,
    // which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.p_session_activity_chat_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Lookups run in the order avatar, clear_local_tv, create_group_btn, history_tv, name,
    // sticky_switch; when several views are missing, only the first one in this order is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(R.id.avatar);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.clear_local_tv;
      SettingOptionView clearLocal = rootView.findViewById(R.id.clear_local_tv);
      if (clearLocal == null) {
        break missingId;
      }

      id = R.id.create_group_btn;
      LinearLayout createGroupButton = rootView.findViewById(R.id.create_group_btn);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.history_tv;
      SettingOptionView history = rootView.findViewById(R.id.history_tv);
      if (history == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.sticky_switch;
      SettingOptionView stickySwitch = rootView.findViewById(R.id.sticky_switch);
      if (stickySwitch == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout, which matches getRoot's return type;
      // any other root throws ClassCastException.
      return new ChatSettingBinding((LinearLayout) rootView, avatar, clearLocal, createGroupButton,
          history, name, stickySwitch);
    }
    // Example: if history_tv and name are both absent, the lookups stop at history_tv and the
    // message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
