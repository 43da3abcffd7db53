/*
 * Shows contact-search results as rows with a head image, a nickname, a department and buttons to
 * chat, email and call. Each row is keyed by the bare JID taken from a dictionary record's
 * keyword, and the action area is visible only for entries whose type is contact. The sender
 * address myEmail is looked up once in afterInject from the connected user's JID. setActivity must
 * be called before a call button is tapped, because goToCall receives that activity.
 */
package com.branoro.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.MailBean;
import com.branoro.bean.SystemBean;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDictionary;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ContactSearchAdapter extends MdBaseAdapter<RyDictionary.Record> {

    @Bean
    ApplicationBean applicationBean;
    @Bean
    MailBean mailBean;
    @Bean
    SystemBean systemBean;

    @SystemService
    LayoutInflater inflater;

    @RootContext
    Context context;

    /**
     * This field is not injected. It stays null until setActivity is called, and only the call
     * button reads it.
     */
    Activity activity;

    @Inject
    RyJidProperty property;
    @Inject
    RyVCardManager vCardManager;
    @Inject
    RyConnection connection;

    /**
     * The value is read once in afterInject, so a later change to the user's email is seen only
     * after afterInject runs again.
     */
    String myEmail;

    @AfterInject
    void afterInject() {
        // Injects property, vCardManager and connection through applicationBean. This must come
        // before the next line, which reads from both property and connection.
        applicationBean.inject(this);
        myEmail = property.getEmail(connection.getJid());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_contact_list_item,
                    null);
            holder.contact_title = (TextView) convertView
                    .findViewById(R.id.contact_title);
            holder.contact_subtitle = (TextView) convertView
                    .findViewById(R.id.contact_subtitle);
            holder.head_image = (ImageView) convertView
                    .findViewById(R.id.head_image);

            holder.contact_chat = convertView.findViewById(R.id.contact_chat);
            holder.contact_email = convertView.findViewById(R.id.contact_email);
            holder.contact_tel = convertView.findViewById(R.id.contact_tel);
            holder.contact_action = convertView.findViewById(R.id.contact_action);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RyDictionary.Record item = getItem(position);
        if (item != null) {
            // The keyword holds a JID, and reducing it to the bare address means the image,
            // nickname, group and type lookups all use the same key.
            final String jid = XMPPUtils.parseBareAddress(item.getKeyword());
            applicationBean.loadHeadImage(holder.head_image, jid, true);
            holder.contact_title.setText(property.getNickName(jid));
            holder.contact_subtitle.setText(AppUtils.getDepartment(property.getGroup(jid)));

            RyJidProperty.Type type = property.getType(jid);
            // Rows are reused, so visibility is set one way or the other on every bind; otherwise
            // an action area hidden for one contact would stay hidden for a later one.
            holder.contact_action.setVisibility(type == RyJidProperty.Type.contact ? View.VISIBLE : View.GONE);

            // Listeners are replaced on each bind and capture this row's jid, so a reused row acts
            // on the contact it currently shows.
            holder.contact_chat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    context.startActivity(RooyeeIntentBuilder.buildChat(jid));
                }
            });

            holder.contact_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The recipient's address is read when the button is tapped rather than at
                    // bind time, and an empty address ends in a toast without writing mail.
                    String toEmail = property.getEmail(jid);
                    if (TextUtils.isEmpty(toEmail)) {
                        applicationBean.showToast(R.string.tips_email_null);
                    } else {
                        if(TextUtils.isEmpty(myEmail)) {
                            applicationBean.showToast(R.string.tips_your_email_null);
                        }
                        mailBean.write(context, myEmail, toEmail);
                    }
                }
            });

            holder.contact_tel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The stored activity is passed here rather than the context.
                    systemBean.goToCall(activity, jid);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView head_image;
        TextView contact_title;
        TextView contact_subtitle;
        View contact_chat;
        View contact_email;
        View contact_tel;
        View contact_action;
    }
}
