/*
 * Gives typed, non-null references to the views of the activity_detail layout. inflate builds the
 * layout and passes its root to bind. bind finds each required view by ID in a fixed order and
 * wraps the included comment view in its own binding. It then either returns a filled binding or
 * throws, naming the first view it could not find.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.news.R;
import com.branoro.news.R.ViewIds;

public final class DetailActivityBinding implements ViewBinding {
  /**
   * The inflated layout's top view, cast to FrameLayout by bind and returned by getRoot.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ImageView commentAllIcon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final TextView commentAllText;

  @NonNull
  public final TextView commentWriteText;

  /**
   * Binding for the included comment view, built from that view rather than from the root.
   */
  @NonNull
  public final CommentDetailBinding detailComment;

  @NonNull
  public final WebView webView;

  public DetailActivityBinding(@NonNull FrameLayout root, @NonNull McEmptyLayout emptyLayout,
      @NonNull ImageView commentAllIcon, @NonNull LinearLayout layout,
      @NonNull LinearLayout commentLayout, @NonNull TextView commentAllText,
      @NonNull TextView commentWriteText, @NonNull CommentDetailBinding detailComment,
      @NonNull WebView webView) {
    this.root = root;
    this.emptyLayout = emptyLayout;
    this.commentAllIcon = commentAllIcon;
    this.layout = layout;
    this.commentLayout = commentLayout;
    this.commentAllText = commentAllText;
    this.commentWriteText = commentWriteText;
    this.detailComment = detailComment;
    this.webView = webView;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent, when given, only supplies layout parameters;
    // attaching is done separately below. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view looked up last, reported if it is missing.
    String missingId;
    // Every lookup failure breaks out of this labelled block to the throw below; only a full set
    // of views reaches the return.
    missingId: {
      missingId = "emptyLayout";
      McEmptyLayout emptyLayout = rootView.findViewById(ViewIds.empty_layout);
      if (emptyLayout == null) {
        break missingId;
      }

      missingId = "ivCommentAll";
      ImageView commentAllIcon = rootView.findViewById(ViewIds.iv_comment_all);
      if (commentAllIcon == null) {
        break missingId;
      }

      missingId = "ll";
      LinearLayout layout = rootView.findViewById(ViewIds.ll);
      if (layout == null) {
        break missingId;
      }

      missingId = "llComment";
      LinearLayout commentLayout = rootView.findViewById(ViewIds.ll_comment);
      if (commentLayout == null) {
        break missingId;
      }

      missingId = "tvCommentAll";
      TextView commentAllText = rootView.findViewById(ViewIds.tv_comment_all);
      if (commentAllText == null) {
        break missingId;
      }

      missingId = "tvCommentWrite";
      TextView commentWriteText = rootView.findViewById(ViewIds.tv_comment_write);
      if (commentWriteText == null) {
        break missingId;
      }

      missingId = "viewDetailComment";
      View viewDetailComment = rootView.findViewById(ViewIds.view_detail_comment);
      if (viewDetailComment == null) {
        break missingId;
      }
      // The child views inside the included layout are resolved by CommentDetailBinding.bind, not
      // here.
      CommentDetailBinding detailComment = CommentDetailBinding.bind(viewDetailComment);

      missingId = "wv";
      WebView webView = rootView.findViewById(ViewIds.wv);
      if (webView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes this cast throw
      // ClassCastException.
      return new DetailActivityBinding((FrameLayout) rootView, emptyLayout, commentAllIcon, layout,
          commentLayout, commentAllText, commentWriteText, detailComment, webView);
    }
    // The message uses the name set just before the failed lookup. For example, a missing
    // iv_comment_all view gives "Missing required view with ID: ivCommentAll", which differs from
    // the field name commentAllIcon.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
