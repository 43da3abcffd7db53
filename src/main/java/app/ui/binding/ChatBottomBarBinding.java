/*
 * Looks up the seventeen child views of the chat_bottom_bar layout once and holds them as final
 * fields, so callers use the fields instead of repeated findViewById calls. Both inflate overloads
 * inflate the layout and pass its root to bind, which either finds every view or throws, so a
 * binding object never holds a null field. The root itself must be a LinearLayout, since bind
 * casts it.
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
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;
import com.drarezo.session.widget.QuoteTextLayout;
import com.drarezo.sticker.emojicon.EmojiconEditText;

/**
 * Binding for chat_bottom_bar, the input row of the chat screen (included as chat_bottom_bar).
 */
public final class ChatBottomBarBinding implements ViewBinding {
  /**
   * Kept private, so getRoot is the only way callers reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView atBtn;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView cameraBtn;

  @NonNull
  public final EmojiconEditText chatBottomEdit;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final ImageView galleryBtn;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final QuoteTextLayout quoteView;

  @NonNull
  public final ImageView recordingIndicator;

  @NonNull
  public final View rightPlaceholder;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final ImageView stickerBtn;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final ImageView vibrateBtn;

  @NonNull
  public final ImageView voiceBtn;

  @NonNull
  public final ImageView zoomBtn;

  /**
   * Private, so bind is the only way to build one, and the fields are always the views it found.
   */
  private ChatBottomBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView atBtn, @NonNull LinearLayout buttonLayout, @NonNull ImageView cameraBtn, @NonNull EmojiconEditText chatBottomEdit, @NonNull LinearLayout editLayout, @NonNull ImageView galleryBtn, @NonNull LinearLayout inputLayout, @NonNull ImageView moreBtn, @NonNull QuoteTextLayout quoteView, @NonNull ImageView recordingIndicator, @NonNull View rightPlaceholder, @NonNull TextView sendBtn, @NonNull ImageView stickerBtn, @NonNull TextView timerText, @NonNull ImageView vibrateBtn, @NonNull ImageView voiceBtn, @NonNull ImageView zoomBtn) {
    this.rootView = rootView;
    this.atBtn = atBtn;
    this.buttonLayout = buttonLayout;
    this.cameraBtn = cameraBtn;
    this.chatBottomEdit = chatBottomEdit;
    this.editLayout = editLayout;
    this.galleryBtn = galleryBtn;
    this.inputLayout = inputLayout;
    this.moreBtn = moreBtn;
    this.quoteView = quoteView;
    this.recordingIndicator = recordingIndicator;
    this.rightPlaceholder = rightPlaceholder;
    this.sendBtn = sendBtn;
    this.stickerBtn = stickerBtn;
    this.timerText = timerText;
    this.vibrateBtn = vibrateBtn;
    this.voiceBtn = voiceBtn;
    this.zoomBtn = zoomBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
    // until the caller adds it to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so parent only shapes the root's layout params. The
    // addView below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBottomBarBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup just failed.
    int id;
    // Each lookup sets id first, then breaks out of this block on null. Running to the end returns
    // the binding, so the code after the block only runs for a missing view. Checks run in the
    // listed order, so when several views are missing only the first is reported.
    missingId: {
      id = R.id.at_btn;
      // findViewById infers the target type from the variable. A view found under this ID but of
      // another class throws ClassCastException here rather than the missing-view error.
      ImageView atBtn = rootView.findViewById(id);
      if (atBtn == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.camera_btn;
      ImageView cameraBtn = rootView.findViewById(id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.chat_bottom_edit;
      EmojiconEditText chatBottomEdit = rootView.findViewById(id);
      if (chatBottomEdit == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = rootView.findViewById(id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.gallery_btn;
      ImageView galleryBtn = rootView.findViewById(id);
      if (galleryBtn == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      // The field is moreBtn but the ID looked up is chat_bottom_more_btn; voiceBtn below likewise
      // uses chat_bottom_voice_btn.
      id = R.id.chat_bottom_more_btn;
      ImageView moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.quote_view;
      QuoteTextLayout quoteView = rootView.findViewById(id);
      if (quoteView == null) {
        break missingId;
      }

      id = R.id.recording_indicator;
      ImageView recordingIndicator = rootView.findViewById(id);
      if (recordingIndicator == null) {
        break missingId;
      }

      id = R.id.right_placeholder;
      // Typed as plain View, so any view class under this ID is accepted.
      View rightPlaceholder = rootView.findViewById(id);
      if (rightPlaceholder == null) {
        break missingId;
      }

      id = R.id.send_btn;
      TextView sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.sticker_btn;
      ImageView stickerBtn = rootView.findViewById(id);
      if (stickerBtn == null) {
        break missingId;
      }

      id = R.id.timer_text;
      TextView timerText = rootView.findViewById(id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.vibrate_btn;
      ImageView vibrateBtn = rootView.findViewById(id);
      if (vibrateBtn == null) {
        break missingId;
      }

      id = R.id.chat_bottom_voice_btn;
      ImageView voiceBtn = rootView.findViewById(id);
      if (voiceBtn == null) {
        break missingId;
      }

      id = R.id.zoom_btn;
      ImageView zoomBtn = rootView.findViewById(id);
      if (zoomBtn == null) {
        break missingId;
      }

      return new ChatBottomBarBinding((LinearLayout) rootView, atBtn, buttonLayout, cameraBtn, chatBottomEdit, editLayout, galleryBtn, inputLayout, moreBtn, quoteView, recordingIndicator, rightPlaceholder, sendBtn, stickerBtn, timerText, vibrateBtn, voiceBtn, zoomBtn);
    }
    // getResourceName gives the full package:id/entry name, so a missing send_btn yields a message
    // ending in id/send_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
