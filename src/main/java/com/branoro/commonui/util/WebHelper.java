package com.branoro.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.wallet.internal.H5WalletInfo;
import com.drarezo.appbrand.ipc.AppBrandPreLoading;
import com.drarezo.util.BuildConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the web container (ModuleWebActivity) on a module or a page. The extras it sets are the
 * ones ModuleWebActivity reads; from is 0 for a module named by identifier, 1 for a web page,
 * 2 for a page opened by the app itself, 3 for the H5 wallet.
 */
public class WebHelper {
    /** The query parameter naming an H5 module in a link. */
    public static final String PARAM_IDENTIFIER = "mc_widget_identifier";

    public static Builder intent(Context context) {
        return new Builder(context, new Intent());
    }

    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A link that names an H5 module (…mc_widget_identifier=id…). */
    public static boolean isH5Module(String url) {
        return !TextUtils.isEmpty(url) && url.contains(PARAM_IDENTIFIER + "=");
    }

    public static String getIdentifierByUrl(String url) {
        JSONObject params = getExtraByUrl(url);
        return params == null ? null : params.optString(PARAM_IDENTIFIER, null);
    }

    /**
     * The query parameters of a link (the part after '?', or the whole text when it has none),
     * decoded, as a JSON object; null for an empty link.
     */
    public static JSONObject getExtraByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        JSONObject params = new JSONObject();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            } catch (JSONException ignored) {
                // keys are never null here
            }
        }
        return params;
    }

    public static class Builder {
        public final Context context;
        public final Intent intent;
        public JSONObject extras;

        public Builder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
            intent.setClass(context, ModuleWebActivity.class);
        }

        public Builder from(int from) {
            intent.putExtra("from", from);
            return this;
        }

        public Builder url(String url) {
            intent.putExtra("url", url);
            return this;
        }

        public Builder identifier(String identifier) {
            intent.putExtra("identifier", identifier);
            return this;
        }

        /** The module and the extras it reads through its plugin. */
        public Builder identifier(String identifier, JSONObject extras) {
            this.extras = extras;
            return identifier(identifier);
        }

        /** The same, with the extras as JSON text (a message's widgetExtra); other text gives none. */
        public Builder identifier(String identifier, String extras) {
            try {
                return identifier(identifier, TextUtils.isEmpty(extras) ? null : new JSONObject(extras));
            } catch (org.json.JSONException e) {
                return identifier(identifier);
            }
        }

        public Builder extra(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        public Builder parameters(JSONObject parameters) {
            this.extras = parameters;
            return this;
        }

        public Builder title(String title) {
            intent.putExtra("title", title);
            return this;
        }

        public Builder defTitle(String defTitle) {
            intent.putExtra("defTitle", defTitle);
            return this;
        }

        public Builder sharePageTitle(String sharePageTitle) {
            intent.putExtra("sharePageTitle", sharePageTitle);
            return this;
        }

        public Builder content(String content) {
            intent.putExtra("content", content);
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            intent.putExtra("imageUrl", imageUrl);
            return this;
        }

        public Builder sid(String sid) {
            intent.putExtra("sid", sid);
            return this;
        }

        public Builder userAgent(UserAgentType userAgentType) {
            intent.putExtra("userAgent", userAgentType);
            return this;
        }

        public Builder h5WalletInfo(H5WalletInfo h5WalletInfo) {
            intent.putExtra("h5WalletInfo", h5WalletInfo);
            return this;
        }

        public Builder forceHideTitle(boolean forceHideTitle) {
            intent.putExtra("forceHideTitle", forceHideTitle);
            return this;
        }

        public Builder updateCheck(boolean updateCheck) {
            intent.putExtra("updateCheck", updateCheck);
            return this;
        }

        public Builder skipInstallDialog(boolean skipInstallDialog) {
            intent.putExtra("skipInstallDialog", skipInstallDialog);
            return this;
        }

        /** Which audience the page may be shared to; ModuleWebActivity.EXTRA_SHARE_OPT_HIDE hides sharing. */
        public Builder shareRange(int shareRange) {
            intent.putExtra("shareRange", shareRange);
            return this;
        }

        /** Without sharing the share menu is hidden. */
        public Builder shareFlag(boolean shareFlag) {
            if (!shareFlag) {
                shareRange(ModuleWebActivity.EXTRA_SHARE_OPT_HIDE);
            }
            return this;
        }

        public Builder flags(int flags) {
            intent.addFlags(flags);
            return this;
        }

        public Intent get() {
            return intent;
        }

        /**
         * The intent to start; the module's extras are handed to its plugin first.
         */
        public Intent startDirectlyIntent() {
            String identifier = intent.getStringExtra("identifier");
            if (extras != null && !TextUtils.isEmpty(identifier)) {
                PluginBean.getInstance(context).setExtras(identifier, extras);
            }
            return intent;
        }

        public void startDirectlyForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(startDirectlyIntent(), requestCode);
        }

        /**
         * Opens the page; with mini programs on (fAppBrand), through AppBrandPreLoading, which has the
         * app brand service open it in a mini-program slot (AppBrandUI1..5).
         */
        public void start() {
            Intent start = startDirectlyIntent();
            if (BuildConfigHelper.fAppBrand()) {
                start.setClass(context, AppBrandPreLoading.class);
            }
            if (!(context instanceof Activity)) {
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(start);
        }
    }
}
