/*
 * Holds the views of the login input panel: username and password fields, a clear button for each,
 * a show-password button, two underlines and the login button. inflate builds the panel from its
 * layout, and bind checks eight child IDs and throws on the first one absent, so code that uses
 * these fields can rely on all of them being present. The root LinearLayout is exposed twice, as
 * rootView and as inputLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class LoginInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final McButton loginButton;

  /**
   * Same object as rootView, so changes made through either field affect the same LinearLayout.
   */
  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final ImageButton passwordClearButton;

  @NonNull
  public final ImageButton passwordShowButton;

  @NonNull
  public final ImageButton userClearButton;

  @NonNull
  public final TextInputEditText usernameEditText;

  /**
   * Typed only as View, so any widget with this ID passes the check, and only plain View methods
   * are available without a cast.
   */
  @NonNull
  public final View passwordUnderline;

  @NonNull
  public final View usernameUnderline;

  public LoginInputBinding(@NonNull LinearLayout rootView, @NonNull McButton loginButton,
      @NonNull LinearLayout inputLayout, @NonNull TextInputEditText passwordEditText,
      @NonNull ImageButton passwordClearButton, @NonNull ImageButton passwordShowButton,
      @NonNull ImageButton userClearButton, @NonNull TextInputEditText usernameEditText,
      @NonNull View passwordUnderline, @NonNull View usernameUnderline) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.inputLayout = inputLayout;
    this.passwordEditText = passwordEditText;
    this.passwordClearButton = passwordClearButton;
    this.passwordShowButton = passwordShowButton;
    this.userClearButton = userClearButton;
    this.usernameEditText = usernameEditText;
    this.passwordUnderline = passwordUnderline;
    this.usernameUnderline = usernameUnderline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_start_login_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The login button is checked first; when it is missing, the message names the login ID and
      // no other lookup runs.
      id = R.id.login;
      McButton loginButton = rootView.findViewById(R.id.login);
      if (loginButton == null) {
        break missingId;
      }

      // Sits between lookups but needs no check because it is a cast of the root, which throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout inputLayout = (LinearLayout) rootView;

      id = R.id.login_password_et;
      // No explicit cast is needed because findViewById is generic; a view of another type under
      // this ID fails with ClassCastException at this assignment.
      TextInputEditText passwordEditText = rootView.findViewById(R.id.login_password_et);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.login_pwd_clear;
      ImageButton passwordClearButton = rootView.findViewById(R.id.login_pwd_clear);
      if (passwordClearButton == null) {
        break missingId;
      }

      id = R.id.login_pwd_show;
      ImageButton passwordShowButton = rootView.findViewById(R.id.login_pwd_show);
      if (passwordShowButton == null) {
        break missingId;
      }

      id = R.id.login_user_clear;
      ImageButton userClearButton = rootView.findViewById(R.id.login_user_clear);
      if (userClearButton == null) {
        break missingId;
      }

      id = R.id.login_username_et;
      TextInputEditText usernameEditText = rootView.findViewById(R.id.login_username_et);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.password_underline;
      View passwordUnderline = rootView.findViewById(R.id.password_underline);
      if (passwordUnderline == null) {
        break missingId;
      }

      id = R.id.username_underline;
      View usernameUnderline = rootView.findViewById(R.id.username_underline);
      if (usernameUnderline == null) {
        break missingId;
      }

      // Every argument is a non-null local, and inputLayout and rootView refer to the same
      // LinearLayout.
      return new LoginInputBinding((LinearLayout) rootView, loginButton, inputLayout,
          passwordEditText, passwordClearButton, passwordShowButton, userClearButton,
          usernameEditText, passwordUnderline, usernameUnderline);
    }
    // For example, a layout lacking login_user_clear stops bind after the show button check and
    // names that ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
