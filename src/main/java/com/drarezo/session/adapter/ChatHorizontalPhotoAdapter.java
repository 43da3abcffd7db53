/*
 * A cursor-backed RecyclerView adapter that shows media store rows as thumbnails in a horizontal
 * list and keeps a multi-selection of them. Selected rows are held as Item objects in a
 * LinkedHashSet, so getSelectImageList returns them in the order they were picked. Bulk changes to
 * the set call notifyCheckState, which rebinds every row with a payload. That makes
 * onBindViewHolder only resync the check box and selected state instead of reloading the
 * thumbnail. Tapping a row's check box toggles its item, up to maxSelectedCount, and reports
 * through OnItemClickListener.
 */
package com.drarezo.session.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.mmp2.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatHorizontalPhotoAdapter extends RecyclerViewCursorAdapter<ChatHorizontalPhotoAdapter.ViewHolder> {
    /**
     * Insertion order is kept, and membership relies on Item's equals and hashCode.
     */
    public final Set<Item> checkSet = new LinkedHashSet<>();
    public OnItemClickListener mOnItemClickListener;
    /**
     * Only the check-button click handler enforces this limit; addSelect and replaceAll add
     * whatever they are given.
     */
    public int maxSelectedCount = 9;

    public ChatHorizontalPhotoAdapter(Cursor cursor) {
        super(cursor);
    }

    /** Rows come from the media store, whose id column is _id. */
    @Override
    public String getIdColumnName() {
        return MediaStore.MediaColumns._ID;
    }

    public ArrayList<Item> getSelectImageList() {
        // Returns a copy, so callers can change the list without touching the selection.
        return new ArrayList<>(checkSet);
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    @Override
    public int getItemViewType(int position, @NonNull Cursor cursor) {
        return 0;
    }

    public void notifyCheckState() {
        // Any payload makes the payload list non-empty, so with 30 rows all positions 0 to 29 take
        // the lightweight payload branch of onBindViewHolder.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    public Set<Item> getCheckSet() {
        // Returns the live set; changes made through it do not refresh the rows until
        // notifyCheckState is called.
        return checkSet;
    }

    public int getSelectCount() {
        return checkSet.size();
    }

    public void addSelect(List<Item> datas) {
        // Items already in the set are ignored, and no limit is checked.
        checkSet.addAll(datas);
        notifyCheckState();
    }

    /**
     * Null or empty input simply clears the selection. The no-argument onCheckChange fires before
     * rows are refreshed; per-row callbacks follow from the payload binds.
     */
    public void replaceAll(List<Item> datas) {
        checkSet.clear();
        if (datas != null && datas.size() > 0) {
            checkSet.addAll(datas);
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onCheckChange();
        }
        notifyCheckState();
    }

    public void reset() {
        checkSet.clear();
        notifyCheckState();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_recycle_item_horizontal_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull Cursor cursor, @NonNull List<Object> payloads) {
        // A payload means only the check state may have changed, so the thumbnail and overlays are
        // left as they are.
        if (!payloads.isEmpty()) {
            Item item = Item.valueOf(cursor);
            boolean isChecked = checkSet.contains(item);
            // True only when the box disagrees with the set. For example, after reset a row still
            // showing checked gets isChecked false, so the listener fires once with false;
            // unchanged rows stay silent.
            boolean needAcquainted = isChecked != holder.checkBtn.isChecked();
            holder.checkBtn.setChecked(isChecked);
            holder.image.setSelected(isChecked);
            if (mOnItemClickListener != null && needAcquainted) {
                mOnItemClickListener.onCheckChange(holder, item, holder.checkBtn.isChecked());
            }
        } else {
            // With no payload, falls back to the full bind.
            onBindViewHolder(holder, cursor);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final Cursor cursor) {
        final Item item = Item.valueOf(cursor);
        if (item.isVideo()) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.VISIBLE);
            // Duration is in milliseconds, converted to seconds plus one and truncated. For
            // example, 1500 ms gives 2.5, then 2, which prints as 00:02, and 0 ms shows 00:01.
            long duration = (long) (item.duration / 1000f + 1);
            holder.duration.setText(DateUtils.formatElapsedTime(duration));
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.matisse_ic_video));
        } else if (item.isGif()) {
            holder.duration.setVisibility(View.GONE);
            holder.label.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.VISIBLE);
            holder.label.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_gif));
        } else {
            // Still images hide all overlays; this is needed because a recycled holder may still
            // show a video's or GIF's overlays.
            holder.duration.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
            holder.shadow.setVisibility(View.GONE);
        }

        // show thumbnails
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .load(item.getContentUri())
                .placeholder(new ColorDrawable(Color.GRAY))
                .signature(new MediaStoreSignature(item.mimeType, item.dateModified, item.orientation))
                .error(new ColorDrawable(Color.GRAY))
                .into(holder.image);

        // The initial check state comes from the selection set, not from the holder's previous
        // state.
        boolean isChecked = checkSet.contains(item);
        holder.checkBtn.setChecked(isChecked);
        holder.image.setSelected(isChecked);
        // Tints the thumbnail gray with MULTIPLY while checked and removes the tint when
        // unchecked.
        holder.checkBtn.setOnCheckChangeListener((buttonView, isChecked1) -> {
            if (isChecked1) {
                holder.image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                holder.image.clearColorFilter();
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // The shared cursor is moved to this holder's current position before the listener
            // runs, so the listener can read the tapped row from the cursor.
            cursor.moveToPosition(holder.getAdapterPosition());
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, item);
            }
        });

        // Toggles membership. At the limit, for example with 9 of 9 selected, tapping a new item
        // shows the limit toast, resets the box to unchecked and returns without calling the
        // listener.
        holder.checkBtn.setOnClickListener(v -> {
            cursor.moveToPosition(holder.getAdapterPosition());
            if (!checkSet.contains(item)) {
                if (checkSet.size() < maxSelectedCount) {
                    checkSet.add(item);
                } else {
                    ToastUtils.showShort(v.getContext(), v.getContext().getString(R.string.p_session_selected_count_limit_tip, maxSelectedCount));
                    holder.checkBtn.setChecked(false);
                    return;
                }
            } else {
                checkSet.remove(item);
            }
            // The image's selected state follows the set, not the box.
            holder.image.setSelected(checkSet.contains(item));
            if (mOnItemClickListener != null) {
                // Reports the box's own checked state after the toggle.
                mOnItemClickListener.onCheckChange(holder, item, holder.checkBtn.isChecked());
            }
        });
    }

    /**
     * ButterKnife fills these fields from the item view when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.exmidea.R.id.image)
        public ImageView image;
        @BindView(R.id.check_btn)
        public McCheckBox checkBtn;
        @BindView(R.id.duration)
        public TextView duration;
        @BindView(R.id.label)
        public ImageView label;
        @BindView(R.id.shadow)
        public View shadow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * The no-argument onCheckChange is fired by replaceAll. The three-argument form is fired per
     * row on a tap or when a payload bind changes a box. onItemClick is fired on a tap on the row
     * itself.
     */
    public interface OnItemClickListener {
        void onCheckChange();

        void onCheckChange(ViewHolder holder, Item mediaItem, boolean isChecked);

        void onItemClick(ViewHolder holder, Item mediaItem);
    }

}
