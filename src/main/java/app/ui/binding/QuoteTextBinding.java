/*
 * Binds the p_session_layout_quote_text layout by inflating its views directly into a parent and
 * wrapping that parent. bind then finds a close button and a quote text view beneath the root,
 * close button first, and throws on the first one that is missing. Because the root is the
 * caller's parent, getRoot returns a view this class did not create.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class QuoteTextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView quoteText;

  public QuoteTextBinding(@NonNull View rootView, @NonNull ImageView closeButton,
      @NonNull TextView quoteText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.quoteText = quoteText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QuoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The views are inflated into parent and looked up from it, so parent cannot be null; the
    // exception names the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this call attaches the inflated views to it, which is why bind
    // receives parent and not the return value.
    inflater.inflate(R.layout.p_session_layout_quote_text, parent);
    return bind(parent);
  }

  @NonNull
  public static QuoteTextBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.quote_text_close_btn;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.quote_text_tv;
      TextView quoteText = rootView.findViewById(id);
      if (quoteText == null) {
        break missingId;
      }

      return new QuoteTextBinding(rootView, closeButton, quoteText);
    }
    // For example, if only quote_text_tv is missing, the close button was found first and the
    // message names quote_text_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
