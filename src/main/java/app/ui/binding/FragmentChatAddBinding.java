/*
 * Gives typed access to a constraint-layout root holding a RecyclerView and a PageIndicatorView
 * from fragment_chat_add. The inflate overloads create the tree and hand its root to bind. bind
 * resolves the two children by id and either returns a holder or throws with the name of the first
 * id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.mmp2.R;

public final class FragmentChatAddBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by chat_add_recycler; the holder only exposes it, so adapter and layout manager setup
   * happens elsewhere.
   */
  @NonNull
  public final RecyclerView chatAddRecycler;

  @NonNull
  public final PageIndicatorView pageIndicator;

  /**
   * Keeps whatever it is given without checks; bind is what guarantees non-null children.
   */
  public FragmentChatAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView chatAddRecycler, @NonNull PageIndicatorView pageIndicator) {
    this.rootView = rootView;
    this.chatAddRecycler = chatAddRecycler;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only contributes layout params; attachment happens
    // in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatAddBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labeled block makes every failed lookup jump to the throw with id still naming the view
    // that was missing.
    missingId: {
      id = R.id.chat_add_recycler;
      RecyclerView chatAddRecycler = rootView.findViewById(id);
      if (chatAddRecycler == null) {
        break missingId;
      }

      // The id is pageIndicatorView while the field is pageIndicator, so the layout must declare
      // the former for this lookup to succeed.
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      return new FragmentChatAddBinding((ConstraintLayout) rootView, chatAddRecycler, pageIndicator);
    }
    // Example: with the recycler present and pageIndicatorView absent, id holds
    // R.id.pageIndicatorView and its resource name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
