/*
 * Binds the voice-only chat layout: inflate builds the tree from its layout resource, and bind
 * finds the voice button and the press-hint text by ID. It wraps them with the root in a new
 * instance, or throws naming the first ID it could not find.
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

import com.drarezo.session.widget.VoiceRecognizeImage;
import com.branoro.mmp2.R;

public final class ChatVoiceOnlyFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final VoiceRecognizeImage btnVoice;

  @NonNull
  public final TextView tvPress;

  public ChatVoiceOnlyFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull VoiceRecognizeImage btnVoice, @NonNull TextView tvPress) {
    this.rootView = rootView;
    this.btnVoice = btnVoice;
    this.tvPress = tvPress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatVoiceOnlyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatVoiceOnlyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually, so a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_chat_voice_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatVoiceOnlyFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error path below, while
    // id keeps the constant that failed.
    missingId: {
      id = R.id.btn_voice;
      VoiceRecognizeImage btnVoice = rootView.findViewById(id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.tv_press;
      TextView tvPress = rootView.findViewById(id);
      if (tvPress == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of another type throws ClassCastException
      // even when both child views were found.
      return new ChatVoiceOnlyFragmentBinding((ConstraintLayout) rootView, btnVoice, tvPress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
