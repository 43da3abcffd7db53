/*
 * Gives typed access to the share layout's image, title and subtitle under a RelativeLayout root.
 * inflate builds the tree and passes the root to bind. bind finds the three children in order and
 * throws if any is absent. The shareContent field is simply the root itself.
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
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class RichShareBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final RelativeLayout shareContent;

  @NonNull
  public final TextView shareSubtitle;

  @NonNull
  public final TextView shareTitle;

  public RichShareBinding(@NonNull RelativeLayout rootView, @NonNull ImageView shareImage,
      @NonNull RelativeLayout shareContent, @NonNull TextView shareSubtitle,
      @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.shareImage = shareImage;
    this.shareContent = shareContent;
    this.shareSubtitle = shareSubtitle;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. addView below does it, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rich_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichShareBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // id is updated just before each lookup. If share_subtitle is absent, the error names it, and
    // share_title is never searched.
    missingId: {
      id = R.id.share_image;
      ImageView shareImage = rootView.findViewById(R.id.share_image);
      if (shareImage == null) {
        break missingId;
      }

      // shareContent gets the root by cast, with no lookup, so it and rootView are the same view.
      // A root of another class throws ClassCastException here.
      RelativeLayout shareContent = (RelativeLayout) rootView;

      id = R.id.share_subtitle;
      TextView shareSubtitle = rootView.findViewById(R.id.share_subtitle);
      if (shareSubtitle == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = rootView.findViewById(R.id.share_title);
      if (shareTitle == null) {
        break missingId;
      }

      return new RichShareBinding((RelativeLayout) rootView, shareImage, shareContent,
          shareSubtitle, shareTitle);
    }
    // getResourceName supplies the readable package:type/name form of the missing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
