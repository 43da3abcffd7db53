/*
 * Collects typed references to the font-scale settings screen in activity_setting_font_scale: a
 * linear-layout root, a nested scroll view, card, image and text views, and a SetFontScaleView.
 * The inflate overloads create the tree and pass its root to bind. bind resolves nineteen child
 * ids in a fixed order and constructs the holder only when every one is present. The holder keeps
 * no state beyond these references, so screens read and change the views through its fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.SetFontScaleView;

public final class ActivitySettingFontScaleBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, not the scroll view; scrollView below is a separate descendant
   * found by its own id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView card1;

  @NonNull
  public final CardView card2;

  @NonNull
  public final CardView card3;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final CardView layoutIv1;

  @NonNull
  public final CardView layoutIv2;

  @NonNull
  public final CardView layoutIv3;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The type of this variable in bind sets the cast on the result of findViewById, so a view with
   * this id of any other class throws ClassCastException at that assignment; the same holds for
   * every typed lookup here.
   */
  @NonNull
  public final SetFontScaleView setFontScaleView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvBig;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNormal;

  @NonNull
  public final TextView tvSuper;

  /**
   * Stores the views exactly as given and checks none of them, so the non-null promise of the
   * fields holds only when the holder is built through bind.
   */
  public ActivitySettingFontScaleBinding(@NonNull LinearLayout rootView, @NonNull CardView card1,
      @NonNull CardView card2, @NonNull CardView card3, @NonNull ImageView iv1,
      @NonNull ImageView iv2, @NonNull ImageView iv3, @NonNull LinearLayout layoutBottom,
      @NonNull CardView layoutIv1, @NonNull CardView layoutIv2, @NonNull CardView layoutIv3,
      @NonNull ScrollView scrollView, @NonNull SetFontScaleView setFontScaleView,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tvBig,
      @NonNull TextView tvMore, @NonNull TextView tvNormal, @NonNull TextView tvSuper) {
    this.rootView = rootView;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.layoutBottom = layoutBottom;
    this.layoutIv1 = layoutIv1;
    this.layoutIv2 = layoutIv2;
    this.layoutIv3 = layoutIv3;
    this.scrollView = scrollView;
    this.setFontScaleView = setFontScaleView;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvBig = tvBig;
    this.tvMore = tvMore;
    this.tvNormal = tvNormal;
    this.tvSuper = tvSuper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingFontScaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, giving a standalone tree whose root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingFontScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag is fixed so that attachment happens only through addView below, and only when
    // asked. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_setting_font_scale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingFontScaleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the constructor's argument order and each null breaks out of this block, so
    // at most one id, the first missing one, is ever reported. Lookups are not repeated after a
    // failure.
    missingId: {
      id = R.id.card1;
      CardView card1 = rootView.findViewById(id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      CardView card2 = rootView.findViewById(id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      CardView card3 = rootView.findViewById(id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = rootView.findViewById(id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = rootView.findViewById(id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = rootView.findViewById(id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_iv1;
      CardView layoutIv1 = rootView.findViewById(id);
      if (layoutIv1 == null) {
        break missingId;
      }

      id = R.id.layout_iv2;
      CardView layoutIv2 = rootView.findViewById(id);
      if (layoutIv2 == null) {
        break missingId;
      }

      id = R.id.layout_iv3;
      CardView layoutIv3 = rootView.findViewById(id);
      if (layoutIv3 == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.set_font_scale_view;
      SetFontScaleView setFontScaleView = rootView.findViewById(id);
      if (setFontScaleView == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_big;
      TextView tvBig = rootView.findViewById(id);
      if (tvBig == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_normal;
      TextView tvNormal = rootView.findViewById(id);
      if (tvNormal == null) {
        break missingId;
      }

      id = R.id.tv_super;
      TextView tvSuper = rootView.findViewById(id);
      if (tvSuper == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's top element is
      // another type. All nineteen locals are non-null at this point.
      return new ActivitySettingFontScaleBinding((LinearLayout) rootView, card1, card2, card3, iv1,
          iv2, iv3, layoutBottom, layoutIv1, layoutIv2, layoutIv3, scrollView, setFontScaleView,
          tv1, tv2, tv3, tvBig, tvMore, tvNormal, tvSuper);
    }
    // Example: if card1 through iv3 resolve but layout_bottom is missing, id was last set to
    // R.id.layout_bottom, so that name is reported and the later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
