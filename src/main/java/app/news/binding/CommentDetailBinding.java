/*
 * Gives typed access to the views of one comment-entry layout: a text input, a LinearLayout and
 * two TextViews under a RelativeLayout root. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up each child by ID before it calls the constructor, so every instance it
 * returns holds all four views.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.news.R;

public final class CommentDetailBinding implements androidx.viewbinding.ViewBinding {
  /**
   * This is the same object getRoot returns; bind casts its argument to RelativeLayout, so a root
   * of another type throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etCommentDetail;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tvCommentCancel;

  @NonNull
  public final TextView tvCommentSend;

  public CommentDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etCommentDetail, @NonNull LinearLayout ll,
      @NonNull TextView tvCommentCancel, @NonNull TextView tvCommentSend) {
    this.rootView = rootView;
    this.etCommentDetail = etCommentDetail;
    this.ll = ll;
    this.tvCommentCancel = tvCommentCancel;
    this.tvCommentSend = tvCommentSend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below, so the
    // parent only supplies layout parameters here; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_detail_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDetailBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingId;
    // Breaking out at the first missing view reports only the earliest failure in lookup order: if
    // only ll is absent, the message ends in ll.
    missingId: {
      EditText etCommentDetail = rootView.findViewById(R.id.et_comment_detail);
      if (etCommentDetail == null) {
        missingId = "etCommentDetail";
        break missingId;
      }

      LinearLayout ll = rootView.findViewById(R.id.ll);
      if (ll == null) {
        missingId = "ll";
        break missingId;
      }

      TextView tvCommentCancel = rootView.findViewById(R.id.tv_comment_cancel);
      if (tvCommentCancel == null) {
        missingId = "tvCommentCancel";
        break missingId;
      }

      TextView tvCommentSend = rootView.findViewById(R.id.tv_comment_send);
      if (tvCommentSend == null) {
        missingId = "tvCommentSend";
        break missingId;
      }

      return new CommentDetailBinding((RelativeLayout) rootView, etCommentDetail, ll,
          tvCommentCancel, tvCommentSend);
    }
    // Reached only through a break, once missingId is set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
