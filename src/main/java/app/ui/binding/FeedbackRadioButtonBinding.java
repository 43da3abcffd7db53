/*
 * Wraps a layout whose root view is itself a RadioButton, so root and button refer to the same
 * object and bind does no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * 我的 - 意见反馈 - 单选按钮
 */
public final class FeedbackRadioButtonBinding implements ViewBinding {
  @NonNull
  public final RadioButton root;

  @NonNull
  public final RadioButton button;

  public FeedbackRadioButtonBinding(@NonNull RadioButton root, @NonNull RadioButton button) {
    this.root = root;
    this.button = button;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return root;
  }

  @NonNull
  public static FeedbackRadioButtonBinding bind(@NonNull View rootView) {
    // Java casts accept null, so without this check a null root would pass both casts and be
    // stored in both fields. The check throws with the message rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not a RadioButton.
    RadioButton button = (RadioButton) rootView;

    return new FeedbackRadioButtonBinding((RadioButton) rootView, button);
  }

  @NonNull
  public static FeedbackRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_me_feedback_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
