/*
 * Adapter that turns RyDiscussion items into list rows showing the discussion's nickname, head
 * image and a preview of its last message, plus a right-hand strip whose clicks report the
 * discussion's bare JID to a ListListener. Context, inflater and beans are set from outside before
 * afterInject, which asks the application bean to fill the three @Inject service fields and
 * computes the strip width once; getView reads those services on every bind.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.common.util.ScreenUtil;
import com.branoro.mmp2.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class DiscussionListAdapter extends MdBaseAdapter<RyDiscussion> {
    @Inject
    RyMessageManager messageManager;
    @Inject
    RyJidProperty property;
    @Inject
    RyDiscussionManager discussionManager;
    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    RichTextStringBuilder stringBuilder;

    /**
     * Width of the right-hand strip in pixels: 60 dp converted for the device screen in
     * afterInject.
     */
    private int mRightWidth;
    private ListListener listListener;

    @AfterInject
    void afterInject() {
        // The services used by getView stay null until this call fills them.
        applicationBean.inject(this);
        mRightWidth = ScreenUtil.dip2px(context, 60f);
    }

    public int getRightWidth() {
        return mRightWidth;
    }

    /**
     * Callback for clicks on a row's right-hand strip; the argument is the discussion's bare JID.
     */
    public interface ListListener {
        void clickDel(String jid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row inflates the layout and caches its views in a ViewHolder
        // tag, and a reused row takes them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_group_list_item, null);

            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.message_tv = (EmojiconTextView) convertView.findViewById(R.id.message_tv);
            holder.del_iv = (ImageView) convertView.findViewById(R.id.del_iv);
            holder.item_left = (LinearLayout) convertView
                    .findViewById(R.id.item_left);
            holder.item_right = (LinearLayout) convertView
                    .findViewById(R.id.item_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Layout params are rebuilt on each bind: the left part fills the row and the right part
        // is held at mRightWidth pixels.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        final RyDiscussion item = getItem(position);
        if (item != null) {
            // The bare JID is used for the nickname, head image and delete callback, while the
            // last message is looked up with the item's full JID.
            final String jid = XMPPUtils.parseBareAddress(item.getJid());
            holder.name_tv.setText(property.getNickName(jid));
            applicationBean.loadHeadImage(holder.icon_iv,jid);

            RyMessage message = messageManager.getLastMessage(item.getJid());
            // With no last message, the preview is cleared and set to GONE so it takes no space in
            // the row.
            if (message == null) {
                holder.message_tv.setText(R.string.empty);
                holder.message_tv.setVisibility(View.GONE);
            } else {
                holder.message_tv.setText(stringBuilder.getSimpleSpannableString(message.getRichText()));
                holder.message_tv.setVisibility(View.VISIBLE);
            }
            // A fresh listener is set on each bind so a recycled row reports the JID of the item
            // it now shows; clicks before setListListener are ignored.
            holder.item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listListener != null) {
                        listListener.clickDel(jid);
                    }
                }
            });

        }
        return convertView;

    }

    public void setListListener(ListListener listener) {
        this.listListener = listener;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        EmojiconTextView message_tv;
        ImageView del_iv;
        LinearLayout item_left;
        LinearLayout item_right;
    }
}
