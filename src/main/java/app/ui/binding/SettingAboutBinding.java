package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;
import com.drarezo.widget.SettingOptionView;

public final class SettingAboutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView copyRight;

  @NonNull
  public final ImageView icon;

  /**
   * The layout must declare SettingOptionView, or a subclass of it, under introduce; any other
   * class makes bind throw ClassCastException.
   */
  @NonNull
  public final SettingOptionView introduce;

  @NonNull
  public final TextView name;

  @NonNull
  public final SettingOptionView update;

  @NonNull
  public final TextView version;

  /**
   * Stores the views as given. Three TextViews and two SettingOptionViews share types here, so a
   * swapped argument still compiles; bind passes them in field order.
   */
  public SettingAboutBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout container,
      @NonNull TextView copyRight, @NonNull ImageView icon, @NonNull SettingOptionView introduce,
      @NonNull TextView name, @NonNull SettingOptionView update, @NonNull TextView version) {
    this.root = root;
    this.container = container;
    this.copyRight = copyRight;
    this.icon = icon;
    this.introduce = introduce;
    this.name = name;
    this.update = update;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the page root stays unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is qualified with com.branoro.mmp2.R because the unqualified R in this file is
    // com.exmidea.R.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.activity_setting_about, parent, false);
    // When attachToParent is true, parent must be non-null; the root is added through addView
    // because inflate was told not to attach it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAboutBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // Only container resolves through the imported com.exmidea.R. icon uses butterknife.R, and
      // the rest use com.branoro.mmp2.R.
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.copy_right;
      TextView copyRight = rootView.findViewById(id);
      if (copyRight == null) {
        break missingId;
      }

      // The icon on this page must carry the integer that butterknife.R.id.icon holds, not the one
      // in com.branoro.mmp2.R.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.introduce;
      SettingOptionView introduce = rootView.findViewById(id);
      if (introduce == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // update is assigned as a SettingOptionView, like introduce. A view of another class under
      // this id throws ClassCastException instead of the missing-id error.
      id = com.branoro.mmp2.R.id.update;
      SettingOptionView update = rootView.findViewById(id);
      if (update == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // The root is cast unchecked, so a top view that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SettingAboutBinding((ConstraintLayout) rootView, container, copyRight, icon,
          introduce, name, update, version);
    }
    // id holds the lookup that broke out, for example version if only the last view is absent, and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
