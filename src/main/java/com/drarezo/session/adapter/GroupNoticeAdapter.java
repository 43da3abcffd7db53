/*
 * A cursor-backed RecyclerView adapter that renders group notification messages. Each row is
 * parsed into an IMMessage, its body is read as JSON, and the message subtype picks the action
 * text. Join-apply rows show the applicant, loaded asynchronously, and accept/reject controls
 * until a result is stored. The other subtypes show the group's head and name through render. Team
 * info parsed from bodies is cached per message id in teamInfoMaps, and clicks on the applicant
 * row and on the accept/reject controls go to OnActionListener when one is set.
 */
package com.drarezo.session.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeAdapter extends RecyclerViewCursorAdapter<GroupNoticeHolder> {

    /**
     * The cache is keyed by message id. An entry is added only when the body parses, and the shown
     * code never clears it.
     */
    public SparseArray<TeamInfo> teamInfoMaps = new SparseArray<>();
    public OnActionListener mOnActionListener;

    public GroupNoticeAdapter(Cursor cursor) {
        super(cursor);
    }

    @NonNull
    @Override
    public GroupNoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.branoro.mmp2.R.layout.view_group_notice_item, parent, false);
        return new GroupNoticeHolder(view);
    }


    @Nullable
    private TeamInfo getTeamInfo(IMMessage msg) {
        TeamInfo teamInfo = teamInfoMaps.get(msg.getId());
        if (teamInfo == null) {
            try {
                // Only an invalid JSON body can throw here, since optString returns an empty
                // string for missing keys. In that case null is returned, nothing is cached, and
                // the next call parses again.
                JSONObject jsonObject = new JSONObject(msg.getBody());
                teamInfo = new TeamInfo();
                teamInfo.setTeam_id(jsonObject.optString("team_id"));
                // P2P_JOINED bodies carry the group name under "name", while the other subtypes
                // use "teamname".
                if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_P2P_JOINED) {
                    teamInfo.setName(jsonObject.optString("name"));
                } else {
                    teamInfo.setName(jsonObject.optString("teamname"));
                }
                teamInfoMaps.put(msg.getId(), teamInfo);
            } catch (JSONException e) {
                MLog.e("message body parse error:" + e.getMessage());
            }
        }
        return teamInfo;
    }

    private void render(GroupNoticeHolder holder, IMMessage msg) {
        // Resets what the apply-invite branch may have set, because holders are reused across
        // subtypes.
        holder.userItemLayout.setOnClickListener(null);
        holder.arrow.setVisibility(View.GONE);
        holder.tvNoticePosition.setVisibility(View.GONE);
        holder.tvAction.setVisibility(View.GONE);
        holder.tvNoticeTime.setText(TimeUtil.formatDateMDHM(msg.getMillisTimestamp()));
        TeamInfo teamInfo = getTeamInfo(msg);
        if (teamInfo != null) {
            GlideUtil.loadGroupHead(holder.imgNoticeHead, teamInfo);
            holder.tvNoticeName.setText(teamInfo.getName());
        } else {
            GlideUtil.loadGroupHead(holder.imgNoticeHead, "");
            holder.tvNoticeName.setText(msg.getSId());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNoticeHolder holder, @NonNull Cursor cursor) {
        IMMessage msg = ImProvider.parseCursor(cursor, new IMMessage());
        holder.tvNoticeTime.setText(TimeUtil.formatDateMDHM(msg.getMillisTimestamp()));
        // This is a first guess; the apply-invite branch then chooses between the buttons and the
        // result text.
        holder.viewOperation.setVisibility(msg.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE ? View.VISIBLE : View.GONE);
        // If the body is not valid JSON the switch is skipped, so only the time and the operation
        // visibility are set for this row, though the accept/reject listeners below are still
        // attached.
        try {
            JSONObject jsonObject = new JSONObject(msg.getBody());
            switch (msg.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:
                    // A null result means the request is still pending, so the accept/reject
                    // controls are shown. Values other than 1 to 4 leave tvAction visible with its
                    // old text.
                    String applyTeamResult = msg.getLocalExtMap().get("applyTeamResult");
                    if (applyTeamResult != null) {
                        holder.tvAction.setVisibility(View.VISIBLE);
                        holder.viewOperation.setVisibility(View.GONE);
                        // applyTeamResult: 1：同意，2：被其他人同意，3：拒绝，4：被其他人拒绝
                        if ("1".equals(applyTeamResult)) {
                            holder.tvAction.setText(com.branoro.mmp2.R.string.mc_agree);
                        } else if ("2".equals(applyTeamResult)) {
                            holder.tvAction.setText(com.branoro.mmp2.R.string.mc_other_agree);
                        } else if ("3".equals(applyTeamResult)) {
                            holder.tvAction.setText(com.branoro.mmp2.R.string.mc_deny);
                        } else if ("4".equals(applyTeamResult)) {
                            holder.tvAction.setText(com.branoro.mmp2.R.string.mc_other_deny);
                        }
                    } else {
                        holder.tvAction.setVisibility(View.GONE);
                        holder.viewOperation.setVisibility(View.VISIBLE);
                    }
                    holder.tvNoticeAction.setText(holder.itemView.getContext().getString(com.branoro.mmp2.R.string.mc_apply_join, jsonObject.optString("teamname")));
                    String from = jsonObject.optString("from");
                    String fapp = jsonObject.optString("fapp");
                    holder.tvNoticePosition.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.VISIBLE);
                    //先用uid填充数据
                    holder.tvNoticeName.setText(from);
                    // The head is built from the applicant's uid and app, the same pair used for
                    // the contact lookup below.
                    GlideUtil.createContactHead(holder.imgNoticeHead, from, fapp);
                    // The lookup is asynchronous; when it succeeds, a non-empty display name
                    // replaces the uid and the subtitle is filled in.
                    GlideUtil.loadContactInfo(new UserTarget<View>((holder.tvNoticeName)) {
                        @Override
                        public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                            String name = OrgUtils.getShowName(resource);
                            if (!TextUtils.isEmpty(name))
                                holder.tvNoticeName.setText(name);
                            OrgUtils.setShowSubtitle(holder.tvNoticePosition, resource);
                        }
                    }, null, from, fapp);
                    // The click reports the applicant's uid and app from the body. The
                    // apply-invite branch sets this itself because it does not call render, which
                    // would clear it.
                    holder.userItemLayout.setOnClickListener(v -> {
                        if (mOnActionListener != null) {
                            mOnActionListener.onItemClick(holder, from, fapp);
                        }
                    });
                    break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    String owner = jsonObject.optString("owner");
                    TeamInfo teamInfo = getTeamInfo(msg);
                    // Checks run in order: department group, then created by the current user,
                    // then a way value of 100, and otherwise a plain join. For example, an owner
                    // equal to MucSdk.uid() in a non-department group shows the created-group text
                    // with the settings tip inserted.
                    if (teamInfo != null && teamInfo.isDepartGroup()) {
                        String content = String.format(StringUtils.getStringByName(holder.itemView.getContext(), "message_you_have_create_department_chat"), jsonObject.optString("name"));
                        holder.tvNoticeAction.setText(content);
                    } else if (owner.equals(MucSdk.uid())) {
                        String contentSet = holder.itemView.getContext().getString(com.branoro.mmp2.R.string.message_chat_tip_setting);
                        String content = holder.itemView.getContext().getString(com.branoro.mmp2.R.string.message_you_have_create_group, contentSet);
                        holder.tvNoticeAction.setText(content);
                    } else if (jsonObject.optInt("way") == 100) {
                        String contentSet = holder.itemView.getContext().getString(com.branoro.mmp2.R.string.mc_chat_click);
                        String content = holder.itemView.getContext().getString(com.branoro.mmp2.R.string.mc_chat_add_sync, contentSet);
                        holder.tvNoticeAction.setText(content);
                    } else {
                        holder.tvNoticeAction.setText(com.branoro.mmp2.R.string.message_you_have_join_in_group);
                    }
                    // Called after the action text is set; render does not touch tvNoticeAction.
                    render(holder, msg);
                    break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
                    // Both subtypes share this text: a reason of 1 gives the removed text, and any
                    // other value gives the leave text.
                    if (jsonObject.optInt("reason") == 1) {
                        holder.tvNoticeAction.setText(com.branoro.mmp2.R.string.message_you_have_be_removed_group);
                    } else {
                        holder.tvNoticeAction.setText(com.branoro.mmp2.R.string.message_you_have_leave_group);
                    }
                    render(holder, msg);
                    break;
                case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE:
                    holder.tvNoticeAction.setText(com.branoro.mmp2.R.string.mc_admin_deny_join);
                    render(holder, msg);
                    break;
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                    holder.tvNoticeAction.setText(com.branoro.mmp2.R.string.mc_the_gorup_has_been_released);
                    render(holder, msg);
                    break;
                // Unknown subtypes still show the group through render, with a generic notice
                // text.
                default:
                    holder.tvNoticeAction.setText(com.branoro.mmp2.R.string.mc_group_notice_unknow);
                    render(holder, msg);
                    break;
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
        // Attached for every row, but only visible where the operation view is shown. Each
        // listener gets the parsed message of its own bind.
        holder.tvNoticeAccept.setOnClickListener(v -> {
            if (mOnActionListener != null)
                mOnActionListener.onAccept(msg);
        });
        holder.tvNoticeReject.setOnClickListener(v -> {
            if (mOnActionListener != null)
                mOnActionListener.onReject(msg);
        });
    }

    public void setOnActionClickListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    @Override
    public String getIdColumnName() {
        // Rows are identified by the "id" column of the message table.
        return "id";
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String uid);
    }

    /**
     * onItemClick gets the applicant's uid and app as read from the join-apply body.
     */
    public interface OnActionListener {
        void onAccept(@NonNull IMMessage message);

        void onReject(@NonNull IMMessage message);

        void onItemClick(@NonNull GroupNoticeHolder holder, @NonNull String uid, @Nullable String app);

    }
}
