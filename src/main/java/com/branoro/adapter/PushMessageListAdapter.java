/*
 * List adapter that shows pushed RyMessage items in one of four row styles and tracks which rows
 * are checked in edit mode. The identifier passed to setIdentifier is tested through ServiceNoBean
 * on every getView call, and the result picks a to-do, schedule, mail or plain row style. getView
 * reuses row views through a Holder kept in the view's tag. It fills the date, the read state and
 * the text fields. While edit mode is on, it also shows a checkbox whose state is kept in a set of
 * row positions. That set is created in afterInject and is exposed to callers through getSelectSet
 * and addToSelectSet.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.bean.ServiceNoBean;
import com.branoro.common.util.TimeUtil;
import com.branoro.mmp2.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PushMessageListAdapter extends MdBaseAdapter<RyMessage> {
    @App
    RooyeeApplication application;
    @Inject
    EventBus eventBus;
    @RootContext
    Context mContext;
    @Inject
    RySessionManager sessionManager;
    @Inject
    RyInviteManager inviteManager;
    @Inject
    RyJidProperty property;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    RichTextStringBuilder stringBuilder;
    @Inject
    RyMessageManager mRyMessageManager;
    @Bean
    ServiceNoBean mServiceNoBean;
    @Inject
    ImageLoader imageLoader;
    @Inject
    RyConnection connection;
    /**
     * When true, getView shows each row's checkbox. When false, every drawn row also removes its
     * position from mSelectSet.
     */
    private boolean mIsEditMode;
    /**
     * Positions of the checked rows. A new empty set replaces it each time afterInject runs.
     */
    private Set<Integer> mSelectSet;
    private String mIdentifier;

    public void setIdentifier(String mIdentifier) {
        this.mIdentifier = mIdentifier;
    }

    @AfterInject
    void afterInject() {
        // Called from the subclass's init_ after the @App, @RootContext and @Bean fields are
        // assigned, so application is already set here.
        application.inject(this);
        mSelectSet = new HashSet<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // The child views are looked up only when a row is inflated. Recycled views carry
            // their Holder in the tag, so the findViewById calls are not repeated for each row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_message_list_item, null);
            holder.date_tv = (TextView) convertView.findViewById(R.id.view_message_list_item_date);
            holder.title_tv = (TextView) convertView.findViewById(R.id.view_message_list_item_title);
            holder.subject_tv = (TextView) convertView.findViewById(R.id.view_message_list_item_subject);
            holder.content_tv = (TextView) convertView.findViewById(R.id.view_message_list_item_content);
            holder.read = (CheckedTextView) convertView.findViewById(R.id.view_message_list_item_read);
            holder.readMail = (CheckedTextView) convertView.findViewById(R.id.view_message_list_item_mail_read);
            holder.pc = convertView.findViewById(R.id.view_message_list_item_pc);
            holder.select_cb = (CheckBox) convertView.findViewById(R.id.view_message_list_item_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RyMessage message = getItem(position);
        if (null != message) {
            // 设置时间
            String timeStr = "00:00";
            Date stamp = message.getStamp();
            if (stamp != null) {
                timeStr = TimeUtil.formatDateToYMDHM(stamp.getTime());
            }
            holder.date_tv.setText(timeStr);
            // Both icons get the same checked state, so whichever one the row style makes visible
            // shows whether the message is read.
            if (message.isRead()) {
                holder.read.setChecked(true);
                holder.readMail.setChecked(true);
            } else {
                holder.read.setChecked(false);
                holder.readMail.setChecked(false);
            }
            //read和readMail icon两者只能同时存在一个
            //判断是否是代办
            if (mServiceNoBean.isToDoByIdentifier(mIdentifier)) {
                holder.read.setVisibility(View.VISIBLE);
                holder.readMail.setVisibility(View.GONE);
                holder.pc.setVisibility(View.VISIBLE);
                if (canHandleOnMobile(position)) {
                    holder.pc.setVisibility(View.GONE);
                } else {
                    holder.pc.setVisibility(View.VISIBLE);
                }
                setTextView(holder.title_tv, message.getExtra() == null ? null : message.getExtra().get("mc_sender"));
                setTextView(holder.subject_tv, message.getBody());
                holder.content_tv.setVisibility(View.GONE);
            } else if (mServiceNoBean.isScheduleByIdentifier(mIdentifier)) {
                holder.read.setVisibility(View.VISIBLE);
                holder.readMail.setVisibility(View.GONE);
                holder.pc.setVisibility(View.GONE);
                setTextView(holder.title_tv, message.getExtra() == null ? null : message.getExtra().get("mc_sender"));
                setTextView(holder.subject_tv, message.getBody());
                setTextView(holder.content_tv, message.getSubject());
            } else if (mServiceNoBean.isMailByIdentifier(mIdentifier)) {
                holder.read.setVisibility(View.GONE);
                holder.readMail.setVisibility(View.VISIBLE);
                holder.pc.setVisibility(View.GONE);
                holder.subject_tv.setMaxLines(1);
                setTextView(holder.title_tv, message.getExtra() == null ? null : message.getExtra().get("mc_sender"));
                setTextView(holder.subject_tv, message.getBody());
                setTextView(holder.content_tv, message.getSubject());
            } else {
                holder.read.setVisibility(View.VISIBLE);
                holder.readMail.setVisibility(View.GONE);
                holder.pc.setVisibility(View.GONE);
                holder.content_tv.setVisibility(View.GONE);
                holder.pc.setVisibility(View.GONE);
                holder.title_tv.setText(message.getBody());
                holder.subject_tv.setText(message.getSubject());
            }
            if (mIsEditMode) {
                holder.select_cb.setVisibility(View.VISIBLE);
                // The new listener is installed before setChecked. Because of that, the setChecked
                // call below and any later taps update this row's position, not the position the
                // recycled view was last bound to.
                holder.select_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mSelectSet.add(position);
                        } else {
                            mSelectSet.remove(position);
                        }
                    }
                });

                if (mSelectSet.contains(position)) {
                    holder.select_cb.setChecked(true);
                } else {
                    holder.select_cb.setChecked(false);
                }
            } else {
                // Outside edit mode, each drawn row removes its own position, so selections are
                // cleared as rows are redrawn after edit mode is turned off.
                mSelectSet.remove(position);
                holder.select_cb.setVisibility(View.GONE);
            }
        } else {
            // A null item only hides the checkbox. The other child views keep whatever the
            // recycled view last showed.
            holder.select_cb.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line. Any other text makes the
     * view visible again, which matters because a recycled row may have had it hidden.
     */
    private void setTextView(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Returns true only when the message's extras hold mc_mobile equal to "1". The containsKey
     * check means equals is never called for a missing key, and a missing message or missing
     * extras gives false.
     */
    private boolean canHandleOnMobile(int position) {
        RyMessage message = getItem(position);
        if (null != message && null != message.getExtra()) {
            return message.getExtra().containsKey("mc_mobile") && message.getExtra().get("mc_mobile").equals("1");
        } else {
            return false;
        }
    }

    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
    }

    public void addToSelectSet(int position) {
        this.mSelectSet.add(position);
    }

    /**
     * Returns the live set, not a copy, so any change a caller makes affects what getView checks.
     */
    public Set<Integer> getSelectSet() {
        return mSelectSet;
    }

    static class Holder {
        /**
         * 时间
         */
        public TextView date_tv;
        /**
         * 标题
         */
        public TextView title_tv;
        /**
         * 主题
         */
        public TextView subject_tv;
        /**
         * 内容
         */
        public TextView content_tv;
        /**
         * 已办
         */
        public CheckedTextView read;

        public CheckedTextView readMail;
        /**
         * pc
         */
        public View pc;

        public CheckBox select_cb;
    }
}
