/*
 * Shows a fixed array of ChatExt entries as grid cells, each with its name text and icon taken
 * from resources. A tap on a cell goes to one optional listener together with that entry. The
 * array passed in is kept as is, and its length is the item count, so changing it later needs a
 * notify call on the adapter before the grid shows it.
 */
package com.drarezo.session.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.util.ViewKt;
import com.branoro.mmp2.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ChatExtAdapter extends RecyclerView.Adapter<ChatExtHolder> {

    public ChatExt[] array;

    public ChatExtAdapter(ChatExt... chatAdds) {
        this.array = chatAdds;
    }

    public OnItemClickListener mOnItemClickListener;

    @Override
    public int getItemCount() {
        return array.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatExtHolder holder, int position) {
        ChatExt chatAdd = array[position];
        holder.addItem.setText(chatAdd.getNameRes());
        holder.icon.setImageResource(chatAdd.getIconRes());

        // The handler is set again on each bind so it captures the entry at this position. The
        // listener field is read only at tap time, so a listener set after binding still works,
        // and with no listener a tap does nothing.
        ViewKt.setSafeOnClickListener(holder.itemView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(chatAdd);
                }
                return Unit.INSTANCE;
            }
        });
    }

    @NonNull
    @Override
    public ChatExtHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_add_grid_item, parent, false);
        return new ChatExtHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(ChatExt ChatAdd);
    }
}
