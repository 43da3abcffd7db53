/*
 * Lists invitations with the head image and nickname of the invite's JID, the nickname of its
 * extra JID, a notice line and a state button. The notice is chosen from the invite type, and for
 * reply types from the state as well. The button shows an enabled agree action only for unhandled
 * invites, and tapping it accepts the invite on a background thread. mApplication.inject(this) in
 * afterInject fills the Dagger fields that getView uses.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class InviteListAdapter extends MdBaseAdapter<RyInvite> {

    @Inject
    RyInviteManager mRyInviteManager;
    @Inject
    RyJidProperty mRyJidProperty;

    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;
    @App
    RooyeeApplication mApplication;

    @AfterInject
    void afterInject() {
        // Must run before getView, which reads nicknames through mRyJidProperty.
        mApplication.inject(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_invite_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.state = (Button) convertView.findViewById(R.id.state);
            holder.inviter = (TextView) convertView.findViewById(R.id.inviter);
            holder.inviterTypeNotice = (TextView) convertView.findViewById(R.id.inviter_type_notice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RyInvite item = getItem(position);
        if (item != null) {
            String jid = XMPPUtils.parseBareAddress(item.getJid());
            applicationBean.loadHeadImage(holder.icon, jid);
            holder.name.setText(mRyJidProperty.getNickName(jid));//显示邀请人
            // The extra JID is passed as stored, without reducing it to a bare address.
            holder.inviter.setText(mRyJidProperty.getNickName(item.getExtraJid()));//邀请方
            // Example: type groupChat_invite with state accept shows invite_agree_msg, with state
            // unhandled the text is cleared, and any type not listed also clears it.
            switch (item.getType()) {
                case groupChat_register: //申请
                    holder.inviterTypeNotice.setText(context.getString(R.string.invite_apply_msg));
                    break;
                case groupChat: //被邀请
                    holder.inviterTypeNotice.setText(context.getString(R.string.invite_you_msg));
                    break;
                // Reply types set the notice only for accept or reject. Any other state clears the
                // text.
                case groupChat_invite: //邀请回复
                    if (item.getState() == RyInvite.State.accept) {
                        holder.inviterTypeNotice.setText(context.getString(R.string.invite_agree_msg));
                    } else if (item.getState() == RyInvite.State.reject) {
                        holder.inviterTypeNotice.setText(context.getString(R.string.invite_reject_msg));
                    } else {
                        holder.inviterTypeNotice.setText(R.string.empty);
                    }
                    break;
                case groupChat_req: //申请入群回复
                    if (item.getState() == RyInvite.State.accept) {
                        holder.inviterTypeNotice.setText(context.getString(R.string.invite_agree_you_msg));
                    } else if (item.getState() == RyInvite.State.reject) {
                        holder.inviterTypeNotice.setText(context.getString(R.string.invite_reject_youe_msg));
                    } else {
                        holder.inviterTypeNotice.setText(R.string.empty);
                    }
                    break;
                default:
                    holder.inviterTypeNotice.setText(R.string.empty);
                    break;
            }
            // Only unhandled leaves the button enabled with a background; the other three states
            // disable it, remove the background and show fixed text.
            switch (item.getState()) {
                case unhandled:
                    holder.state.setEnabled(true);
                    holder.state.setBackgroundResource(R.drawable.btn_gray_selector);
                    holder.state.setText(context.getString(R.string.invite_agree));
                    break;
                case accept:
                    holder.state.setEnabled(false);
                    // Resource id 0 removes the background.
                    holder.state.setBackgroundResource(0);
                    holder.state.setText("已添加");
                    break;
                case reject:
                    holder.state.setEnabled(false);
                    holder.state.setBackgroundResource(0);
                    holder.state.setText("已拒绝");
                    break;
                case ignore:
                    holder.state.setEnabled(false);
                    holder.state.setBackgroundResource(0);
                    holder.state.setText("已忽略");
                    break;
            }

            // The listener is attached in every state, but a disabled button does not deliver
            // clicks, so only unhandled invites reach accept.
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(item);
                }
            });
        }
        return convertView;
    }

    @Background
    void accept(RyInvite item) {
        if (item != null) {
            try {
                item.accept(true);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
    }

    /**
     * Runs on a background thread; any exception is logged by message and otherwise dropped.
     */
    @Background
    void reject(RyInvite item) {
        if (item != null) {
            try {
                item.reject();
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
    }

    /**
     * Unlike accept and reject, this is not wrapped in a try, so an exception escapes on the
     * background thread.
     */
    @Background
    void ignore(RyInvite item) {
        if (item != null) {
            item.ignore();
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView inviter;
        TextView inviterTypeNotice;
        Button state;
    }
}
