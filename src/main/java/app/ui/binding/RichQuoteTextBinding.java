/*
 * Binds the p_session_layout_rich_quote_text layout. inflate adds the layout's views to a
 * caller-supplied parent and then binds that parent itself. rootView is therefore the parent, and
 * the arrow, divider and text are found among its descendants.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class RichQuoteTextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView text;

  public RichQuoteTextBinding(@NonNull View rootView, @NonNull ImageView arrow,
      @NonNull View divider, @NonNull TextView text) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.divider = divider;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RichQuoteTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.quote_text_arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.quote_text_divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.quote_text_tv;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new RichQuoteTextBinding(rootView, arrow, divider, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RichQuoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the views are attached to it and it becomes rootView. A null
    // parent is rejected up front with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent. bind then searches all of parent, so
    // if parent already holds a view with one of these ids, the first match found is the one
    // bound.
    inflater.inflate(R.layout.p_session_layout_rich_quote_text, parent);
    return bind(parent);
  }
}
