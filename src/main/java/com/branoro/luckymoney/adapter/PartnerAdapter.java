/*
 * Shows claim records held in its own list as rows with avatar, name, best-luck badge, remark,
 * open time and amount, and addAll appends records while notifying only the inserted range. The
 * remark area takes one of three states on each bind: a clickable link for the current user's own
 * record when it has no message yet, gray read-only text when a message exists, and hidden
 * otherwise. A tap on the link goes to the OnItemClickListener, and once a caller stores the
 * remark through setMessage, the rebind turns the link into plain text.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.luckymoney.R;
import com.branoro.luckymoney.RedPacketContext;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.type.LMType;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder> {

    /**
     * Backing list for all rows; getData returns this same list, so changes made through it need
     * the caller to notify the adapter.
     */
    public List<RedEnvelopeDtlsList> data = new ArrayList<>();
    public RedPacketContext packetContext;

    public OnItemClickListener onItemClickListener;

    public SimpleDateFormat timeFormat;
    public SimpleDateFormat fullTimeFormat;

    public LMType type;

    public PartnerAdapter(@NonNull Context context) {
        this.packetContext = (RedPacketContext) context.getApplicationContext();
        this.timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        this.fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public void addAll(List<RedEnvelopeDtlsList> data) {
        // Notifies from the old size: with 5 rows and 3 new items it reports 3 insertions starting
        // at position 5.
        int lastPos = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(lastPos, data.size());
    }

    public List<RedEnvelopeDtlsList> getData() {
        return data;
    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss to MM-dd HH:mm; text that fails to parse gives an empty label.
     */
    private String formatTime(String datetime) {
        try {
            Date date = fullTimeFormat.parse(datetime);
            return timeFormat.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Stores a saved remark on the record and rebinds its row; with a non-empty message the row
     * switches from the blue link to gray text.
     */
    public void setMessage(String message, int position) {
        data.get(position).setMessage(message);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final PartnerViewHolder holder, int position) {
        final RedEnvelopeDtlsList item = data.get(position);

        packetContext.loadProfilePicture(holder.avatarView, item.getJid(), null);
        packetContext.loadProfile(holder.nameView, null, item.getJid(), null);

        // The badge shows only for the Lucky type with a best-luck record, and is hidden
        // otherwise, including on recycled rows.
        if (type == LMType.Lucky && item.isBestLuck()) {
            holder.brandView.setVisibility(View.VISIBLE);
        } else {
            holder.brandView.setVisibility(View.GONE);
        }

        // getJid() must not be null here because equals is called on it; the link appears only for
        // the record whose jid matches getLastUid and that has no message yet.
        final boolean needShowRemarkLink = item.getJid().equals(packetContext.getLastUid()) && TextUtils.isEmpty(item.getMessage());
        if (needShowRemarkLink) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(R.string.lm_message);
            holder.remarkView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue));
            holder.remarkView.setClickable(true);
            // The listener captures this holder and item, and does nothing until a listener has
            // been set.
            holder.remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickRemark(holder, item);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(item.getMessage())) {
            holder.remarkView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.darkgray));
            holder.remarkView.setText(item.getMessage());
            holder.remarkView.setVisibility(View.VISIBLE);
            // A recycled row may keep the click listener from an earlier link binding; with
            // clickable false, a tap does not trigger it and only the gray message text shows.
            holder.remarkView.setClickable(false);
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        holder.datetimeView.setText(formatTime(item.getOpenTime()));
        // Truncated, not rounded, to two decimals, so 0.019 becomes 0.01, then suffixed with the
        // lm_yuan string.
        String money = item.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        holder.amountView.setText(money + holder.amountView.getContext().getString(R.string.lm_yuan));
    }

    @NonNull
    @Override
    public PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PartnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lm_listitem_show, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setType(LMType type) {
        this.type = type;
    }

    public static class PartnerViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public ImageView brandView;
        public TextView remarkView;
        public TextView datetimeView;
        public TextView amountView;

        public PartnerViewHolder(@NonNull View v) {
            super(v);
            avatarView = v.findViewById(R.id.avatar);
            nameView = v.findViewById(R.id.name);
            brandView = v.findViewById(R.id.brand);
            remarkView = v.findViewById(R.id.remark);
            datetimeView = v.findViewById(R.id.datetime);
            amountView = v.findViewById(R.id.amount);
        }
    }

    public interface OnItemClickListener {
        void onClickRemark(PartnerViewHolder holder, RedEnvelopeDtlsList data);
    }

}
