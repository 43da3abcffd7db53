/*
 * Gives the platform's Patterns.WEB_URL a name here as the pattern for matching web links.
 */
package com.drarezo.widget.link;

import android.util.Patterns;

import java.util.regex.Pattern;

/** The patterns auto-linking uses. */
public final class SDKPatterns {

    public static final Pattern AUTOLINK_WEB_URL = Patterns.WEB_URL;

    private SDKPatterns() {
    }
}
