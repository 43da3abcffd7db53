package com.drarezo.widget.link;

import java.util.regex.Pattern;

public final class McLinkify {

    /** A phone number: optional '+', then 7 to 20 digits, spaces or dashes, starting and ending with a digit. */
    public static final Pattern WECHAT_PHONE = Pattern.compile("\\+?\\d[\\d\\- ]{5,18}\\d");

    private McLinkify() {
    }
}
