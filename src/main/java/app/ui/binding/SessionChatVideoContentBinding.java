/*
 * Binds a layout merged into a caller-supplied parent. inflate adds its children to parent, then
 * bind uses that parent as the root and finds one VideoView beneath it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drarezo.session.widget.VideoView;
import com.branoro.mmp2.R;

public final class SessionChatVideoContentBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final VideoView videoView;

  public SessionChatVideoContentBinding(@NonNull View rootView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionChatVideoContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at run time, since the annotation alone does not.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_session_chat_video_content, parent);
    // bind receives parent, not a fresh root, so the VideoView is searched for anywhere under
    // parent; an earlier child with the same id would be matched first.
    return bind(parent);
  }

  @NonNull
  public static SessionChatVideoContentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // No cast is applied, so any container type is accepted as rootView.
      return new SessionChatVideoContentBinding(rootView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
