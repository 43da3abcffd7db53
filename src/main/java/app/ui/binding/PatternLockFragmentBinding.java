/*
 * Holds references into an inflated layout with a RelativeLayout root: a cancel TextView, two
 * PatternLockView instances and a message TextView. The layout and three ids are read from a fully
 * qualified R class, while cancel uses the imported one, and findViewById matches them as plain
 * integers. bind checks them in field order, throws on the first absent id and otherwise stores
 * all views in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.andrognito.patternlockview.PatternLockView;
import com.exmidea.R;

public final class PatternLockFragmentBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final TextView patternLockViewMsg;

  @NonNull
  public final PatternLockView patternPreView;

  public PatternLockFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull PatternLockView patternLockView, @NonNull TextView patternLockViewMsg,
      @NonNull PatternLockView patternPreView) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.patternLockView = patternLockView;
    this.patternLockViewMsg = patternLockViewMsg;
    this.patternPreView = patternPreView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternLockFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternLockFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for LayoutParams only; attachment is left to addView,
    // which needs a non-null parent.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.fragment_pattern_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternLockFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // id is set before every search, so the exception below names whichever view broke out of this
    // block.
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      // Both PatternLockView fields share one type, so only their distinct ids keep them apart;
      // swapping the ids here would swap the two fields.
      id = com.branoro.mmp2.R.id.patter_lock_view;
      PatternLockView patternLockView = rootView.findViewById(id);
      if (patternLockView == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.patter_lock_view_msg;
      TextView patternLockViewMsg = rootView.findViewById(id);
      if (patternLockViewMsg == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.pattern_pre;
      PatternLockView patternPreView = rootView.findViewById(id);
      if (patternPreView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even when all four children
      // were found.
      return new PatternLockFragmentBinding((RelativeLayout) rootView, cancel, patternLockView,
          patternLockViewMsg, patternPreView);
    }
    // Builds the message from the id's resource name; an id unknown to these resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
