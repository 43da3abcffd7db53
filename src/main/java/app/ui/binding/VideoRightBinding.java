/*
 * Gives typed access to the view_chat_video_right layout: a RelativeLayout root and eight child
 * views, namely video duration and size text, a LoadingImageView, date, head image, send progress,
 * read state, message state and a VideoProgressButton. inflate builds the tree, attaches it to a
 * parent if asked, and hands the root to bind. bind resolves the eight ids in order and throws a
 * NullPointerException naming the first id it cannot find; otherwise it returns an instance whose
 * fields are never reassigned. getRoot and container return the same RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.mmp2.R;
import com.branoro.widget.VideoProgressButton;

public final class VideoRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView chatVideoDurationFilesize;

  @NonNull
  public final LoadingImageView chatVideoThum;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  @NonNull
  public final VideoProgressButton videoProgress;

  /**
   * The final parameter, container, receives the same object as rootView when bind constructs the
   * instance.
   */
  public VideoRightBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chatVideoDurationFilesize, @NonNull LoadingImageView chatVideoThum,
      @NonNull TextView dateTime, @NonNull ImageView headImage,
      @NonNull ProgressBar messageProgress, @NonNull TextView messageReadState,
      @NonNull ImageView messageState, @NonNull VideoProgressButton videoProgress,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.chatVideoDurationFilesize = chatVideoDurationFilesize;
    this.chatVideoThum = chatVideoThum;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.videoProgress = videoProgress;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller is responsible for placing the root in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params suited to
    // parent. The addView below attaches it only when attachToParent is true, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.view_chat_video_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public static VideoRightBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so a break leaves it holding the failing id. For
    // example, if chat_video_duration_filesize is found but chat_video_thum is not, id equals
    // R.id.chat_video_thum when the exception is built.
    int id;
    missingId: {
      id = R.id.chat_video_duration_filesize;
      TextView chatVideoDurationFilesize = rootView.findViewById(id);
      if (chatVideoDurationFilesize == null) {
        break missingId;
      }

      id = R.id.chat_video_thum;
      LoadingImageView chatVideoThum = rootView.findViewById(id);
      if (chatVideoThum == null) {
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

      id = R.id.message_progress;
      ProgressBar messageProgress = rootView.findViewById(id);
      if (messageProgress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView messageReadState = rootView.findViewById(id);
      if (messageReadState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView messageState = rootView.findViewById(id);
      if (messageState == null) {
        break missingId;
      }

      // videoProgress is the last lookup, so it is reported missing only when all seven earlier
      // ids were found.
      id = R.id.video_progress;
      VideoProgressButton videoProgress = rootView.findViewById(id);
      if (videoProgress == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      return new VideoRightBinding((RelativeLayout) rootView, chatVideoDurationFilesize,
          chatVideoThum, dateTime, headImage, messageProgress, messageReadState, messageState,
          videoProgress, container);
    }
    // getResourceName converts the numeric id left by the break into its qualified
    // package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
