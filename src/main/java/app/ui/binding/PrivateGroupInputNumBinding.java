/*
 * Binds private_group_input_num: a LinearLayout root with four pairs, each a TextView and an
 * ImageView. bind looks them up pair by pair, number before oval, and returns the binding only
 * when all eight exist. inflate creates the tree and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;

/**
 * Binding for private_group_input_num, the four digit slots of the private group number.
 */
public final class PrivateGroupInputNumBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView privateGroupNum1;

  @NonNull
  public final ImageView privateGroupNum1Oval;

  @NonNull
  public final TextView privateGroupNum2;

  @NonNull
  public final ImageView privateGroupNum2Oval;

  @NonNull
  public final TextView privateGroupNum3;

  @NonNull
  public final ImageView privateGroupNum3Oval;

  @NonNull
  public final TextView privateGroupNum4;

  @NonNull
  public final ImageView privateGroupNum4Oval;

  /**
   * Private, so only bind creates instances, and every field is a view it found.
   */
  private PrivateGroupInputNumBinding(@NonNull LinearLayout rootView, @NonNull TextView privateGroupNum1, @NonNull ImageView privateGroupNum1Oval, @NonNull TextView privateGroupNum2, @NonNull ImageView privateGroupNum2Oval, @NonNull TextView privateGroupNum3, @NonNull ImageView privateGroupNum3Oval, @NonNull TextView privateGroupNum4, @NonNull ImageView privateGroupNum4Oval) {
    this.rootView = rootView;
    this.privateGroupNum1 = privateGroupNum1;
    this.privateGroupNum1Oval = privateGroupNum1Oval;
    this.privateGroupNum2 = privateGroupNum2;
    this.privateGroupNum2Oval = privateGroupNum2Oval;
    this.privateGroupNum3 = privateGroupNum3;
    this.privateGroupNum3Oval = privateGroupNum3Oval;
    this.privateGroupNum4 = privateGroupNum4;
    this.privateGroupNum4Oval = privateGroupNum4Oval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivateGroupInputNumBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without parent-derived layout params, and the
    // three-argument overload never attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivateGroupInputNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching. The addView below does it instead, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.private_group_input_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivateGroupInputNumBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its value survives a break and names the missing view.
    int id;
    // Worked case: private_group_num1 and num1_oval exist but private_group_num2 does not. id is
    // set to R.id.private_group_num2, its lookup returns null, and the break skips the rest. The
    // exception names private_group_num2, and the later views are never looked up.
    missingId: {
      id = R.id.private_group_num1;
      TextView privateGroupNum1 = rootView.findViewById(id);
      if (privateGroupNum1 == null) {
        break missingId;
      }

      id = R.id.private_group_num1_oval;
      ImageView privateGroupNum1Oval = rootView.findViewById(id);
      if (privateGroupNum1Oval == null) {
        break missingId;
      }

      id = R.id.private_group_num2;
      TextView privateGroupNum2 = rootView.findViewById(id);
      if (privateGroupNum2 == null) {
        break missingId;
      }

      id = R.id.private_group_num2_oval;
      ImageView privateGroupNum2Oval = rootView.findViewById(id);
      if (privateGroupNum2Oval == null) {
        break missingId;
      }

      id = R.id.private_group_num3;
      TextView privateGroupNum3 = rootView.findViewById(id);
      if (privateGroupNum3 == null) {
        break missingId;
      }

      id = R.id.private_group_num3_oval;
      ImageView privateGroupNum3Oval = rootView.findViewById(id);
      if (privateGroupNum3Oval == null) {
        break missingId;
      }

      id = R.id.private_group_num4;
      TextView privateGroupNum4 = rootView.findViewById(id);
      if (privateGroupNum4 == null) {
        break missingId;
      }

      id = R.id.private_group_num4_oval;
      ImageView privateGroupNum4Oval = rootView.findViewById(id);
      if (privateGroupNum4Oval == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast needs the layout root to be a
      // LinearLayout.
      return new PrivateGroupInputNumBinding((LinearLayout) rootView, privateGroupNum1, privateGroupNum1Oval, privateGroupNum2, privateGroupNum2Oval, privateGroupNum3, privateGroupNum3Oval, privateGroupNum4, privateGroupNum4Oval);
    }
    // getResourceName turns the int ID back into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
