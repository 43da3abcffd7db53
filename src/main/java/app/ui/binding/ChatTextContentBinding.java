/*
 * Binds the p_session_chat_text_content layout, which is inflated straight into a given parent and
 * not built as a standalone view. inflate adds the layout's views to parent and then runs bind on
 * parent itself, so the binding's root is that parent and the lookups search its whole subtree.
 * bind checks the SVGA image, the link text and the URL info view in that order and throws on the
 * first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drarezo.session.chat.TextUrlInfoView;
import com.drarezo.widget.textview.McLinkTextView;
import com.branoro.mmp2.R;
import com.opensource.svgaplayer.SVGAImageView;

import androidx.viewbinding.ViewBinding;

public final class ChatTextContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final SVGAImageView svgaImage;

  @NonNull
  public final McLinkTextView linkText;

  @NonNull
  public final TextUrlInfoView urlInfoView;

  public ChatTextContentBinding(@NonNull View rootView, @NonNull SVGAImageView svgaImage,
      @NonNull McLinkTextView linkText, @NonNull TextUrlInfoView urlInfoView) {
    this.rootView = rootView;
    this.svgaImage = svgaImage;
    this.linkText = linkText;
    this.urlInfoView = urlInfoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTextContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views have nowhere to go without a parent, so a null is rejected before
    // inflation with an exception that names the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this two-argument inflate attaches the layout's views to parent;
    // the return value is dropped because bind searches parent directly.
    inflater.inflate(R.layout.p_session_chat_text_content, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatTextContentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.svga;
      SVGAImageView svgaImage = rootView.findViewById(id);
      if (svgaImage == null) {
        break missingId;
      }

      // Unlike the other two ids, this one is taken from butterknife.R, not the app's R.
      id = butterknife.R.id.text;
      McLinkTextView linkText = rootView.findViewById(id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.url_info_view;
      TextUrlInfoView urlInfoView = rootView.findViewById(id);
      if (urlInfoView == null) {
        break missingId;
      }

      // When called from inflate, rootView is the caller's parent, so getRoot returns a view this
      // class did not create.
      return new ChatTextContentBinding(rootView, svgaImage, linkText, urlInfoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
