/*
 * Wraps a feedback form layout: a text input, a word count label, a list and a commit button
 * inside a scrolling root. Inflation goes through bind, which finds four children by id and takes
 * the root itself as the scroll view, so rootView and scrollView refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class FeedbackBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final McButton commitButton;

  @NonNull
  public final EditText inputFeedback;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView wordCount;

  public FeedbackBinding(@NonNull ScrollView rootView, @NonNull McButton commitButton,
      @NonNull EditText inputFeedback, @NonNull RecyclerView recyclerView,
      @NonNull ScrollView scrollView, @NonNull TextView wordCount) {
    this.rootView = rootView;
    this.commitButton = commitButton;
    this.inputFeedback = inputFeedback;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.wordCount = wordCount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.commit;
      McButton commitButton = rootView.findViewById(R.id.commit);
      if (commitButton == null) {
        break missingId;
      }

      id = R.id.input_feedback;
      EditText inputFeedback = rootView.findViewById(R.id.input_feedback);
      if (inputFeedback == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      // The scroll view is the root itself, so it needs no lookup and records no id; it can never
      // trigger the missing-view error, only a ClassCastException if the root is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.word_count;
      TextView wordCount = rootView.findViewById(R.id.word_count);
      if (wordCount == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, so both ScrollView arguments are the same
      // instance.
      return new FeedbackBinding((ScrollView) rootView, commitButton, inputFeedback, recyclerView,
          scrollView, wordCount);
    }
    // id holds whichever lookup last ran; for example, it is R.id.word_count when only the word
    // count view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
