/*
 * Wraps the edit-button card layout: a RelativeLayout root and the LinearLayout found under
 * card_btn_linear. inflate builds the view tree and passes its root to bind, which performs the
 * single lookup and either returns the binding or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class CardEditBtnBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout cardBtnLayout;

  public CardEditBtnBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout cardBtnLayout) {
    this.rootView = rootView;
    this.cardBtnLayout = cardBtnLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEditBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardEditBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when parent is given, so parent only supplies layout parameters and
    // the returned view is this layout's root.
    View root = inflater.inflate(R.layout.p_app_card_edit_btn, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEditBtnBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_btn_linear;
      LinearLayout cardBtnLayout = rootView.findViewById(id);
      if (cardBtnLayout == null) {
        break missingId;
      }

      return new CardEditBtnBinding((RelativeLayout) rootView, cardBtnLayout);
    }
    // Reached only through the break above; getResourceName turns the numeric ID into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
