/*
 * Lists string pairs from two parallel arrays, one row per entry, and reports the tapped row's
 * type, name and position to an optional listener. setData replaces both arrays and redraws the
 * whole list.
 */
package com.branoro.luckymoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.luckymoney.R;

public class GreetListAdapter extends RecyclerView.Adapter<GreetListAdapter.GreetViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String type, String name, int position);
    }

    public OnItemClickListener itemClickListener;
    /**
     * types and names are parallel: row i shows types[i] and names[i], so types must be at least
     * as long as names, which alone sets the row count.
     */
    public String[] types;
    public String[] names;

    public static class GreetViewHolder extends RecyclerView.ViewHolder {
        public TextView typeView;
        public TextView nameView;
        public GreetViewHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.lm_greet_type);
            nameView = itemView.findViewById(R.id.lm_greet_name);
        }
    }

    @Override
    public int getItemCount() {
        // Before setData is called, names is null and the list is empty.
        return (names == null) ? 0 : names.length;
    }

    @Override
    public void onBindViewHolder(@NonNull final GreetViewHolder holder, int position) {
        holder.nameView.setText(names[position]);
        holder.typeView.setText(types[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reads the position at tap time rather than using the bound one, since rows
                    // may have moved after binding; NO_POSITION, which occurs while the holder has
                    // no current adapter position, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClick(types[position], names[position], position);
                }
            }
        });
    }

    @NonNull
    @Override
    public GreetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GreetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lm_greet_list_item, parent, false));
    }

    public void setData(@NonNull String[] type, @NonNull String[] names) {
        this.types = type;
        this.names = names;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
