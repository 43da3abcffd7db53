/*
 * Holds typed references to the sticker sort layout: a FrameLayout root with a bottom bar, delete
 * and set-top text views, an McEmptyLayout and a RecyclerView. inflate inflates the layout and
 * passes its root to bind, which finds the five children by id and either returns a complete
 * binding or throws naming the first view it could not find.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.R;
import com.drarezo.widget.McEmptyLayout;

public final class StickerSortBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView setTopBtn;

  public StickerSortBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull TextView deleteBtn, @NonNull McEmptyLayout emptyLayout, @NonNull RecyclerView list,
      @NonNull TextView setTopBtn) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.deleteBtn = deleteBtn;
    this.emptyLayout = emptyLayout;
    this.list = list;
    this.setTopBtn = setTopBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false gives the root layout params from parent without adding it.
   * addView then attaches it only when attachToParent is true, and in that case parent must not be
   * null.
   */
  @NonNull
  public static StickerSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_fragment_sticker_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is bottom_bar, delete_btn, empty_layout, list, set_top_btn. If delete_btn and
   * list are both missing, the message names delete_btn, since the block exits at the first null
   * with id still set to it.
   */
  @NonNull
  public static StickerSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      McEmptyLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.set_top_btn;
      TextView setTopBtn = rootView.findViewById(id);
      if (setTopBtn == null) {
        break missingId;
      }

      return new StickerSortBinding((FrameLayout) rootView, bottomBar, deleteBtn, emptyLayout, list,
          setTopBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
