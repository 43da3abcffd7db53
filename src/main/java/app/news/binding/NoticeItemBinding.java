/*
 * Wraps a RelativeLayout-rooted list item holding three TextViews and exposes them as final
 * fields. Inflation goes through inflate, which always ends in bind. bind resolves the three IDs
 * in order and builds the instance only if all of them are found.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.news.R;

public final class NoticeItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView itemNoticeTag;

  @NonNull
  public final TextView itemNoticeTime;

  @NonNull
  public final TextView itemNoticeTitle;

  public NoticeItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemNoticeTag,
      @NonNull TextView itemNoticeTime, @NonNull TextView itemNoticeTitle) {
    this.rootView = rootView;
    this.itemNoticeTag = itemNoticeTag;
    this.itemNoticeTime = itemNoticeTime;
    this.itemNoticeTitle = itemNoticeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps its layout parameters without adding the view yet; the
    // branch below adds it, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeItemBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingId;
    // A missing tag view stops the search before time and title are looked up, so the exception
    // names only the first absent field.
    missingId: {
      TextView itemNoticeTag = rootView.findViewById(R.id.item_notice_tag);
      if (itemNoticeTag == null) {
        missingId = "itemNoticeTag";
        break missingId;
      }

      TextView itemNoticeTime = rootView.findViewById(R.id.item_notice_time);
      if (itemNoticeTime == null) {
        missingId = "itemNoticeTime";
        break missingId;
      }

      TextView itemNoticeTitle = rootView.findViewById(R.id.item_notice_title);
      if (itemNoticeTitle == null) {
        missingId = "itemNoticeTitle";
        break missingId;
      }

      // The cast requires the root view to be a RelativeLayout.
      return new NoticeItemBinding((RelativeLayout) rootView, itemNoticeTag, itemNoticeTime,
          itemNoticeTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
