/*
 * Holds typed references to the translation area's error text, done label, progress bar, progress
 * tips and link-capable result text. Unlike the detached-inflate pattern, inflate adds the
 * layout's content straight into a required parent and then binds that parent, so getRoot returns
 * the parent rather than a newly created view. bind finds each of the five children by ID and
 * throws, naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.textview.McLinkTextView;
import com.branoro.mmp2.R;

public final class ChatTranslateContentBinding implements ViewBinding {
  /**
   * When built through inflate, this is the parent container that was passed in, not a view
   * created by inflation.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final AppCompatTextView translateDone;

  @NonNull
  public final ProgressBar translateProgress;

  @NonNull
  public final AppCompatTextView translateProgressTips;

  @NonNull
  public final McLinkTextView translateText;

  public ChatTranslateContentBinding(@NonNull View rootView,
      @NonNull AppCompatTextView errorText, @NonNull AppCompatTextView translateDone,
      @NonNull ProgressBar translateProgress, @NonNull AppCompatTextView translateProgressTips,
      @NonNull McLinkTextView translateText) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.translateDone = translateDone;
    this.translateProgress = translateProgress;
    this.translateProgressTips = translateProgressTips;
    this.translateText = translateText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTranslateContentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // Leaving this block by break skips the return, so the code after it runs only with id set to
    // the first lookup that returned null.
    missingId:  {
      final AppCompatTextView errorText = rootView.findViewById(R.id.error_text);
      if (errorText == null) {
        id = R.id.error_text;
        break missingId;
      }

      final AppCompatTextView translateDone = rootView.findViewById(R.id.translate_done);
      if (translateDone == null) {
        id = R.id.translate_done;
        break missingId;
      }

      final ProgressBar translateProgress = rootView.findViewById(R.id.translate_progress);
      if (translateProgress == null) {
        id = R.id.translate_progress;
        break missingId;
      }

      final AppCompatTextView translateProgressTips = rootView.findViewById(R.id.translate_progress_tips);
      if (translateProgressTips == null) {
        id = R.id.translate_progress_tips;
        break missingId;
      }

      final McLinkTextView translateText = rootView.findViewById(R.id.translate_text);
      if (translateText == null) {
        id = R.id.translate_text;
        break missingId;
      }

      // No cast of the root is needed because rootView is kept as a plain View.
      return new ChatTranslateContentBinding(rootView, errorText, translateDone, translateProgress,
          translateProgressTips, translateText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatTranslateContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a message naming the argument, since inflating without a parent would leave
    // bind nothing to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater adds the inflated content to parent,
    // which is why parent itself is bound next.
    inflater.inflate(R.layout.p_session_chat_translate_content, parent);
    return bind(parent);
  }
}
