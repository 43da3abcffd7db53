/*
 * Shows subscription-account search hits with an icon, a keyword-highlighted title and an optional
 * subscribe button. The title is resolved with the locale string captured once in the constructor.
 * The subscribe button appears only for accounts that are not yet subscribed, and only when the
 * user holds the subscribe permission. Row taps and button taps both go to mOnItemClickListener,
 * the button through the OnSubscriptionItemClickListener callback.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.StringUtils;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.serviceno.info.ServiceInfo;

import androidx.core.content.ContextCompat;

import java.util.List;

/*
   decription: 订阅号搜索adapter
 */

public class SubscriptionSearchAdapter extends BaseSearchAdapter<ServiceInfo> {

    /**
     * Captured once from the env's context, so a locale change after construction does not reach
     * the titles shown here.
     */
    public final String locale;

    public SubscriptionSearchAdapter(List<ServiceInfo> items, @NonNull SearchEnv env) {
        super(items, env);
        locale = LocaleHelper.getLocale(env.context()).toString();
    }

    @Override
    @McAspect
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        final SubscriptionSearchAdapter.ItemHolder itemHolder = (SubscriptionSearchAdapter.ItemHolder) holder;
        final ServiceInfo item = getItem(position);

        // The placeholder shows while the icon loads. Because the request targets the avatar view,
        // Glide replaces any earlier load when the holder is rebound.
        GlideApp.with(itemHolder.avatar)
                .load(item.getIcon())
                .placeholder(R.drawable.p_session_default_sn)
                .transform(GlideUtil.createProfileTransform(itemHolder.itemView.getContext()))
                .into(itemHolder.avatar);

        itemHolder.name.setText(StringUtils.setKeywordColor(itemHolder.itemView.getContext(), item.getServiceTitle(locale), getKeyword(), com.exmidea.R.color.A06));

        itemHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, item);
            }
        });

        //根据订阅标识，决定是否显示订阅按钮
        if (!item.isHasSubed() && UserAppAccess.hasIM_MPM_SUBSCRIBE()) {
            itemHolder.btnSubscribe.setVisibility(View.VISIBLE);
        } else {
            itemHolder.btnSubscribe.setVisibility(View.GONE);
        }
        //根据订阅状态，设置按钮文字颜色
        int color = item.isHasSubed() ? R.color.sn_btn_sub_txt : R.color.sn_btn_sub_txt1;
        itemHolder.btnSubscribe.setTextColor(ContextCompat.getColor(itemHolder.itemView.getContext(), color));
        //设置按钮点击事件
        itemHolder.btnSubscribe.setOnClickListener(v -> {
            // The listener is cast without a check, so any listener set on this adapter must
            // implement OnSubscriptionItemClickListener, or a button tap throws
            // ClassCastException.
            if (mOnItemClickListener != null) {
                ((OnSubscriptionItemClickListener) mOnItemClickListener).onSubscriptBtnClick(itemHolder, item);
            }
        });
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        super.onBindTitleHolder(holder, position);
        holder.title.setText(R.string.p_search_tab_subscriptions);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Type 1 is the item row; other types come from the base adapter.
        if (viewType == 1)
            return new SubscriptionSearchAdapter.ItemHolder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.p_search_recycler_item_subscription, parent, false));
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Listener variant whose extra callback receives the holder and the account when the subscribe
     * button is tapped.
     */
    public interface OnSubscriptionItemClickListener extends OnItemClickListener<ServiceInfo> {

        void onSubscriptBtnClick(SubscriptionSearchAdapter.ItemHolder holder, ServiceInfo serviceInfo);
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {

        @BindView(R.id.avatar)
        public ImageView avatar;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.btn_add)
        public Button btnSubscribe;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
