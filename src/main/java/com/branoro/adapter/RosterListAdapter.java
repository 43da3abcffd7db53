/*
 * Contact list adapter that shows each RyContactEntry with its name, department and head image. It
 * offers quick actions for chat, mail and phone calls, plus a right-hand part whose taps are
 * reported to a ListListener. afterInject works out two values once: the user's own email, from
 * the connection's jid, and the width of the right-hand part. getView reuses rows through a
 * ViewHolder kept in the view's tag and sizes both parts of the row. It then binds fresh click
 * listeners that capture the row's bare jid. The activity and the listener are optional and are
 * set from outside.
 */
package com.branoro.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.MailBean;
import com.branoro.bean.ModuleBean;
import com.branoro.bean.SystemBean;
import com.branoro.common.util.ScreenUtil;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class RosterListAdapter extends MdBaseAdapter<RyContactEntry> {

    @SystemService
    LayoutInflater inflater;

    @App
    RooyeeApplication application;
    @Inject
    RyPresenceManager presenceManager;

    @Inject
    RyJidProperty property;

    @Inject
    RyVCardManager vCardManager;

    @Inject
    RyConnection connection;

    @Bean
    SystemBean systemBean;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    MailBean mailBean;
    @Bean
    ModuleBean moduleBean;


    @RootContext
    Context context;
    /**
     * Set only through setActivity. The call button passes whatever this field holds when it is
     * tapped.
     */
    Activity activity;

    /**
     * The user's own email, looked up once in afterInject and used as the sender for quick mails.
     */
    String myEmail;

    /**
     * Width in pixels of the right-hand part, converted from 60 dp in afterInject. It is 0 until
     * then.
     */
    private int mRightWidth = 0;

    private ListListener listListener;
    

    @AfterInject
    void afterInject() {
        // connection and property are read right after this call, so it has to come first. The
        // other fields have already been set by the subclass's init_.
        application.inject(this);
        String myJid = connection.getJid();
        myEmail = property.getEmail(myJid);
        mRightWidth = ScreenUtil.dip2px(context, 60);
    }

    public int getRightWidth() {
        return mRightWidth;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_contact_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.contact_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.contact_subtitle);
            holder.head = (ImageView) convertView.findViewById(R.id.head_image);
            holder.chat = convertView.findViewById(R.id.contact_chat);
            holder.email = convertView.findViewById(R.id.contact_email);
            holder.tel = convertView.findViewById(R.id.contact_tel);
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Layout params are reset on every bind. The left part gets the full row width, and the
        // right part gets the fixed mRightWidth that getRightWidth exposes.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        final RyContactEntry entry = getItem(position);
        if (null != entry) {

            // The entry's jid is reduced to its bare address before any lookup. This final copy is
            // captured by all four listeners.
            final String jid = XMPPUtils.parseBareAddress(entry.getJid());
            holder.title.setText(property.getNickName(jid));
            holder.subtitle.setText(AppUtils.getDepartment(property.getGroup(jid)));
            // The email is stored on the view as a tag, but the click handler looks it up again
            // from property.
            holder.email.setTag(property.getEmail(jid));

            applicationBean.loadHeadImage(holder.head, jid);
            //快速开始聊天
            holder.chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a chat with the jid captured for this row. All listeners are replaced
                    // on each bind, so a recycled row acts on its current contact.
                    context.startActivity(RooyeeIntentBuilder.buildChat(jid));
                }
            });
            //快速编写邮件
            holder.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String toEmail = property.getEmail(jid);

                    // If the contact has no email, only a toast is shown. If the user's own email
                    // is missing, a toast is shown and mail writing still opens with myEmail as it
                    // is.
                    if (TextUtils.isEmpty(toEmail)) {
                        applicationBean.showToast(R.string.tips_email_null);
                    } else {
                        if (TextUtils.isEmpty(myEmail)) {
                            applicationBean.showToast(R.string.tips_your_email_null);
                        }
                        mailBean.write(context, myEmail, toEmail);
                    }

                }
            });
            //拨打电话
            holder.tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemBean.goToCall(activity, jid);
                }
            });
            holder.item_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is optional. Without one, a tap on the right-hand part does
                    // nothing.
                    if (null != listListener) {
                        listListener.clickDel(jid);
                    }
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView title;
        TextView subtitle;
        View chat;
        View email;
        View tel;
        RelativeLayout item_left;
        LinearLayout item_right;
    }

    public void setListListener(ListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * Receives the bare jid of the row whose right-hand part was tapped.
     */
    public interface ListListener {
        public void clickDel(String jid);
    }

}
