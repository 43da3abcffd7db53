/*
 * Binds the backup login screen, whose root is a ScrollView containing EditText inputs, image
 * buttons, a Button, nested layouts and text views. inflate creates the tree from the
 * activity_login_bak layout and hands the root to bind. bind looks up twenty-five child views in a
 * fixed order, stores the root a second time as loginScrollView, and builds an instance from all
 * twenty-seven references. The lookup stops at the first absent ID and throws with that ID's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class LoginBakActivityBinding implements ViewBinding {
  /**
   * The same object as loginScrollView, because bind passes the one cast root into both
   * constructor parameters.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout codeLayout;

  /**
   * The only FrameLayout among the looked-up children; the result of findViewById is cast on
   * assignment, so a view of another class under this ID throws ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutSafeFirstClose;

  @NonNull
  public final LinearLayout layoutSafeFirstRecognize;

  @NonNull
  public final LinearLayout layoutSafeOpenFace;

  @NonNull
  public final LinearLayout layoutSafeOpenGesture;

  @NonNull
  public final LinearLayout layoutSafeOpenVoice;

  @NonNull
  public final Button login;

  @NonNull
  public final TextView loginCannot;

  @NonNull
  public final ImageButton loginCodeClear;

  @NonNull
  public final EditText loginCodeEt;

  @NonNull
  public final TextView loginForgetPassword;

  @NonNull
  public final LinearLayout loginHrefCenter;

  @NonNull
  public final LinearLayout loginHrefLeft;

  @NonNull
  public final LinearLayout loginHrefRight;

  @NonNull
  public final ImageView loginImgCode;

  @NonNull
  public final TextView loginLanguage;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final EditText loginPasswordEt;

  @NonNull
  public final ImageButton loginPwdClear;

  @NonNull
  public final ImageButton loginPwdShow;

  /**
   * Not found by ID: bind assigns the root view itself here, so when built by bind this field and
   * rootView are the same ScrollView.
   */
  @NonNull
  public final ScrollView loginScrollView;

  @NonNull
  public final ImageButton loginUserClear;

  @NonNull
  public final EditText loginUsernameEt;

  @NonNull
  public final TextView tvFirstRecognizeSkip;

  @NonNull
  public final TextView tvGestureTips;

  @NonNull
  public final TextView version;

  public LoginBakActivityBinding(@NonNull ScrollView rootView, @NonNull LinearLayout codeLayout,
      @NonNull FrameLayout layoutSafeFirstClose,
      @NonNull LinearLayout layoutSafeFirstRecognize, @NonNull LinearLayout layoutSafeOpenFace,
      @NonNull LinearLayout layoutSafeOpenGesture, @NonNull LinearLayout layoutSafeOpenVoice,
      @NonNull Button login, @NonNull TextView loginCannot, @NonNull ImageButton loginCodeClear,
      @NonNull EditText loginCodeEt, @NonNull TextView loginForgetPassword,
      @NonNull LinearLayout loginHrefCenter, @NonNull LinearLayout loginHrefLeft,
      @NonNull LinearLayout loginHrefRight, @NonNull ImageView loginImgCode,
      @NonNull TextView loginLanguage, @NonNull ImageView loginLogo,
      @NonNull EditText loginPasswordEt, @NonNull ImageButton loginPwdClear,
      @NonNull ImageButton loginPwdShow, @NonNull ScrollView loginScrollView,
      @NonNull ImageButton loginUserClear, @NonNull EditText loginUsernameEt,
      @NonNull TextView tvFirstRecognizeSkip, @NonNull TextView tvGestureTips,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.codeLayout = codeLayout;
    this.layoutSafeFirstClose = layoutSafeFirstClose;
    this.layoutSafeFirstRecognize = layoutSafeFirstRecognize;
    this.layoutSafeOpenFace = layoutSafeOpenFace;
    this.layoutSafeOpenGesture = layoutSafeOpenGesture;
    this.layoutSafeOpenVoice = layoutSafeOpenVoice;
    this.login = login;
    this.loginCannot = loginCannot;
    this.loginCodeClear = loginCodeClear;
    this.loginCodeEt = loginCodeEt;
    this.loginForgetPassword = loginForgetPassword;
    this.loginHrefCenter = loginHrefCenter;
    this.loginHrefLeft = loginHrefLeft;
    this.loginHrefRight = loginHrefRight;
    this.loginImgCode = loginImgCode;
    this.loginLanguage = loginLanguage;
    this.loginLogo = loginLogo;
    this.loginPasswordEt = loginPasswordEt;
    this.loginPwdClear = loginPwdClear;
    this.loginPwdShow = loginPwdShow;
    this.loginScrollView = loginScrollView;
    this.loginUserClear = loginUserClear;
    this.loginUsernameEt = loginUsernameEt;
    this.tvFirstRecognizeSkip = tvFirstRecognizeSkip;
    this.tvGestureTips = tvGestureTips;
    this.version = version;
  }

  /**
   * Returns the ScrollView that bind received, the same object as loginScrollView; this is what a
   * caller passes on to show the whole screen.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBakActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container: it delegates with a null parent and no
    // attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBakActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root by hand below, so a true attachToParent
    // needs a non-null parent; when a parent is given, the inflater still uses it to build the
    // root's layout params.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.activity_login_bak, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated view and checks it against the same twenty-five IDs that
   * inflate's layout is expected to contain.
   */
  @NonNull
  public static LoginBakActivityBinding bind(@NonNull View rootView) {
    // Overwritten before every findViewById, so on a break it identifies the lookup that returned
    // null.
    int id;
    missingId: {
      // This constant comes from the R class imported at the top of the file, while the lookups
      // after it name the other R class in full; either way the view is found only if the constant
      // matches the ID used in the inflated layout.
      id = R.id.code_layout;
      LinearLayout codeLayout = rootView.findViewById(id);
      if (codeLayout == null) {
        break missingId;
      }

      // The lookups run in field order, so when several views are absent the exception always
      // names the earliest one in this sequence, not every missing ID.
      id = com.branoro.mmp2.R.id.layout_safe_first_close;
      FrameLayout layoutSafeFirstClose = rootView.findViewById(id);
      if (layoutSafeFirstClose == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.layout_safe_first_recognize;
      LinearLayout layoutSafeFirstRecognize = rootView.findViewById(id);
      if (layoutSafeFirstRecognize == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.layout_safe_open_face;
      LinearLayout layoutSafeOpenFace = rootView.findViewById(id);
      if (layoutSafeOpenFace == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.layout_safe_open_gesture;
      LinearLayout layoutSafeOpenGesture = rootView.findViewById(id);
      if (layoutSafeOpenGesture == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.layout_safe_open_voice;
      LinearLayout layoutSafeOpenVoice = rootView.findViewById(id);
      if (layoutSafeOpenVoice == null) {
        break missingId;
      }

      // findViewById searches the root and all its descendants, so an ID placed anywhere in the
      // tree, including on the root itself, satisfies the check.
      id = com.branoro.mmp2.R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      // The field is named loginCannot but the resource entry is login_can_not; a failure message
      // shows the resource entry name.
      id = com.branoro.mmp2.R.id.login_can_not;
      TextView loginCannot = rootView.findViewById(id);
      if (loginCannot == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_code_clear;
      ImageButton loginCodeClear = rootView.findViewById(id);
      if (loginCodeClear == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_code_et;
      EditText loginCodeEt = rootView.findViewById(id);
      if (loginCodeEt == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_forget_password;
      TextView loginForgetPassword = rootView.findViewById(id);
      if (loginForgetPassword == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_href_center;
      LinearLayout loginHrefCenter = rootView.findViewById(id);
      if (loginHrefCenter == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_href_left;
      LinearLayout loginHrefLeft = rootView.findViewById(id);
      if (loginHrefLeft == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_href_right;
      LinearLayout loginHrefRight = rootView.findViewById(id);
      if (loginHrefRight == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_img_code;
      ImageView loginImgCode = rootView.findViewById(id);
      if (loginImgCode == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_language;
      TextView loginLanguage = rootView.findViewById(id);
      if (loginLanguage == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_logo;
      ImageView loginLogo = rootView.findViewById(id);
      if (loginLogo == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_password_et;
      EditText loginPasswordEt = rootView.findViewById(id);
      if (loginPasswordEt == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_pwd_clear;
      ImageButton loginPwdClear = rootView.findViewById(id);
      if (loginPwdClear == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_pwd_show;
      ImageButton loginPwdShow = rootView.findViewById(id);
      if (loginPwdShow == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, before the remaining checks, so a root that
      // is not a ScrollView throws ClassCastException even if one of the later IDs is also
      // missing.
      ScrollView loginScrollView = (ScrollView) rootView;

      // Lookups resume after the root cast, and a failure from here on still reports the missing
      // ID through the shared path below.
      id = com.branoro.mmp2.R.id.login_user_clear;
      ImageButton loginUserClear = rootView.findViewById(id);
      if (loginUserClear == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.login_username_et;
      EditText loginUsernameEt = rootView.findViewById(id);
      if (loginUsernameEt == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.tv_first_recognize_skip;
      TextView tvFirstRecognizeSkip = rootView.findViewById(id);
      if (tvFirstRecognizeSkip == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.tv_gesture_tips;
      TextView tvGestureTips = rootView.findViewById(id);
      if (tvGestureTips == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root is passed twice, once as rootView and
      // again as loginScrollView.
      return new LoginBakActivityBinding((ScrollView) rootView, codeLayout,
          layoutSafeFirstClose, layoutSafeFirstRecognize, layoutSafeOpenFace,
          layoutSafeOpenGesture, layoutSafeOpenVoice, login, loginCannot, loginCodeClear,
          loginCodeEt, loginForgetPassword, loginHrefCenter, loginHrefLeft, loginHrefRight,
          loginImgCode, loginLanguage, loginLogo, loginPasswordEt, loginPwdClear, loginPwdShow,
          loginScrollView, loginUserClear, loginUsernameEt, tvFirstRecognizeSkip, tvGestureTips,
          version);
    }
    // id still holds the constant of the failed lookup; getResourceName turns it into
    // package:type/entry form, or throws Resources.NotFoundException if that constant is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so bind never returns an instance with a null
    // field, and the failure surfaces here instead of at the first later use of that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
