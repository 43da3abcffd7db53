/*
 * Shows recent-session search hits, both groups and contacts, and routes taps according to the
 * SearchEnv selection mode. The session's tag decides the row. A TeamInfo tag gives a group row
 * with a member count and no subtitle. Any other tag is treated as an OrganizationUser contact,
 * whose subtitle is filled once its avatar has loaded. The env also decides whether the checkbox
 * shows, whether a tap toggles, selects or opens the session, and whether the call button appears.
 */
package com.drarezo.search.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.OrgUtils;

import java.util.List;
import java.util.Locale;

/*
   decription: 联系人 和 群组
 */

public class SessionSearchAdapter extends BaseSearchAdapter<IMSession> {

    public SessionSearchAdapter(List<IMSession> items, @NonNull SearchEnv env) {
        super(items, env);
        // Turns on the base adapter's header flag for this list.
        showHeader = true;
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder1, int position) {
        final ItemHolder holder = (ItemHolder) holder1;
        final IMSession session = getItem(position);
        holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), session.getName(), getKeyword(), com.exmidea.R.color.A06));

        // instanceof is false for a null tag, so sessions without a tag take the contact branch.
        if (session.getTag() instanceof TeamInfo) {
            // 群组
            TeamInfo tag = (TeamInfo) session.getTag();
            // The star shows only when the team's own tag is Boolean true.
            holder.star.setVisibility(tag != null && tag.getTag() != null && (boolean) tag.getTag() ? View.VISIBLE : View.GONE);
            if (tag != null) {
                GlideUtil.loadGroupHead(holder.avatar, tag);
                DepartGroupMarkHelper.setDepartMark(holder.name, tag.isDepartGroup());
                // Appends the member count after the name; for example, 12 members appends "(12)".
                holder.name.append(String.format(Locale.getDefault(), "(%d)", tag.getMember_num()));
            } else {
                GlideUtil.loadGroupHead(holder.avatar, session.getIcon());
                DepartGroupMarkHelper.setDepartMark(holder.name, false);
            }
            holder.description.setVisibility(View.GONE);
        } else {
            // 联系人
            DepartGroupMarkHelper.setDepartMark(holder.name, false);
            // A null tag passes this cast, but a tag that is neither TeamInfo nor OrganizationUser
            // throws ClassCastException here.
            OrganizationUser tag = (OrganizationUser) session.getTag();
            holder.star.setVisibility(tag != null && tag.getTag() != null && (boolean) tag.getTag() ? View.VISIBLE : View.GONE);
            // The subtitle is set only once the avatar load succeeds. Both callbacks return false,
            // so Glide still puts the image or its error drawable into the view itself.
            GlideUtil.createContactHead(holder.avatar, session.getUid(), session.getAppkey(), true, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Prefers the app key of a cached OrganizationUser tag over the session's own
                    // key when looking up the user.
                    String appKey = session.getTag() instanceof OrganizationUser ? ((OrganizationUser) session.getTag()).getAppkey() : session.getAppkey();
                    OrganizationUser user = OrgDaoFactory.getUserDao(holder.avatar.getContext()).getUserFromCache(session.getUid(), appKey);
                    // A cache hit replaces the session's tag, so later binds and the call-button
                    // check see the fresh user. On a miss the old tag, possibly null, is used for
                    // the subtitle.
                    if (user != null) {
                        session.setTag(user);
                    } else {
                        user = (OrganizationUser) session.getTag();
                    }
                    OrgUtils.setShowSubtitle(holder.description, user, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
                    return false;
                }
            });
        }
        // Null when the env is not selectable. The checkbox setup and the click handler below
        // share this one instance.
        SessionSelectedItem item = env.selectable() ? new SessionSelectedItem(session) : null;
        if (env.isMultiple()) {
            holder.checkbox.setVisibility(View.VISIBLE);
            env.setCheckBoxCanChooseOwn(holder.checkbox, item);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        // The call button shows only for contact rows that have a tag, and never in multi-select
        // mode.
        if (session.getTag() != null && !(session.getTag() instanceof TeamInfo) && !env.isMultiple()) {
            holder.callBtn.setVisibility(View.VISIBLE);
        } else {
            holder.callBtn.setVisibility(View.GONE);
        }

        // A checkbox tap is forwarded to the row, so both go through the single handler below.
        holder.checkbox.setOnClickListener((v) -> holder.itemView.performClick());
        holder.itemView.setOnClickListener((v) -> {

            if (env.selectable()) {
                if (env.isMultiple()) {
                    // Multi-select: checkSelected gates the change. The box is then set to the
                    // opposite of the item's current membership in the selected set, so an item
                    // already in the set becomes unchecked. The listener then receives that new
                    // state.
                    if (env.checkSelected(item)) {
                        if (env.getSelectedItemSet().contains(item)) {
                            holder.checkbox.setChecked(false);
                        } else {
                            holder.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onCheckChange(holder1, item, holder.checkbox.isChecked());
                    }
                } else {
                    // Single-select: the listener hears of the selection only when checkSelected
                    // allows it.
                    if (env.checkSelected(item)) {
                        mOnItemClickListener.onItemSelect(holder, item);
                    }
                }
            } else {
                // Outside selection mode, a tap opens the session itself.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(holder1, session);
            }
        });

        holder.callBtn.setOnClickListener((v) -> {
            // Only listeners that implement OnContactsItemClickListener receive call-button taps;
            // with any other listener the tap does nothing.
            if (mOnItemClickListener instanceof OnContactsItemClickListener) {
                ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick(holder, session);
            }
        });
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        super.onBindTitleHolder(holder, position);
        holder.title.setText(R.string.p_search_tab_latest_contact);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Type 1 is the item row; other types come from the base adapter.
        if (viewType == 1)
            return new SessionSearchAdapter.ItemHolder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.p_search_recycler_item_contacts, parent, false));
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

        @BindView(R.id.call_btn)
        public AppCompatImageView callBtn;

        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;

        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Listener variant that adds a callback for the row's call button.
     */
    public interface OnContactsItemClickListener extends OnItemClickListener<IMSession> {

        void onCallBtnClick(SessionSearchAdapter.ItemHolder holder, IMSession session);
    }
}
