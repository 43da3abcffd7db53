/*
 * Shows chat-message search hits as rows with an avatar, a title with the search keyword
 * highlighted, and a description. The session manager reports the kind of conversation for the
 * message's session id, and that kind picks the layout: file transfer, one-to-one contact, or
 * otherwise a group. Messages carry extra values under the integer tag keys declared here, a match
 * count and a group name, which onBindItemHolder reads. Holders are built here only for view type
 * 1, and every other type falls back to the base adapter.
 */
package com.drarezo.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.transition.Transition;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.SearchEnv;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.StringUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.target.UserTarget;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;

import app.im.managers.ChatSessionManager;

import java.util.List;

/*
   decription: 聊天记录搜索adapter
 */

public class RecordSearchAdapter extends BaseSearchAdapter<IMMessage> {

    /**
     * Keys for IMMessage.getTag. TAG_COUNT holds an Integer count of matching messages, and
     * TAG_NAME holds a value whose toString is shown as the group title.
     */
    public static final int TAG_COUNT = 1;
    public static final int TAG_NAME = 2;

    public RecordSearchAdapter(List<IMMessage> items, @NonNull SearchEnv env) {
        super(items, env);
    }

    @Override
    public void onBindItemHolder(@NonNull final BaseSearchAdapter.ItemHolder baseHolder, int position) {
        final ItemHolder holder = (ItemHolder) baseHolder;
        final IMMessage item = getItem(position);
        // Remembered so that the asynchronous name load below can tell whether this holder has
        // since been rebound to a different message.
        holder.boundItem = item;

        if (ChatSessionManager.getInstance().getType(item.getSId()) == SidType.FILE_TRANSFER) {
            GlideUtil.createContactHead(holder.avatar,item);
            holder.name.setText(R.string.p_contacts_file_transfer);
        } else if (ChatSessionManager.getInstance().getType(item.getSId()) == SidType.CONTACT) {
            // When the current user sent the message, the row names the peer (the to id) rather
            // than the sender. The raw id is shown until the peer's profile arrives.
            if (TextUtils.equals(item.getFId(), MucSdk.uid())) {
                GlideUtil.createContactHead(holder.avatar, item.getToId(), item.getApp_key());
                holder.name.setText(item.getToId());

                UserTarget<View> usertTarget = new UserTarget<View>(holder.name) {
                    @Override
                    public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                        // RecyclerView reuses holders, so a late result for an earlier message
                        // must not overwrite the name of the row now on screen.
                        if (holder.boundItem != item) return;
                        // Falls back to the uid when the profile has an empty name.
                        String name = TextUtils.isEmpty(resource.getName()) ? resource.getUid() : resource.getName();
                        holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), name, getKeyword(), com.exmidea.R.color.A06));
                    }
                };
                GlideUtil.loadContactInfo(usertTarget, null, item.getToId(), item.getApp_key());

            } else {
                GlideUtil.createContactHead(holder.avatar, item.getFId(), item.getfApp());
                holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), item.getFName(), getKeyword(), com.exmidea.R.color.A06));
            }
        } else {
            // Group rows: a TeamInfo holding only the session id is built so that the group avatar
            // can be loaded.
            TeamInfo info = new TeamInfo();
            info.setTeam_id(item.getSId());
            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), item.getTag(TAG_NAME).toString(), getKeyword(), com.exmidea.R.color.A06));
            GlideUtil.loadGroupHead(holder.avatar, info);
        }

        // A count above 1 turns the description into the formatted count string; for example, a
        // tag of 3 fills the format with 3. With no count, or a count of 1, the message text is
        // shown instead.
        if (item.getTag(TAG_COUNT) != null && (Integer) item.getTag(TAG_COUNT) > 1) {
            holder.description.setText(
                    holder.itemView.getContext()
                            .getString(R.string.p_search_relative_record_count_format, (Integer) item.getTag(TAG_COUNT)));
        } else {
            String text = ChatMessageHelper.getCommonText(holder.itemView.getContext(), item);
            // Keeps at most the first 20 characters. A 35-character text shows characters 0 to 19,
            // while a 12-character text is shown whole. The keyword is highlighted only within
            // this slice.
            text = text.substring(0, Math.min(text.length(), 20));
            holder.description.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), text, getKeyword(), com.exmidea.R.color.A06));
        }

        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(baseHolder, item);
            }
        });
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindTitleHolder(@NonNull final TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_chat_record);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Type 1 is the item row; title and footer holders come from the base adapter.
        if (viewType == 1)
            return new ItemHolder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.p_search_recycler_item_record, parent, false));
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {

        @BindView(R.id.avatar)
        public ImageView avatar;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.description)
        public TextView description;

        @BindView(R.id.date)
        public TextView date;

        /**
         * Package-private. It is set on every bind and compared by identity in the name callback.
         */
        IMMessage boundItem;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Hidden once when the holder is created; nothing in this adapter shows it again.
            date.setVisibility(View.GONE);
        }
    }
}
