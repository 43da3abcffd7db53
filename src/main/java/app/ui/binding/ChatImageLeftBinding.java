/*
 * Binds the view_chat_image_left layout, giving typed access to its image, loading indicator,
 * avatar, nickname and timestamp views. inflate creates the tree detached, attaches it on request,
 * and defers to bind, which checks five ids in a fixed order and stops at the first one that is
 * absent. containerLayout is not looked up by id: bind sets it to the root itself, so rootView and
 * containerLayout then hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class ChatImageLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView chatImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  /**
   * Found by R.id.iv_loading, whose name differs from the field's.
   */
  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final RelativeLayout containerLayout;

  public ChatImageLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView chatImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ImageView loadingImage, @NonNull TextView nickName,
      @NonNull RelativeLayout containerLayout) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.loadingImage = loadingImage;
    this.nickName = nickName;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatImageLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_chat_image_left, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatImageLeftBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.chat_image;
      // findViewById is generic, so if a view of another class has this id, this assignment throws
      // ClassCastException and no break happens.
      LoadingImageView chatImage = rootView.findViewById(id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = rootView.findViewById(id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView loadingImage = rootView.findViewById(id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = rootView.findViewById(id);
      if (nickName == null) {
        break missingId;
      }

      // The root is reused here with no lookup, so this cast fails with ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      return new ChatImageLeftBinding((RelativeLayout) rootView, chatImage, dateTime, headImage,
          loadingImage, nickName, containerLayout);
    }
    // Reached only through a break; id still holds the id that failed, for example R.id.nick_name
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
