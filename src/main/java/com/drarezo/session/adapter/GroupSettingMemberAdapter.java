/*
 * Shows group member avatars, optionally followed by one "add" entry. In the list that entry is a
 * null element. setData fills the list and appends the null when more is true. getItemViewType
 * maps null to TYPE_MORE, and onBindViewHolder then loads either the member's avatar or the add
 * icon, wiring throttled clicks to OnItemClick. Both view types share MyHolder and one layout.
 * setData does not notify the adapter, so the caller has to trigger a refresh after calling it.
 */
package com.drarezo.session.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.im.api.model.Member;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 群成员列表
 *
 */
public class GroupSettingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MODULE = 0;
    public static final int TYPE_MORE = 1;
    /**
     * Created lazily by getData. A null element stands for the trailing "add" slot, not for a
     * member.
     */
    public List<Member> list;
    public OnItemClick onItemClick;
    public Context context;

    public GroupSettingMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation lets getItemCount and getItemViewType run safely before setData has ever been
     * called.
     */
    private List<Member> getData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, setData([a, b], true) stores [a, b, null]: positions 0 and 1 are
        // TYPE_MODULE and position 2 is TYPE_MORE.
        if (getData().get(position) == null) {
            return TYPE_MORE;
        }
        return TYPE_MODULE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_MODULE) {
            MyHolder nHolder = (MyHolder) holder;
            Member member = getData().get(position);
            GlideUtil.createContactHead(nHolder.icon_iv, member.getAccount(), member.getAccountApp());
            // throttleFirst lets the first click through and drops any further clicks within the
            // next 500 ms. The position is the one captured when the row was bound.
            RxView.clicks(nHolder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> {
                if (onItemClick != null) {
                    onItemClick.onItemClick(member, position);
                }
            });
        } else if (holder.getItemViewType() == TYPE_MORE) {
            MyHolder nHolder = (MyHolder) holder;

            // The "more" slot has no member, so it shows a fixed add drawable instead of an
            // avatar.
            GlideUtil.loadFromResId(nHolder.icon_iv, R.drawable.p_session_group_setting_add);

            RxView.clicks(nHolder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> {
                if (onItemClick != null) {
                    onItemClick.onMoreClick();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        // Every view type gets a MyHolder.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.p_session_group_setting_member_item, parent, false));
    }

    /**
     * Clears the old contents first. With null or empty data, the list ends up holding either
     * nothing or only the null "add" slot.
     */
    public void setData(List<Member> data, boolean more) {
        getData().clear();
        if (data != null && !data.isEmpty()) {
            getData().addAll(data);
        }
        // The null is always added last, so the add entry sits after every member.
        if (more) {
            getData().add(null);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * onItemClick receives the member and its position. onMoreClick fires for the trailing add
     * entry.
     */
    public interface OnItemClick {
        void onItemClick(Member member, int position);

        void onMoreClick();
    }


    public class MyHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public AppCompatImageView icon_iv;

        public MyHolder(View itemView) {
            super(itemView);
            icon_iv = itemView.findViewById(R.id.icon_iv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(com.exmidea.R.drawable.selector_list_item);
        }
    }

}
