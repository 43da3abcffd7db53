/*
 * Shows notice messages as rows with a head icon, the message text and a short timestamp. getView
 * shows plain messages as their body and sends rich-text messages through RichTextStringBuilder,
 * whose callback can invalidate the text view or refresh the whole list. setJid picks the head
 * icon for the notice source and stores the jid that is passed to the builder, so it should be
 * called before rows are drawn. refresh runs notifyDataSetChanged on the UI thread.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.bean.ServiceNoBean;
import com.branoro.mmp2.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EBean
public class NoticeAdapter
    extends MdBaseAdapter<RyMessage>
{

    @SystemService
    LayoutInflater inflater;
    @RootContext
    Context context;
    @Bean
    RichTextStringBuilder stringBuilder;
    @App
    RooyeeApplication application;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    ServiceNoBean mServiceNoBean;
    /**
     * Conversation jid passed to the rich-text builder; it stays null until setJid is called.
     */
    private String jid;
    /**
     * Head icon drawn on every row; afterInject sets the default and setJid may replace it.
     */
    int headResId;

    @AfterInject
    void afterInject() {
        application.inject(this);
        headResId = R.drawable.default_head;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_notice_item, null);
        }
        ImageView headView = ((ImageView) convertView.findViewById(R.id.head_image));
        TextView datetimeView = ((TextView) convertView.findViewById(R.id.date_time));
        EmojiconTextView messageView = ((EmojiconTextView) convertView.findViewById(R.id.message_emoji));
        RyMessage message = getItem(position);
        if (message!= null) {
            RyRooyeeRichText richText = message.getRichText();
            // LinkMovementMethod lets links inside the text respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            if (richText == null) {
                messageView.setText(message.getBody());
            } else {
                // The callback is tied to this row's text view, so later updates from the builder
                // redraw that view.
                CharSequence text = stringBuilder.getSpannableString(messageView, richText, jid, false, new ViewDrawableCallback(messageView));
                messageView.setText(text);
            }
            datetimeView.setVisibility(View.VISIBLE);
            datetimeView.setText(getRelativeTimeSpanString(context, message.getStamp().getTime()));
            headView.setImageResource(headResId);
        }
        return convertView;
    }

    public void setJid(String jid) {
        this.jid = jid;
        // If the jid is neither a notice nor a system notice, headResId keeps the value it already
        // had.
        if (mServiceNoBean.isNoticeByJid(jid)) {
            headResId = R.drawable.ic_normal_notice;
        } else {
            if (mServiceNoBean.isSystemNoticeByJid(jid)) {
                headResId = R.drawable.ic_normal_sys_notice;
            }
        }
    }

    /**
     * Picks one of three formats depending on how far millis is from now. Under a day apart and on
     * the same weekday gives a 24-hour time only; a different calendar year gives a numeric date
     * with the year; anything else gives an abbreviated month date with a 24-hour time. Example:
     * now is 08:00 and the message came at 23:00 the day before, so the span is 9 hours but the
     * weekdays differ, and the third format shows both date and time.
     */
    public CharSequence getRelativeTimeSpanString(Context c, long millis) {
        long now = System.currentTimeMillis();
        // abs makes a timestamp in the future compare the same way as one in the past.
        long span = Math.abs((now -millis));
        String result;
        Time sNowTime = new Time();
        Time sThenTime = new Time();
        sNowTime.set(now);
        sThenTime.set(millis);
        if ((span < DateUtils.DAY_IN_MILLIS)&&(sNowTime.weekDay == sThenTime.weekDay)) {
            int flags = (DateUtils.FORMAT_24HOUR|DateUtils.FORMAT_SHOW_TIME);
            result = DateUtils.formatDateTime(c, millis, flags);
        } else {
            if (sNowTime.year!= sThenTime.year) {
                int flags = ((DateUtils.FORMAT_NUMERIC_DATE|DateUtils.FORMAT_SHOW_DATE)|DateUtils.FORMAT_SHOW_YEAR);
                result = DateUtils.formatDateTime(c, millis, flags);
            } else {
                int flags = (((DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_24HOUR)|DateUtils.FORMAT_SHOW_DATE)|DateUtils.FORMAT_SHOW_TIME);
                result = DateUtils.formatDateTime(c, millis, flags);
            }
        }
        return result;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refresh() {
        notifyDataSetChanged();
    }

    class ViewDrawableCallback
        implements RichTextStringBuilder.UpdateCallback
    {

        private View view;

        ViewDrawableCallback(View view) {
            this.view = view;
        }

        @Override
        public View getProgressBarView() {
            // Notice rows have no progress view.
            return null;
        }

        public void setViewTag(String tag) {
        }

        public void updateTextView() {
            view.invalidate();
        }

        public void notifyDataUpdate() {
            // Redraws the whole list through refresh, which moves the work to the UI thread.
            refresh();
        }

    }

}
