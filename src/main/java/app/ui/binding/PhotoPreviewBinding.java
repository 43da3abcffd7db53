/*
 * Binds the p_favorites_activity_photo_preview layout: a ConstraintLayout root with an edit
 * ImageView, a McButton, a BigImageView, an ImageOptionButton and a ProgressBar. bind looks up
 * these five children by ID and also stores the root a second time as rootContainer. inflate
 * builds the tree and delegates to bind. A missing child ends bind with NullPointerException
 * naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.session.widget.biv.view.BigImageView;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class PhotoPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionEdit;

  /**
   * Refers to the same object as rootView. It comes from casting the root, not from an ID lookup.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final McButton downloadBtn;

  @NonNull
  public final BigImageView imageView;

  @NonNull
  public final ImageOptionButton moreBtn;

  @NonNull
  public final ProgressBar progressBar;

  public PhotoPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView actionEdit,
      @NonNull ConstraintLayout rootContainer, @NonNull McButton downloadBtn,
      @NonNull BigImageView imageView, @NonNull ImageOptionButton moreBtn,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionEdit = actionEdit;
    this.rootContainer = rootContainer;
    this.downloadBtn = downloadBtn;
    this.imageView = imageView;
    this.moreBtn = moreBtn;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false, so a given parent only supplies layout parameters, then
   * attaches the root with addView when requested. Attaching requires a non-null parent.
   */
  @NonNull
  public static PhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_favorites_activity_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_edit;
      ImageView actionEdit = rootView.findViewById(id);
      if (actionEdit == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a ConstraintLayout but does contain
      // action_edit throws ClassCastException here, before download_btn and the rest are checked.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.download_btn;
      McButton downloadBtn = rootView.findViewById(id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.image_view;
      BigImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageOptionButton moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new PhotoPreviewBinding((ConstraintLayout) rootView, actionEdit, rootContainer,
          downloadBtn, imageView, moreBtn, progressBar);
    }
    // For example, if progress_bar is missing, the four earlier lookups succeed and id is
    // R.id.progress_bar. getResourceName turns that ID into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
