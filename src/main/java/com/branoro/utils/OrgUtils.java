package com.branoro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarezo.util.LocaleHelper;
import com.branoro.commonui.CommonApplication;
import com.branoro.model.BaseOrganizationUser;

import java.util.Locale;

/**
 * How organisation users are shown: the English name and fields when the app's language is
 * English and they are filled, the Chinese ones otherwise.
 */
public class OrgUtils {

    /** The fields a subtitle can show, in the order given. */
    public enum DisplayField {
        DepartmentName, PositionName
    }

    private static boolean isEnglish(Context context) {
        return Locale.ENGLISH.getLanguage().equals(LocaleHelper.getLocale(context).getLanguage());
    }

    public static String getShowName(String name, String nameEn) {
        return isEnglish(CommonApplication.getApp()) && !TextUtils.isEmpty(nameEn) ? nameEn : name;
    }

    public static String getShowName(BaseOrganizationUser user) {
        return getShowName(user.getCn(), user.getNameEn());
    }

    /**
     * Shows the user's fields joined by " | " (all fields when none are named), or hides the view
     * when they are all empty.
     */
    public static void setShowSubtitle(TextView textView, BaseOrganizationUser user, DisplayField... fields) {
        if (fields.length == 0) {
            fields = DisplayField.values();
        }
        boolean english = isEnglish(textView.getContext());
        StringBuilder subtitle = new StringBuilder();
        for (DisplayField field : fields) {
            String value;
            if (field == DisplayField.DepartmentName) {
                value = english && !TextUtils.isEmpty(user.getDepartmentnameEn()) ? user.getDepartmentnameEn() : user.getDepartmentname();
            } else {
                value = english && !TextUtils.isEmpty(user.getPositionnameEn()) ? user.getPositionnameEn() : user.getPositionname();
            }
            if (!TextUtils.isEmpty(value)) {
                if (subtitle.length() > 0) {
                    subtitle.append(" | ");
                }
                subtitle.append(value);
            }
        }
        textView.setText(subtitle);
        textView.setVisibility(subtitle.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
