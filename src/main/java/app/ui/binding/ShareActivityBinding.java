/*
 * Binds the share screen layout: inflate builds it from activity_share, and bind finds two
 * RecyclerViews and a custom button by ID. bind then stores the root under two fields, rootView
 * and contentLayout. A missing ID ends binding with an exception naming it, so an instance from
 * bind has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class ShareActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * When built by bind, this is the same LinearLayout as rootView; it is taken from the root, not
   * looked up by ID.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView list1;

  @NonNull
  public final RecyclerView list2;

  @NonNull
  public final McButton shareCancelBtn;

  /**
   * The parameter order differs from the field order: contentLayout comes last, after
   * shareCancelBtn, so positional callers must follow this signature.
   */
  public ShareActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list1, @NonNull RecyclerView list2,
      @NonNull McButton shareCancelBtn, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.list1 = list1;
    this.list2 = list2;
    this.shareCancelBtn = shareCancelBtn;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root manually; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The three lookups run list1, list2, share_cancel_btn, and the first one that returns null
      // decides the ID named in the exception.
      id = R.id.list1;
      RecyclerView list1 = rootView.findViewById(id);
      if (list1 == null) {
        break missingId;
      }

      id = R.id.list2;
      RecyclerView list2 = rootView.findViewById(id);
      if (list2 == null) {
        break missingId;
      }

      id = R.id.share_cancel_btn;
      McButton shareCancelBtn = rootView.findViewById(id);
      if (shareCancelBtn == null) {
        break missingId;
      }

      // Cast only after all three lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new ShareActivityBinding((LinearLayout) rootView, list1, list2, shareCancelBtn,
          contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
