/*
 * Shows mixed guess-search results in one RecyclerView list: chat sessions (type 1), service
 * accounts (type 2) and modules (type 3), all drawn in the same contacts row layout.
 * onBindItemHolder branches on GuessSearchResult.getType(), and each of the three branches sets
 * the visibility of callBtn, star, checkbox, description and btnAdd, so a recycled row does not
 * keep views from another type. Taps go to mOnItemClickListener, while the call and add buttons
 * report only when that listener also implements OnContactsItemClickListener.
 * updateGuessSearchBean sorts a new list and replaces the adapter's data with it.
 */
package com.drarezo.search.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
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
import com.drarezo.im.api.type.SidType;
import com.drarezo.search.GuessSearchResult;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.bean.UserAppAccess;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.OrgUtils;

import app.im.managers.ChatSessionManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GuessSearchAdapter extends BaseSearchAdapter<GuessSearchResult> {

    public GuessSearchAdapter(List<GuessSearchResult> list, @NonNull SearchEnv env) {
        super(list, env);
        // showHeader is inherited from BaseSearchAdapter and is set to true for this list.
        showHeader = true;
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds this ItemHolder for item rows.
        ItemHolder holder = (ItemHolder) viewHolder;
        GuessSearchResult data = getItem(position);
        // Type 1 is a chat session; the session's tag picks one of three sub-cases: group, file
        // transfer or contact.
        if (data.getType() == 1) {
            IMSession session = data.getImSession();
            // The session name is highlighted first, and the group case then adds its member
            // count, e.g. "Design(12)".
            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), session.getName(), getKeyword(), com.exmidea.R.color.A06));
            if (session.getTag() instanceof TeamInfo) {
                TeamInfo teamInfo = (TeamInfo) session.getTag();
                // The star shows only when the TeamInfo tag is Boolean true.
                holder.star.setVisibility(teamInfo == null || teamInfo.getTag() == null || !(boolean) teamInfo.getTag() ? View.GONE : View.VISIBLE);
                if (teamInfo != null) {
                    GlideUtil.loadGroupHead(holder.avatar, teamInfo);
                    DepartGroupMarkHelper.setDepartMark(holder.name, teamInfo.isDepartGroup());
                    holder.name.append(String.format(Locale.getDefault(), "(%d)", teamInfo.getMember_num()));
                } else {
                    GlideUtil.loadGroupHead(holder.avatar, session.getIcon());
                    DepartGroupMarkHelper.setDepartMark(holder.name, false);
                }

                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(session.getSubTitle());
            } else if (ChatSessionManager.getInstance().getType(session.getSid()) == SidType.FILE_TRANSFER) {
                holder.name.setText(R.string.p_contacts_file_transfer);
                holder.star.setVisibility(View.GONE);
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(session.getSubTitle());
                GlideUtil.loadFromResId(holder.avatar, R.drawable.p_session_file_tran);
            } else {
                DepartGroupMarkHelper.setDepartMark(holder.name, false);
                // Any other tag is read as an OrganizationUser; a null tag casts to null and hides
                // the star.
                OrganizationUser user = (OrganizationUser) session.getTag();
                holder.star.setVisibility(user == null || user.getTag() == null || !(boolean) user.getTag() ? View.GONE : View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                // The contact subtitle is written in onResourceReady, so it appears only after the
                // avatar loads; onLoadFailed returns false, which lets Glide handle the failure as
                // usual.
                GlideUtil.createContactHead(holder.avatar, session.getUid(), session.getAppkey(), true, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The app key for the cache lookup comes from the OrganizationUser tag
                        // when there is one, else from the session.
                        String fromAppKey;
                        if (session.getTag() instanceof OrganizationUser) {
                            fromAppKey = ((OrganizationUser) session.getTag()).getAppkey();
                        } else {
                            fromAppKey = session.getAppkey();
                        }
                        // A cache hit replaces the session tag with the cached user; on a miss the
                        // current tag, possibly null, is used for the subtitle.
                        OrganizationUser organizationUser = OrgDaoFactory.getUserDao(holder.avatar.getContext()).getUserFromCache(session.getUid(), fromAppKey);
                        if (organizationUser != null) {
                            session.setTag(organizationUser);
                        } else {
                            organizationUser = (OrganizationUser) session.getTag();
                        }
                        // The subtitle shows the user's department and position names.
                        OrgUtils.setShowSubtitle(holder.description, organizationUser, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
                        // Returning false lets Glide put the drawable into the avatar view as
                        // usual.
                        return false;
                    }
                });
            }
            // item is null when nothing is selectable; the click handler uses it only in
            // selectable mode.
            SessionSelectedItem item = env.selectable() ? new SessionSelectedItem(session) : null;
            if (env.isMultiple()) {
                holder.checkbox.setVisibility(View.VISIBLE);
                env.setCheckBoxCanChooseOwn(holder.checkbox, item);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }


            // The call button appears only for contact sessions: the tag is set, the session is
            // not file transfer, the tag is not a group, and multi-select is off.
            if (session.getTag() != null && ChatSessionManager.getInstance().getType(session.getSid()) != SidType.FILE_TRANSFER
                    && !(session.getTag() instanceof TeamInfo) && !env.isMultiple()) {
                holder.callBtn.setVisibility(View.VISIBLE);
            } else {
                holder.callBtn.setVisibility(View.GONE);
            }

            // The checkbox passes its tap on to the row, so one handler decides the checked state.
            holder.checkbox.setOnClickListener(view -> holder.itemView.performClick());
            holder.itemView.setOnClickListener((view) -> {
                if (env.selectable()) {
                    if (env.isMultiple()) {
                        // checkSelected gates the change; the new state is the opposite of whether
                        // the item is already in the selected set.
                        if (env.checkSelected(item)) {
                            if (env.getSelectedItemSet().contains(item)) {
                                holder.checkbox.setChecked(false);
                            } else {
                                holder.checkbox.setChecked(true);
                            }
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onCheckChange(viewHolder, item, holder.checkbox.isChecked());
                            }
                        }
                    } else if (env.checkSelected(item)) {
                        mOnItemClickListener.onItemSelect(holder, item);
                    }

                } else if (mOnItemClickListener != null) {
                    // With selection off, the whole GuessSearchResult is reported rather than the
                    // session.
                    mOnItemClickListener.onItemClick(viewHolder, data);
                }
            });

            // The call button is reported only through the wider listener interface; a plain
            // OnItemClickListener ignores it.
            holder.callBtn.setOnClickListener(view -> {
                if (mOnItemClickListener instanceof OnContactsItemClickListener) {
                    ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick(holder, data);
                }
            });
            // Session rows never show the add button.
            holder.btnAdd.setVisibility(View.GONE);
        } else if (data.getType() == 2) {
            holder.callBtn.setVisibility(View.GONE);
            holder.star.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.GONE);
            ServiceInfo serviceInfo = data.getServiceInfo();
            GlideApp.with(holder.avatar)
                    .load(serviceInfo.getIcon())
                    .placeholder(R.drawable.p_session_default_sn)
                    .transform(GlideUtil.createProfileTransform(holder.itemView.getContext()))
                    .into(holder.avatar);
            // The title is picked by locale string, e.g. a locale of Chinese with country CN gives
            // "zh_CN".
            String local = LocaleHelper.getLocale(env.context()).toString();
            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), serviceInfo.getServiceTitle(local), getKeyword(), com.exmidea.R.color.A06));
            holder.description.setVisibility(View.GONE);
            holder.btnAdd.setText(R.string.sn_subscribe);

            holder.itemView.setOnClickListener((view) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder, data);
                }
            });
            holder.btnAdd.setVisibility(View.VISIBLE);
            // The label reads subscribed when the account is already subscribed or the user lacks
            // subscribe access, but the colour follows only isHasSubed; e.g. not subscribed and no
            // access shows "subscribed" in sn_btn_sub_txt1.
            if (serviceInfo.isHasSubed() || !UserAppAccess.hasIM_MPM_SUBSCRIBE()) {
                holder.btnAdd.setText(R.string.sn_subscribed);
            } else {
                holder.btnAdd.setText(R.string.sn_subscribe);
            }
            holder.btnAdd.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    serviceInfo.isHasSubed() ? R.color.sn_btn_sub_txt : R.color.sn_btn_sub_txt1));
            // The add button reuses onCallBtnClick with the same data, whose getType tells the
            // listener which kind of row it was.
            holder.btnAdd.setOnClickListener(v -> {
                if (mOnItemClickListener instanceof OnContactsItemClickListener) {
                    ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick(holder, data);
                }
            });

        } else if (data.getType() == 3) {
            holder.callBtn.setVisibility(View.GONE);
            holder.star.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.GONE);
            ModuleInfo info = data.getModuleInfo();
            GlideUtil.loadModuleIcon(holder.avatar, info.getIcon());

            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), info.getName(), getKeyword(), com.exmidea.R.color.A06));
            holder.description.setVisibility(View.GONE);

            holder.btnAdd.setVisibility(View.VISIBLE);
            // A module not yet in favourites offers to add it, and a favourite offers to open it.
            if (!info.isFavorite()) {
                holder.btnAdd.setText(R.string.add_app);
            } else {
                holder.btnAdd.setText(R.string.open_app);
            }
            holder.itemView.setOnClickListener((view) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder, data);
                }
            });
            // As with service accounts, the button reports through onCallBtnClick with the module
            // result.
            holder.btnAdd.setOnClickListener(v -> {
                if (mOnItemClickListener instanceof OnContactsItemClickListener) {
                    ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick(holder, data);
                }
            });
        }
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder viewHolder, int groupPosition) {
        // The base binding runs first, then the title is set to the guess-search tab name.
        super.onBindTitleHolder(viewHolder, groupPosition);
        TitleHolder holder = viewHolder;
        holder.title.setText(R.string.p_search_tab_guess_search);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a result item row
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_contacts, parent, false));
        } else {
            // Title, header, footer and other view types come from BaseSearchAdapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Collections.sort orders the caller's own list in place by GuessSearchResult's natural order,
     * then the adapter's data is cleared, refilled and fully redrawn.
     */
    public void updateGuessSearchBean(List<GuessSearchResult> list) {
        Collections.sort(list);
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Row holder shared by all three result types; ButterKnife fills its fields from the annotated
     * ids.
     */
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
        @BindView(R.id.btn_add)
        public Button btnAdd;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Listener for the extra row buttons; the adapter checks for it with instanceof before calling
     * it.
     */
    public interface OnContactsItemClickListener extends BaseSearchAdapter.OnItemClickListener<GuessSearchResult> {

        /**
         * Called for the session call button and for the add button of service-account and module
         * rows.
         */
        void onCallBtnClick(ItemHolder viewHolder, GuessSearchResult data);

    }
}
