/*
 * Models a service push record, read from JSON by Gson with three string fields routed through
 * StringJsonAdapter, and turns it into display text. getSubTitle first picks a title field by
 * language. When that pick is empty, it parses the data string as a JSON object: email
 * notifications become "sender:title" through getMailNotifySubtitle, and other messages use its
 * content member. The nested ServiceInfo picks one service title from a list of text and locale
 * pairs held in ServiceTitleInfo.
 */
package com.drarezo.im.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.core.json.StringJsonAdapter;
import app.im.managers.ImLogger;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class SessionServicePushInfo implements Serializable {
    @JsonAdapter(StringJsonAdapter.class)
    public String sid;
    public String appKey;
    public String icon;
    @JsonAdapter(StringJsonAdapter.class)
    public String pushId;
    public String msgType;

    public String title;
    public String title_jp;
    public String title_en;
    @JsonAdapter(StringJsonAdapter.class)
    public String data;

    /**
     * Service details whose getServiceTitle gives the localized service name; null when the
     * payload has no such member.
     */
    public ServiceInfo sid_info;

    public String getSid() {
        return sid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getIcon() {
        return icon;
    }

    public String getPushId() {
        return pushId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleJp() {
        return title_jp;
    }

    public String getTitleEn() {
        return title_en;
    }

    public String getData() {
        return data;
    }

    public ServiceInfo getSidInfo() {
        return sid_info;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSidInfo(ServiceInfo sid_info) {
        this.sid_info = sid_info;
    }

    /**
     * 优先获取国家化title，没有则取data里面解析出来
     *
     * @return subtitle
     */
    public String getSubTitle(@NonNull String lang) {
        String text = null;
        // Only the exact strings "ja_JP" and "en_US" (Locale.JAPAN and Locale.US) are special. For
        // "ja_JP" the order is title_jp, then title_en, then title; for "en_US" it is title_en,
        // then title; any other lang uses title alone. Example: lang "ja_JP" with an empty
        // title_jp and title_en "Hi" gives "Hi".
        if (ImTextUtils.equals(lang, Locale.JAPAN.toString()) && !ImTextUtils.isEmpty(title_jp)) {
            text = title_jp;
        } else if ((ImTextUtils.equals(lang, Locale.JAPAN.toString()) || ImTextUtils.equals(lang, Locale.US.toString())) && !ImTextUtils.isEmpty(title_en)) {
            text = title_en;
        } else {
            text = title;
        }

        // An empty pick falls through to data even when another title field is filled, e.g. lang
        // "zh_CN" with only title_jp set.
        if (!ImTextUtils.isEmpty(text)) {
            return text;
        }

        // A parse error, a missing "content" member (get returns null, so getAsString throws) or a
        // non-string value is logged and yields an empty string, so this path never returns null.
        try {
            if (TextUtils.isEmpty(data)) {
                return "";
            }
            JsonElement jsonElement = new JsonParser().parse(data);
            if (jsonElement == null || !jsonElement.isJsonObject()) {
                return "";
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            //根据模版，组装消息
            if ("emailnotify".equals(msgType)) {
                return getMailNotifySubtitle(jsonElement);
            }
            return jsonObject.get("content").getAsString();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
            return "";
        }
    }

    /**
     * 组装邮件通知的副标题，格式为 发件人:标题
     */
    private String getMailNotifySubtitle(JsonElement jsonElement) {

        // Each part falls back in two steps: emailTitle, else emailSubject, and emailFromName,
        // else emailFrom. A part still empty becomes "", so the result always holds the colon.
        // Example: {"emailFrom":"sender","emailSubject":"Hi"} gives "sender:Hi", and {} gives ":".
        // A member holding JSON null is a JsonNull rather than Java null, so getAsString throws
        // and getSubTitle returns an empty string.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String title;
        String subject;
        String name;
        String from;
        name = null;
        from = null;
        subject = null;
        title = jsonObject.get("emailTitle") != null ? jsonObject.get("emailTitle").getAsString() : null;
        if (jsonObject.get("emailSubject") != null && TextUtils.isEmpty(title)) {
            subject = jsonObject.get("emailSubject").getAsString();
            title = subject;
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        name = jsonObject.get("emailFromName") != null ? jsonObject.get("emailFromName").getAsString() : null;
        if (jsonObject.get("emailFrom") != null && TextUtils.isEmpty(name)) {
            from = jsonObject.get("emailFrom").getAsString();
            name = from;
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name + ":" + title;
    }


    /**
     * Per-service data attached to a push; titleAll lists the service name in several locales.
     */
    public static class ServiceInfo implements Serializable {
        public int clientFlag;
        public List<ServiceTitleInfo> titleAll;

        public int getClientFlag() {
            return clientFlag;
        }

        /**
         * An entry whose value equals lang returns at once. Failing that, the last non-empty en_US
         * entry wins, then the last zh_CN one, then null. Entries with empty text are skipped even
         * on an exact match. Example: lang "ja_JP" with [zh_CN "A", en_US "B"] gives "B"; with
         * [zh_CN "A"] alone it gives "A".
         */
        @Nullable
        public String getServiceTitle(@NonNull String lang) {
            if (titleAll != null && !titleAll.isEmpty()) {
                String englishTitle = null;
                String chineseTitle = null;
                for (SessionServicePushInfo.ServiceTitleInfo s : titleAll) {
                    if (ImTextUtils.isEmpty(s.text)) {
                        continue;
                    }
                    if (ImTextUtils.equals(lang, s.value)) {
                        return s.text;
                    } else if (ImTextUtils.equals(s.value, Locale.US.toString())) {
                        englishTitle = s.text;
                    } else if (ImTextUtils.equals(s.value, Locale.SIMPLIFIED_CHINESE.toString())) {
                        chineseTitle = s.text;
                    }
                }
                if (TextUtils.isEmpty(englishTitle)) {
                    return chineseTitle;
                } else {
                    return englishTitle;
                }
            } else {
                return null;
            }
        }

        public List<ServiceTitleInfo> getTitleAll() {
            return titleAll;
        }

        public void setClientFlag(int clientFlag) {
            this.clientFlag = clientFlag;
        }

        public void setTitleAll(List<ServiceTitleInfo> titleAll) {
            this.titleAll = titleAll;
        }
    }

    /**
     * One localized title: text is the display string and value the locale string compared with
     * lang, such as "en_US".
     */
    public static class ServiceTitleInfo implements Serializable {
        public String text;
        public String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
