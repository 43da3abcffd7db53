/*
 * Renders chat messages found by a search, each row showing the message text, the sender's
 * nickname and a relative timestamp. A plain message shows its body, while a rich-text message is
 * built into a spannable by RichTextStringBuilder, with a callback that redraws the row or
 * refreshes the whole list as content arrives. When a highlight string is set and occurs in the
 * body, the text is replaced by an HTML-escaped copy with the first match in red. The @Inject
 * field is filled in afterInject through application.inject, so that must finish before getView
 * runs.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.mmp2.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ChatHistorySearchAdapter extends MdBaseAdapter<RyMessage> {

    @App
    RooyeeApplication application;

    @Bean
    ApplicationBean applicationBean;

    @SystemService
    LayoutInflater inflater;

    @RootContext
    Context context;
    @Inject
    RyJidProperty property;
    @Bean
    RichTextStringBuilder stringBuilder;

    /**
     * This is the search term to mark in each row, and null or empty turns highlighting off. It is
     * only read in getView, so it takes effect on the next refresh.
     */
    private String highlightStr;

    public void setHighlightStr(String highlightStr) {
        this.highlightStr = highlightStr;
    }

    @AfterInject
    void afterInject() {
        // This fills the @Inject field property. It relies on application already being set, which
        // happens before afterInject is called.
        application.inject(this);
    }

    /**
     * Links RichTextStringBuilder to this adapter. updateTextView redraws the one view being
     * filled, and notifyDataUpdate refreshes every row. setViewTag does nothing and
     * getProgressBarView returns null, so no progress view is tied to the row.
     */
    class ViewDrawableCallback implements RichTextStringBuilder.UpdateCallback {

        private View view;
        
        @Override
        public void setViewTag(String recordNum) {
            
        }

        ViewDrawableCallback(View view) {
            this.view = view;
        }

        @Override
        public View getProgressBarView() {
            return null;
        }

        @Override
        public void updateTextView() {
            view.invalidate();
        }

        @Override
        public void notifyDataUpdate() {
            ChatHistorySearchAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_message_result_item,
                    null);
            holder.messageView = (EmojiconTextView) convertView
                    .findViewById(R.id.message_emoji);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RyMessage message = getItem(position);
        if (message != null) {
            // Taking the bare address drops any resource part of the JID before the JID is handed
            // to the rich-text builder.
            String jid = XMPPUtils.parseBareAddress(message.getJid());
            RyRooyeeRichText richText = message.getRichText();
            if (richText == null) {
                holder.messageView.setText(message.getBody());
            } else {
                // A new callback is made on each bind and holds the messageView used for this
                // bind, so later updates redraw that view.
                CharSequence text = stringBuilder.getSpannableString(
                        holder.messageView, richText, jid, message.isSent(),
                        new ViewDrawableCallback(holder.messageView));

                holder.messageView.setText(text);
            }
            // Highlighting runs after the text is set, so when it applies it replaces the
            // rich-text version with the plain body.
            if (!TextUtils.isEmpty(highlightStr)) {
                String text = message.getBody();
                // Only the first occurrence is marked, and matching is case-sensitive because
                // contains and indexOf are.
                if(text != null && text.contains(highlightStr)){
                    // Example: body "x<y ok" with term "ok" gives index 4 and len 2, so the result
                    // is "x&lt;y " + red "ok" + "".
                    int index = text.indexOf(highlightStr);
                    int len = highlightStr.length();
                    // message text is escaped so only the highlight markup is interpreted as HTML
                    Spanned temp = Html.fromHtml(TextUtils.htmlEncode(text.substring(0, index))
                            + "<font color=#FF0000>" + TextUtils.htmlEncode(text.substring(index, index + len))
                            + "</font>"
                            + TextUtils.htmlEncode(text.substring(index + len, text.length())));
                    holder.messageView.setText(temp);
                }
            }
            // The stamp is shown relative to the current time, for example as a phrase like "5
            // minutes ago", with no preposition added.
            holder.timeTv.setText(DateUtils.getRelativeTimeSpanString(context,
                    message.getStamp().getTime(), false));
            // The nickname is looked up with the message's full JID, while the rich-text call
            // above uses the bare address.
            holder.nameTv.setText(property.getNickName(message.getJid()));
        }

        return convertView;
    }

    static class ViewHolder {
        EmojiconTextView messageView;
        TextView nameTv;
        TextView timeTv;
    }
}
