/*
 * Collects the activity_my_state views into one object: a NestedScrollView root, four McButton
 * fields, a ChatEditText input and an AppCompatTextView sizeText. Both inflate overloads create
 * the layout and delegate to bind, which checks the six ids in name order and returns a binding
 * only when all are present, otherwise throwing with the first missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.ChatEditText;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

/**
 * 我的状态
 */
public final class MyStateBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView root;

  @NonNull
  public final McButton businessButton;

  @NonNull
  public final ChatEditText inputText;

  @NonNull
  public final McButton meetButton;

  @NonNull
  public final AppCompatTextView sizeText;

  @NonNull
  public final McButton vacationButton;

  @NonNull
  public final McButton workButton;

  /**
   * Stores the given views as they are without any checks; bind is the path that makes sure each
   * one was found.
   */
  public MyStateBinding(@NonNull NestedScrollView root, @NonNull McButton businessButton,
      @NonNull ChatEditText inputText, @NonNull McButton meetButton,
      @NonNull AppCompatTextView sizeText, @NonNull McButton vacationButton,
      @NonNull McButton workButton) {
    this.root = root;
    this.businessButton = businessButton;
    this.inputText = inputText;
    this.meetButton = meetButton;
    this.sizeText = sizeText;
    this.vacationButton = vacationButton;
    this.workButton = workButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static MyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false in this call so the returned View is the NestedScrollView itself, which bind
    // casts; passing true would return the parent instead and the cast in bind would fail unless
    // the parent were a NestedScrollView.
    View root = inflater.inflate(R.layout.activity_my_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyStateBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Example: if state_size is absent, the three earlier lookups succeed, id becomes
    // R.id.state_size, the break skips state_vacation and state_work, and the exception names
    // state_size.
    missingId: {
      id = R.id.state_business;
      McButton businessButton = rootView.findViewById(R.id.state_business);
      if (businessButton == null) {
        break missingId;
      }

      id = R.id.state_input;
      ChatEditText inputText = rootView.findViewById(R.id.state_input);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.state_meet;
      McButton meetButton = rootView.findViewById(R.id.state_meet);
      if (meetButton == null) {
        break missingId;
      }

      id = R.id.state_size;
      AppCompatTextView sizeText = rootView.findViewById(R.id.state_size);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.state_vacation;
      McButton vacationButton = rootView.findViewById(R.id.state_vacation);
      if (vacationButton == null) {
        break missingId;
      }

      id = R.id.state_work;
      McButton workButton = rootView.findViewById(R.id.state_work);
      if (workButton == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; any other root type fails this cast.
      return new MyStateBinding((NestedScrollView) rootView, businessButton, inputText, meetButton,
          sizeText, vacationButton, workButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
