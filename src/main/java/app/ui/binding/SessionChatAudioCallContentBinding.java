/*
 * Binds a layout merged into a caller-supplied parent. inflate adds the layout's children straight
 * into parent, then bind treats parent as the root and finds the single TextView inside it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.mmp2.R;

public final class SessionChatAudioCallContentBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView text;

  public SessionChatAudioCallContentBinding(@NonNull View rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionChatAudioCallContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced, so a null parent is rejected here before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate with a non-null root attaches the content, which a merge layout
    // requires.
    inflater.inflate(com.branoro.mmp2.R.layout.p_session_chat_audio_call_content, parent);
    return bind(parent);
  }

  @NonNull
  public static SessionChatAudioCallContentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // rootView stays a plain View because it is whatever container the caller passed, not a type
      // fixed by the layout.
      return new SessionChatAudioCallContentBinding(rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
