/*
 * Holds the audio view of a chat audio item whose layout is inflated straight into a parent the
 * caller supplies. inflate adds the layout's views to that parent and then binds against the
 * parent, so getRoot returns the parent rather than a new view, and audio_view is found among its
 * descendants.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.McAudioView;
import com.branoro.mmp2.R;

public final class AudioContentRightBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final McAudioView audioView;

  public AudioContentRightBinding(@NonNull View rootView, @NonNull McAudioView audioView) {
    this.rootView = rootView;
    this.audioView = audioView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioContentRightBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.audio_view;
      McAudioView audioView = rootView.findViewById(id);
      if (audioView == null) {
        break missingId;
      }

      return new AudioContentRightBinding(rootView, audioView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AudioContentRightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so this explicit check is what throws a
    // NullPointerException naming the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_session_chat_audio_content_right, parent);
    return bind(parent);
  }
}
