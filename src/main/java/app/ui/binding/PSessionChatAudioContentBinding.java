/*
 * Binds the audio content of a chat message by inflating its layout directly into a
 * caller-supplied parent. Unlike a binding that owns its root, the parent itself becomes the
 * binding's root, so bind searches the parent for the audio view and throws with the id's resource
 * name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.McAudioView;
import com.branoro.mmp2.R;

public final class PSessionChatAudioContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final McAudioView audioView;

  public PSessionChatAudioContentBinding(@NonNull View rootView,
      @NonNull McAudioView audioView) {
    this.rootView = rootView;
    this.audioView = audioView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatAudioContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent; its
    // return value is not needed because lookups go through parent.
    inflater.inflate(R.layout.p_session_chat_audio_content, parent);
    // bind receives parent, not the inflated view, so getRoot on the result returns the caller's
    // container.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatAudioContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_view;
      // findViewById searches all of parent's descendants, so any other view in the same container
      // with this id could be matched first.
      McAudioView audioView = rootView.findViewById(R.id.audio_view);
      if (audioView == null) {
        break missingId;
      }

      // No cast is made on rootView, so any View type is accepted as the root.
      return new PSessionChatAudioContentBinding(rootView, audioView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
