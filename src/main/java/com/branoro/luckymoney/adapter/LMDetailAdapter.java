/*
 * Binds each claim record held by BaseListAdapter into a row with the claimer's avatar and name,
 * an optional best-luck marker, the open time and the amount. Avatar and name loading is handed to
 * the application context, which must be a RedPacketContext because the constructor casts to it.
 * setType decides whether best-luck marking applies, and setMessage edits one record in place and
 * redraws its row.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.luckymoney.R;
import com.branoro.luckymoney.RedPacketContext;
import com.branoro.luckymoney.base.BaseListAdapter;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.type.LMType;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LMDetailAdapter extends BaseListAdapter<RedEnvelopeDtlsList, LMDetailAdapter.DetailViewHolder> {

    /**
     * Open times arrive in the pattern yyyy-MM-dd HH:mm:ss and are shown as MM-dd HH:mm, both read
     * in the device's default locale.
     */
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat fullTimeFormat;

    public RedPacketContext packetContext;
    public LMType type;
    public OnItemClickListener onItemClickListener2;

    public LMDetailAdapter(@NonNull Context context) {
        this.packetContext = (RedPacketContext) context.getApplicationContext();
        this.timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        this.fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * Returns an empty string when the text does not parse, so a malformed time leaves the label
     * blank instead of failing the bind.
     */
    private String formatTime(String datetime) {
        try {
            Date date = fullTimeFormat.parse(datetime);
            return timeFormat.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Changes the message on the stored item itself; onBindViewHolder here does not display the
     * message, so the rebind shows no remark.
     */
    public void setMessage(String message, int position) {
        getItem(position).setMessage(message);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final RedEnvelopeDtlsList item = getItem(position);

        packetContext.loadProfilePicture(holder.avatarView, item.getJid(), null);
        packetContext.loadProfile(holder.nameView, null, item.getJid(), null);

        // The marker shows only for the Lucky type; for any other type, or a null type before
        // setType, it is hidden, and the else branch also resets recycled rows.
        if (type == LMType.Lucky && item.isBestLuck()) {
            holder.luckyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.luckyLayout.setVisibility(View.GONE);
        }

        holder.datetimeView.setText(formatTime(item.getOpenTime()));
        // ROUND_DOWN truncates to two decimals, so 3.456 shows as 3.45 followed by the lm_yuan
        // string.
        String money = item.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        holder.amountView.setText(money + holder.amountView.getContext().getString(R.string.lm_yuan));
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lm_listitem_show, parent, false));
    }

    public void setOnItemClickListener2(OnItemClickListener onItemClickListener2) {
        this.onItemClickListener2 = onItemClickListener2;
    }

    public void setType(LMType type) {
        this.type = type;
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public View luckyLayout;
        public TextView datetimeView;
        public TextView amountView;

        public DetailViewHolder(@NonNull View v) {
            super(v);
            avatarView = v.findViewById(R.id.avatar);
            nameView = v.findViewById(R.id.name);
            luckyLayout = v.findViewById(R.id.layout_lucky);
            datetimeView = v.findViewById(R.id.datetime);
            amountView = v.findViewById(R.id.amount);
        }
    }

    public interface OnItemClickListener {
        void onClickRemark(DetailViewHolder holder, RedEnvelopeDtlsList data);
    }
    
}
