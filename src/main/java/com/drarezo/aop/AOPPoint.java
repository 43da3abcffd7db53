/*
 * Holds AspectJ pointcut expressions for app events, together with the empty static methods those
 * expressions match, so a call such as showInMain serves as a hook for advice. loginOut and
 * loginSuccess call MainAspect directly and pass it a join point built from static parts that the
 * class initializer prepares.
 */
package com.drarezo.aop;

import android.app.Activity;

import app.aop.MainAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AOPPoint {

  public static final String ON_LOGIN_OUT = "execution(* com.drarezo.aop.AOPPoint.loginOut(..))";

  public static final String ON_LOGIN_SUCCESS = "execution(* com.drarezo.aop.AOPPoint.loginSuccess(..))";

  /**
   * 进入首页
   */
  public static final String ON_SHOW_MAIN = "execution(* com.drarezo.aop.AOPPoint.showInMain(..))";

  /**
   * 进入聊天首页
   */
  public static final String ON_SHOW_IN_CHAT = "execution(* com.drarezo.aop.AOPPoint.showInChat(..))";

  /**
   * Unlike the AOPPoint hooks, this expression and ON_APP_CREATE match methods in other classes.
   */
  public static final String ON_FOUND_VISIBLE = "execution(* com.drarezo.found.fragment.FoundListFragment.setUserVisibleHint(..))";

  public static final String GET_USER_INFO_SUCCESS = "execution(* com.drarezo.aop.AOPPoint.getUserInfoSuccess(..))";

  public static final String ON_APP_CREATE = "execution(* com.branoro.ConnectApplication.onCreate(..))";

  public static JoinPoint.StaticPart ajc$tjp_0 = null;
  public static JoinPoint.StaticPart ajc$tjp_1 = null;

  static {
    // The static parts must exist before loginOut or loginSuccess builds a join point from them,
    // so they are created when the class loads.
    ajc$preClinit();
  }

  public static void ajc$preClinit() {
    Factory factory = new Factory("AOPPoint.java", AOPPoint.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "loginOut", "com.drarezo.aop.AOPPoint", "", "", "", "void"), 63);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "loginSuccess", "com.drarezo.aop.AOPPoint", "", "", "", "void"), 67);
  }


  /**
   * The body is empty; the call itself is what ON_SHOW_MAIN matches.
   */
  public static void showInMain(Activity activity) {

  }

  public static void showInChat(Activity activity) {

  }


  public static void getUserInfoSuccess(AOPUserInfo aopUserInfo) {

  }

  public static void loginOut() {
    // The join point carries no this or target object, because loginOut is static.
    MainAspect.aspectOf().cleanupOnLogout(Factory.makeJP(ajc$tjp_0, null, null));
  }

  public static void loginSuccess() {
    MainAspect.aspectOf().startTrackingOnLogin(Factory.makeJP(ajc$tjp_1, null, null));
  }


}
