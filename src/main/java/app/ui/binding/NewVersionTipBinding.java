/*
 * Binds the view_app_new_version_tip layout: a RelativeLayout root with a background image, two
 * McButton actions and several text views. bind resolves eight child ids in fixed order, three of
 * them through R classes other than the app's own. It returns an instance only when all eight are
 * present, and otherwise throws, naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class NewVersionTipBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final McButton cancelButton;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView tipsTop;

  @NonNull
  public final McButton okButton;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView versionText;

  public NewVersionTipBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull McButton cancelButton, @NonNull TextView content, @NonNull TextView tipsTop,
      @NonNull McButton okButton, @NonNull TextView tips, @NonNull TextView title,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.background = background;
    this.cancelButton = cancelButton;
    this.content = content;
    this.tipsTop = tipsTop;
    this.okButton = okButton;
    this.tips = tips;
    this.title = title;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewVersionTipBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for error reporting, because the first null ends the block. With both tips and
    // version_tv absent, the exception names tips, and version_tv is never looked up.
    missingId: {
      id = R.id.bg;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      McButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // content, tips and title are read from other R classes. The lookup matches purely on the
      // integer, so the layout's views must carry those same ids, or bind stops at the first one
      // that is missing.
      id = com.exmidea.R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dialog_tips_top;
      TextView tipsTop = rootView.findViewById(id);
      if (tipsTop == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      McButton okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = com.exmidea.R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      return new NewVersionTipBinding((RelativeLayout) rootView, background, cancelButton, content,
          tipsTop, okButton, tips, title, versionText);
    }
    // This is reached only through a break, after the failed lookup set id. getResourceName
    // resolves id against rootView's resources, giving a qualified name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static NewVersionTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewVersionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets parent supply layout params for the root
    // without attaching it.
    View root = inflater.inflate(R.layout.view_app_new_version_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
