/*
 * Holds the views of activity_setting_message: five SwitchCompat toggles and two LinearLayout
 * rows. inflate creates the tree from the layout and passes its root to bind, which checks every
 * required id and either returns references to all seven views or throws naming the first missing
 * one. Callers read the switches' state and attach listeners through these fields; the binding
 * holds no state beyond the references.
 */
package app.ui.me.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;

/**
 * Views of activity_setting_message.
 */
public final class ActivitySettingMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout messageChannel;

  @NonNull
  public final SwitchCompat messageHarass;

  @NonNull
  public final SwitchCompat messageNotice;

  @NonNull
  public final SwitchCompat messageShow;

  @NonNull
  public final SwitchCompat messageVibration;

  @NonNull
  public final SwitchCompat messageVoice;

  @NonNull
  public final LinearLayout videoChannel;

  /**
   * Public, so it accepts any views without the lookups bind performs; nothing here checks that
   * they come from one layout.
   */
  public ActivitySettingMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout messageChannel, @NonNull SwitchCompat messageHarass, @NonNull SwitchCompat messageNotice, @NonNull SwitchCompat messageShow, @NonNull SwitchCompat messageVibration, @NonNull SwitchCompat messageVoice, @NonNull LinearLayout videoChannel) {
    this.rootView = rootView;
    this.messageChannel = messageChannel;
    this.messageHarass = messageHarass;
    this.messageNotice = messageNotice;
    this.messageShow = messageShow;
    this.messageVibration = messageVibration;
    this.messageVoice = messageVoice;
    this.videoChannel = videoChannel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root's layout_ attributes are dropped because there
    // is no container to build params for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false here; attaching is left to the addView below, so that bind
    // receives the layout's own root and not the parent, which is what the inflater returns when
    // it attaches.
    View root = inflater.inflate(R.layout.activity_setting_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives a single exit for all seven null checks: any break skips the
    // constructor and lands on the throw, with id naming the view just looked up.
    missingId: {
      id = R.id.message_channel;
      LinearLayout messageChannel = rootView.findViewById(id);
      if (messageChannel == null) {
        break missingId;
      }

      id = R.id.message_harass;
      SwitchCompat messageHarass = rootView.findViewById(id);
      if (messageHarass == null) {
        break missingId;
      }

      id = R.id.message_notice;
      SwitchCompat messageNotice = rootView.findViewById(id);
      if (messageNotice == null) {
        break missingId;
      }

      id = R.id.message_show;
      SwitchCompat messageShow = rootView.findViewById(id);
      if (messageShow == null) {
        break missingId;
      }

      id = R.id.message_vibration;
      SwitchCompat messageVibration = rootView.findViewById(id);
      if (messageVibration == null) {
        break missingId;
      }

      id = R.id.message_voice;
      SwitchCompat messageVoice = rootView.findViewById(id);
      if (messageVoice == null) {
        break missingId;
      }

      id = R.id.video_channel;
      LinearLayout videoChannel = rootView.findViewById(id);
      if (videoChannel == null) {
        break missingId;
      }

      return new ActivitySettingMessageBinding((LinearLayout) rootView, messageChannel, messageHarass, messageNotice, messageShow, messageVibration, messageVoice, videoChannel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
