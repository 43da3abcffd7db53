/*
 * Lists chat-history search hits directly from a database Cursor, with RecyclerViewCursorAdapter
 * driving the binding. onBindViewHolder parses the current cursor row into an IMMessage and fills
 * the avatar, sender name, time and a text preview. The name and preview pass through keyword
 * coloring with getKeyword(), which returns null here and is public, so a subclass can override
 * it. Each row click first goes to the optional listener, then logs an analytics event.
 */
package com.drarezo.search.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;

public class RecordLoaderAdapter extends RecyclerViewCursorAdapter<RecordLoaderAdapter.ItemHolder> {
    /**
     * May stay null; clicks still log analytics without a listener.
     */
    public OnItemClickListener mOnItemClickListener;

    public RecordLoaderAdapter(Cursor cursor) {
        super(cursor);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, Cursor cursor) {
        // A fresh IMMessage is filled on each bind, so each row's click lambda keeps its own
        // message.
        final IMMessage message = ImProvider.parseCursor(cursor, new IMMessage());
        GlideUtil.createContactHead(holder.avatar, message);
        // PC messages show a fixed file-transfer label instead of a keyword-colored sender name.
        if(message.isPcMessage()){
            holder.name.setText(R.string.p_contacts_file_transfer);
        }else{
            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), message.getFName(), getKeyword(), com.exmidea.R.color.A06));
        }
        holder.date.setText(TimeUtil.transformListTime(holder.itemView.getContext(), message.getTimestamp()));

        // Preview is limited to the first 50 characters
        String t = ChatMessageHelper.getCommonText(holder.itemView.getContext(), message);
        // Math.min keeps substring in range: a 20-character text stays whole, while a
        // 120-character text is cut to its first 50 characters.
        t= t.substring(0, Math.min(t.length(), 50));
        holder.description.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), t, getKeyword(), com.exmidea.R.color.A06));

        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, message);
            }

            // Logged after the listener call on every click, with fixed module and page labels.
            Bundle data = new Bundle();
            data.putString("module", "消息频道");
            data.putString("sub_module", "历史聊天记录");
            data.putString("page_name", "消息频道_历史聊天记录");
            data.putString("card_content", "搜索结果定位");
            AnalyticsTracker.track("search_result_click", data);
        });
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is not consulted.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_record, parent, false));
    }

    @Override
    public String getIdColumnName() {
        // Tells the base adapter which cursor column holds row ids.
        return "id";
    }

    /**
     * Returning null passes no keyword to setKeywordColor for the name and preview.
     */
    public String getKeyword() {
        return null;
    }

    /**
     * Receives the clicked holder and the message parsed for that row.
     */
    public interface OnItemClickListener {
        void onItemClick(ItemHolder holder, IMMessage msg);
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.description)
        public TextView description;


        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
