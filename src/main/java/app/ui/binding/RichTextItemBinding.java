/*
 * Holds the rich text view of a favorites list item whose layout is inflated directly into a
 * required parent. inflate adds the layout's views to parent and binds against parent, so getRoot
 * returns the parent and rich_text is found among its descendants.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.RichTextView;
import com.branoro.mmp2.R;

public final class RichTextItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RichTextView richText;

  public RichTextItemBinding(@NonNull View rootView, @NonNull RichTextView richText) {
    this.rootView = rootView;
    this.richText = richText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RichTextItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.rich_text;
      RichTextView richText = rootView.findViewById(id);
      if (richText == null) {
        break missingId;
      }

      return new RichTextItemBinding(rootView, richText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RichTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this inflate call attaches the views to parent itself; its return value
    // is not kept, because bind searches parent directly.
    inflater.inflate(R.layout.p_favorites_recycler_item_richtext, parent);
    return bind(parent);
  }
}
