/*
 * Shows group chats as rows with the group's nickname, head image and last-message preview, plus a
 * right-hand delete area with a fixed width. Clicking that area passes the group's bare JID to the
 * registered ListListener. afterInject, which runs after the context, inflater and beans are set,
 * calls applicationBean.inject(this) to fill the XMPP manager fields. It also computes the delete
 * area width in pixels, and getView needs all of these.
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
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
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
public class GroupListAdapter extends MdBaseAdapter<RyGroupChat> {
    @Inject
    RyMessageManager messageManager;
    @Inject
    RyJidProperty property;
    @RootContext
    Context context;
    @Inject
    RyGroupChatManager groupChatManager;  // 组Manager
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    @Bean
    RichTextStringBuilder stringBuilder;

    /**
     * Pixel width of the delete area; it stays 0 until afterInject has run.
     */
    private int mRightWidth = 0;

    /**
     * Receives the bare JID of the group whose delete area was tapped.
     */
    public interface ListListener {
        public void clickDel(String jid);
    }

    private ListListener listListener;

    @AfterInject
    void afterInject() {
        applicationBean.inject(this);
        // Converts 60 dp to pixels for the current screen density.
        mRightWidth = ScreenUtil.dip2px(context, 60);

    }

    // 获取右侧隐藏的宽度
    public int getRightWidth() {
        // Returns 0 if called before afterInject.
        return mRightWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With no parent passed, layout params declared on the root of the row layout are not
            // applied.
            convertView = inflater.inflate(R.layout.view_group_list_item, null);
            holder.icon_iv = (ImageView) convertView
                    .findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) convertView
                    .findViewById(R.id.name_tv);
            holder.message_tv = (EmojiconTextView) convertView
                    .findViewById(R.id.message_tv);

            holder.item_left = (LinearLayout) convertView
                    .findViewById(R.id.item_left);
            holder.item_right = (LinearLayout) convertView
                    .findViewById(R.id.item_right);
            holder.del_iv = (ImageView) convertView.findViewById(R.id.del_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置item左侧layout的宽度
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);

        // 设置item右侧layout的宽度
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        final RyGroupChat item = getItem(position);
        // A null item keeps the recycled row's old text, image and click handler.
        if (item != null) {
            // The bare address drops any resource part; it keys the nickname, head image and
            // delete callback, while getLastMessage receives the full JID.
            final String jid = XMPPUtils.parseBareAddress(item.getJid());
            holder.name_tv.setText(property.getNickName(jid));
            applicationBean.loadHeadImage(holder.icon_iv, jid);
            RyMessage message = messageManager
                    .getLastMessage(item.getJid());
            // With no last message the preview is cleared and hidden, so a recycled row shows no
            // stale text.
            if (message == null) {
                holder.message_tv
                        .setText(R.string.empty);
                holder.message_tv.setVisibility(View.GONE);
            } else {
                holder.message_tv.setText(stringBuilder.getSimpleSpannableString(message.getRichText()));
                holder.message_tv.setVisibility(View.VISIBLE);

            }
            // 点击右侧时回调删除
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

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        EmojiconTextView message_tv;
        LinearLayout item_left;
        LinearLayout item_right;
        ImageView del_iv;
    }

    /**
     * May be null, in which case taps on the delete area do nothing.
     */
    public void setListListener(ListListener listListener) {
        this.listListener = listListener;
    }
}
