/*
 * Binds the chat input bar: an EmojiconEditText, a send TextView, a reply LinearLayout, six
 * CheckBoxes and one ImageView named as buttons, and seven FrameLayouts whose names match those
 * buttons, all under a LinearLayout root. Both inflate overloads end in bind, which runs seventeen
 * lookups in declaration order and throws a NullPointerException naming the first missing id. The
 * root view is exposed twice, as root and rootContainer, and bind fills both with the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.emojicon.EmojiconEditText;
import com.branoro.mmp2.R;

public final class ChatInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Six of the seven buttons are CheckBoxes and so carry a checked state; btnFav is the exception.
   */
  @NonNull
  public final CheckBox btnAdd;

  @NonNull
  public final CheckBox btnCamera;

  @NonNull
  public final CheckBox btnExpression;

  /**
   * Unlike its neighbours, this is an ImageView, so it has no checked state to read.
   */
  @NonNull
  public final ImageView btnFav;

  @NonNull
  public final CheckBox btnFile;

  @NonNull
  public final CheckBox btnImage;

  @NonNull
  public final CheckBox btnRecord;

  @NonNull
  public final TextView buttonSend;

  /**
   * The seven layouts, one per button name from add through record, are each found by a separate
   * lookup in bind.
   */
  @NonNull
  public final FrameLayout chatAddLayout;

  @NonNull
  public final FrameLayout chatCameraLayout;

  @NonNull
  public final FrameLayout chatExpressionLayout;

  @NonNull
  public final FrameLayout chatFavLayout;

  @NonNull
  public final FrameLayout chatFileLayout;

  @NonNull
  public final FrameLayout chatImageLayout;

  @NonNull
  public final FrameLayout chatRecordLayout;

  @NonNull
  public final LinearLayout chatReply;

  @NonNull
  public final EmojiconEditText editInputText;

  /**
   * No lookup is done for this field. bind reuses the root view, so it is the same object as root.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Takes nineteen views in field order. Several neighbours share a type, such as six CheckBoxes
   * and seven FrameLayouts, so swapped arguments still compile.
   */
  public ChatInputBinding(@NonNull LinearLayout root, @NonNull CheckBox btnAdd,
      @NonNull CheckBox btnCamera, @NonNull CheckBox btnExpression, @NonNull ImageView btnFav,
      @NonNull CheckBox btnFile, @NonNull CheckBox btnImage, @NonNull CheckBox btnRecord,
      @NonNull TextView buttonSend, @NonNull FrameLayout chatAddLayout,
      @NonNull FrameLayout chatCameraLayout, @NonNull FrameLayout chatExpressionLayout,
      @NonNull FrameLayout chatFavLayout, @NonNull FrameLayout chatFileLayout,
      @NonNull FrameLayout chatImageLayout, @NonNull FrameLayout chatRecordLayout,
      @NonNull LinearLayout chatReply, @NonNull EmojiconEditText editInputText,
      @NonNull LinearLayout rootContainer) {
    this.root = root;
    this.btnAdd = btnAdd;
    this.btnCamera = btnCamera;
    this.btnExpression = btnExpression;
    this.btnFav = btnFav;
    this.btnFile = btnFile;
    this.btnImage = btnImage;
    this.btnRecord = btnRecord;
    this.buttonSend = buttonSend;
    this.chatAddLayout = chatAddLayout;
    this.chatCameraLayout = chatCameraLayout;
    this.chatExpressionLayout = chatExpressionLayout;
    this.chatFavLayout = chatFavLayout;
    this.chatFileLayout = chatFileLayout;
    this.chatImageLayout = chatImageLayout;
    this.chatRecordLayout = chatRecordLayout;
    this.chatReply = chatReply;
    this.editInputText = editInputText;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching; when asked, the root
    // is attached only through addView.
    View root = inflater.inflate(R.layout.view_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // The lookup order decides what is reported when several views are missing: only the first
      // absent one, starting here with btn_add, appears in the exception.
      id = R.id.btn_add;
      CheckBox btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_camera;
      CheckBox btnCamera = rootView.findViewById(id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_expression;
      CheckBox btnExpression = rootView.findViewById(id);
      if (btnExpression == null) {
        break missingId;
      }

      // btn_fav is assigned as an ImageView; a view under that id whose class is not an ImageView
      // throws ClassCastException instead of the missing-id error.
      id = R.id.btn_fav;
      ImageView btnFav = rootView.findViewById(id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_file;
      CheckBox btnFile = rootView.findViewById(id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.btn_image;
      CheckBox btnImage = rootView.findViewById(id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btn_record;
      CheckBox btnRecord = rootView.findViewById(id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.button_send;
      TextView buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.chat_add_layout;
      FrameLayout chatAddLayout = rootView.findViewById(id);
      if (chatAddLayout == null) {
        break missingId;
      }

      id = R.id.chat_camera_layout;
      FrameLayout chatCameraLayout = rootView.findViewById(id);
      if (chatCameraLayout == null) {
        break missingId;
      }

      id = R.id.chat_expression_layout;
      FrameLayout chatExpressionLayout = rootView.findViewById(id);
      if (chatExpressionLayout == null) {
        break missingId;
      }

      id = R.id.chat_fav_layout;
      FrameLayout chatFavLayout = rootView.findViewById(id);
      if (chatFavLayout == null) {
        break missingId;
      }

      id = R.id.chat_file_layout;
      FrameLayout chatFileLayout = rootView.findViewById(id);
      if (chatFileLayout == null) {
        break missingId;
      }

      id = R.id.chat_image_layout;
      FrameLayout chatImageLayout = rootView.findViewById(id);
      if (chatImageLayout == null) {
        break missingId;
      }

      id = R.id.chat_record_layout;
      FrameLayout chatRecordLayout = rootView.findViewById(id);
      if (chatRecordLayout == null) {
        break missingId;
      }

      id = R.id.chat_reply;
      LinearLayout chatReply = rootView.findViewById(id);
      if (chatReply == null) {
        break missingId;
      }

      id = R.id.edit_input_text;
      EmojiconEditText editInputText = rootView.findViewById(id);
      if (editInputText == null) {
        break missingId;
      }

      // The root is cast rather than searched, so this view is never reported missing; the cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      // The same cast view fills both the first and the last argument, root and rootContainer.
      return new ChatInputBinding((LinearLayout) rootView, btnAdd, btnCamera, btnExpression, btnFav,
          btnFile, btnImage, btnRecord, buttonSend, chatAddLayout, chatCameraLayout,
          chatExpressionLayout, chatFavLayout, chatFileLayout, chatImageLayout, chatRecordLayout,
          chatReply, editInputText, rootContainer);
    }
    // id still holds the id that failed, for example chat_reply if only that view is absent, and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
