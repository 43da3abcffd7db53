/*
 * Resolves branding resources such as logos, hints, share text and splash text by name at run
 * time. An app build can therefore override one by defining the name that the lookup tries first.
 * Each getter tries a preferred name, then one or two fallback names, and returns the first id
 * found. Resources.getIdentifier returns 0 for a missing name, so 0 comes back when no candidate
 * exists. The two platform flags return constants.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.commonui.CommonApplication;

public class DiffBean {

    /**
     * Created eagerly when the class loads, so CommonApplication.getApp() must already return the
     * application before anything touches DiffBean.
     */
    public static DiffBean instance = new DiffBean();


    public String packageName;
    public Resources resources;

    public DiffBean() {
        Context context = CommonApplication.getApp().getBaseContext();
        resources = (context).getResources();
        packageName = (context).getPackageName();
    }


    public static DiffBean getInstance() {
        return instance;
    }


    /**
     * 是否是测试用的五期平台
     */
    @Deprecated
    public boolean isMission5() {
        return true;
    }

    /**
     * 是否是公有云SaaS版本
     */
    public boolean isSaasVersion() {
        return false;
    }


    public int getAboutLogo() {

        // Tries about_logo first, then ic_launcher.
        int about_logo = resources.getIdentifier("about_logo", "drawable", packageName);
        if (about_logo == 0) {
            about_logo = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }
        return about_logo;
    }

    public int getLoginLogo() {
        // Falls back in three steps: mc_ic_login_logo, then login_logo, then ic_launcher. A later
        // name is looked up only when every earlier lookup returned 0.
        int login_logo = resources.getIdentifier("mc_ic_login_logo", "drawable", packageName);
        if (login_logo == 0) {
            login_logo = resources.getIdentifier("login_logo", "drawable", packageName);
        }
        if (login_logo == 0) {
            login_logo = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }

        return login_logo;
    }

    public int getLoginPasswordHint() {
        int login_password_hint = resources.getIdentifier("login_password_hint", "string", packageName);
        if (login_password_hint == 0) {
            login_password_hint = resources.getIdentifier("login_input_password", "string", packageName);
        }

        return login_password_hint;
    }

    public int getLoginUsernameHint() {
        int login_username_hint = resources.getIdentifier("login_username_hint", "string", packageName);
        if (login_username_hint == 0) {
            login_username_hint = resources.getIdentifier("login_input_account", "string", packageName);
        }
        return login_username_hint;
    }


    public int getShareAppIcon() {
        int share_app_icon = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (share_app_icon == 0) {
            share_app_icon = resources.getIdentifier("mc_ic_share_into_meixin", "drawable", packageName);
        }
        return share_app_icon;
    }

    /**
     * Unlike the no-argument overload, this one uses the caller's id as the fallback. It returns
     * that id unchanged, even if it is 0, whenever share_app_icon is absent.
     */
    public int getShareAppIcon(int defaultIcon) {
        int share_app_icon = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (share_app_icon == 0) {
            share_app_icon = defaultIcon;
        }
        return share_app_icon;
    }

    public int getShareAppText() {
        int share_app_text = resources.getIdentifier("share_app_text", "string", packageName);
        if (share_app_text == 0) {
            share_app_text = resources.getIdentifier("mc_share_to_mc", "string", packageName);
        }
        return share_app_text;
    }

    public int getSplashLogo() {
        int splash_logo = resources.getIdentifier("splash_logo", "drawable", packageName);
        if (splash_logo == 0) {
            splash_logo = resources.getIdentifier("mc_ic_splash_logo", "drawable", packageName);
        }
        return splash_logo;
    }

    /**
     * Falls back to the string named connect. The result is 0 if neither name exists, and callers
     * must check for that before using it as a resource id.
     */
    public int getSplashName() {
        int splash_name = resources.getIdentifier("splash_name", "string", packageName);
        if (splash_name == 0) {
            splash_name = resources.getIdentifier("connect", "string", packageName);
        }
        return splash_name;
    }
}
