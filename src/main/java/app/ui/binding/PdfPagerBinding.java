/*
 * Binds the p_session_activity_pdf_pager layout, whose FrameLayout root holds a title TextView and
 * a PdfRecyclerView. inflate builds the tree and passes it to bind. bind finds document_title and
 * then recycle_view, throwing NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.viewer.PdfRecyclerView;
import com.branoro.mmp2.R;

public final class PdfPagerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView documentTitle;

  @NonNull
  public final PdfRecyclerView recycleView;

  public PdfPagerBinding(@NonNull FrameLayout rootView, @NonNull TextView documentTitle,
      @NonNull PdfRecyclerView recycleView) {
    this.rootView = rootView;
    this.documentTitle = documentTitle;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so a non-null parent still supplies layout parameters. Attaching
    // happens through addView only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.p_session_activity_pdf_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.document_title;
      TextView documentTitle = rootView.findViewById(id);
      if (documentTitle == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      // The target type comes from the variable, so a view with this ID that is not a
      // PdfRecyclerView throws ClassCastException here.
      PdfRecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      return new PdfPagerBinding((FrameLayout) rootView, documentTitle, recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
