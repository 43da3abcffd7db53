/*
 * Backs a four-column grid of chat media with sticky month headers, showing video messages in a
 * VideoView and all others as centre-cropped Glide images. Items arrive through setData or addAll
 * and are read by position. setSelectable switches a counting checkbox on or off. In that mode
 * clicks add or remove items in an insertion-ordered set capped at nine, and each checkbox shows
 * the item's 1-based place in that set. Clicks reach OnItemClickListener as either plain clicks or
 * check changes. The two payload ints let rebinds touch only the checkboxes instead of reloading
 * media.
 */
package com.drarezo.session.roaming;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.session.widget.VideoView;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.listener.ImImageRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RoamingMediaListAdapter extends RecyclerView.Adapter<RoamingMediaListAdapter.ItemViewHolder>
        implements StickyRecyclerHeadersAdapter<RoamingMediaListAdapter.HeaderViewHolder> {
    /**
     * Returned by getNumColumns, which getHeaderId uses to align header ids to grid rows.
     */
    public static final int COLUMNS = 4;
    /**
     * Once the set holds this many items, clicking an unchecked item returns early and the
     * listener is not called.
     */
    public static final int MAX_SELECTED_COUNT = 9;

    public OnItemClickListener mOnItemClickListener;
    public boolean selectable = false;
    public static final int PAYLOAD_SELECT = 0;
    /**
     * Sent by notifyCheckNum so that every bound checkbox recomputes its order number without a
     * full rebind.
     */
    public static final int PAYLOAD_REFRESH_SELECT_STATE = 1;
    public final List<Item> messageList = new ArrayList<>();
    /**
     * One Calendar is reused by every getHeaderId call, and each call overwrites its fields before
     * reading them.
     */
    public final Calendar mCalendar = Calendar.getInstance();

    /**
     * Insertion order is the selection order, and that order gives the numbers the checkboxes
     * show; adding an item twice has no effect.
     */
    public final Set<Item> selectedList = new LinkedHashSet<>();

    /**
     * Appends after the current items and notifies only the new range, so existing rows and the
     * selection stay as they are.
     */
    public void addAll(List<Item> messages) {
        int positionStart = messageList.size();
        this.messageList.addAll(messages);
        notifyItemRangeInserted(positionStart, messages.size());
    }

    /**
     * Unlike setData, this also empties the selection.
     */
    public void clear() {
        messageList.clear();
        selectedList.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the first millisecond of the month of the row's first item, in the default
        // time zone. For example, with 4 columns, position 6 has remainder 2 and takes its id from
        // position 4. If that item's timestamp is 17 March 14:05, the id is 1 March 00:00:00.000
        // in millis. A row that spans two months therefore groups under the month of its first
        // item.
        int remainder = position % getNumColumns();
        if (remainder == 0) {
            mCalendar.setTime(new Date(getItem(position).message.getTimestamp()));
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            return mCalendar.getTimeInMillis();
        }
        // items of one grid row share the header of the row's first item
        return getHeaderId(position - remainder);
    }

    public Item getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    public Collection<Item> getSelectedItems() {
        return selectedList;
    }

    /**
     * Copies the messages into a new list in selection order, so the caller can change it without
     * touching the adapter.
     */
    public Collection<IMMessage> getSelectedMessages() {
        ArrayList<IMMessage> list = new ArrayList<>(selectedList.size());
        for (Item item : selectedList) {
            list.add(item.message);
        }
        return list;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void notifyCheckNum() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_REFRESH_SELECT_STATE);
    }

    /**
     * Replaces all items and redraws everything; selectedList is not cleared here.
     */
    public void setData(List<Item> messages) {
        this.messageList.clear();
        this.messageList.addAll(messages);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Acts only on a real change. The selection is emptied both when entering and when leaving
     * selection mode, and only the checkboxes are rebound through PAYLOAD_SELECT.
     */
    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            selectedList.clear();
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECT);
        }
    }

    /**
     * The format flags show month and year but no day, which matches the month granularity of
     * getHeaderId.
     */
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(DateUtils.formatDateTime(holder.itemView.getContext(),
                getItem(position).message.getTimestamp(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.p_session_recycler_item_roaming_file_date, parent, false));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.p_session_recycler_item_roaming_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload this does a full bind. Otherwise only the first payload is read, and it
        // is cast to an int, so only the two PAYLOAD constants are expected here.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int payload = (int) payloads.get(0);
            if (payload == PAYLOAD_SELECT) {
                // selection mode toggled
                holder.checkbox.setVisibility(selectable ? View.VISIBLE : View.GONE);
                // setSelectable has just emptied the selection, so every box starts unchecked.
                holder.checkbox.setChecked(false);
            } else if (payload == PAYLOAD_REFRESH_SELECT_STATE) {
                Item item = getItem(position);
                // indexOf gives -1 for an unselected item, so the number becomes 0. With selection
                // [A, B, C], binding C shows 3.
                holder.checkbox.setCheckedNum(new ArrayList<>(selectedList).indexOf(item) + 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Item item = getItem(position);
        MessageType.SubType messageSubType = item.message.getMessageSubType();
        // Video messages get the VideoView with the image hidden; every other subtype goes through
        // the image path.
        if (messageSubType == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
            holder.video.setMessage(item.message);
            holder.video.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.video.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // The transition name is built from the message mid and the item key, and is also
            // stored as the image's plain tag; the key goes under the task_id tag.
            String transitionName = holder.itemView.getContext().getString(R.string.p_session_recycler_image_transition_name, item.message.getMid(), item.key);
            ViewCompat.setTransitionName(holder.image, transitionName);
            holder.image.setTag(transitionName);
            holder.image.setTag(R.id.task_id, item.key);
            GlideApp.with(holder.itemView.getContext())
                    .load(item.path)
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.getContext()))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.getContext()))
                    .apply(new RequestOptions().set(IMUriLoader.MSG, item.message))
                    .centerCrop()
                    .listener(new ImImageRequestListener<>(holder.itemView, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                    .into(holder.image);
        }
        holder.checkbox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.checkbox.setCheckedNum(new ArrayList<>(selectedList).indexOf(item) + 1);
        // The checkbox does not toggle itself; its click is forwarded to the image, which has the
        // shared listener set below.
        holder.checkbox.setOnClickListener(v -> {
            holder.image.performClick();
        });
        // The listener does nothing until an OnItemClickListener is set. In selection mode it
        // toggles the item; otherwise it reports a plain click.
        View.OnClickListener listener = view -> {
            if (null != mOnItemClickListener) {
                if (selectable) {
                    // Removing an item shifts the numbers of those selected after it, so all rows
                    // are refreshed. With [A, B, C], removing B makes C show 2.
                    if (holder.checkbox.isChecked()) {
                        selectedList.remove(item);
                        holder.checkbox.setChecked(false);
                        notifyCheckNum();
                    } else {
                        // At the cap the click is ignored, and no check-change is reported.
                        if (MAX_SELECTED_COUNT <= selectedList.size()) {
                            return;
                        }
                        selectedList.add(item);
                        // A new item always lands at the end of the set, so its number is simply
                        // the new size and other rows need no refresh.
                        holder.checkbox.setCheckedNum(selectedList.size());
                    }
                    // Reports the checkbox state as it stands after the change above.
                    mOnItemClickListener.onItemCheckChange(holder, item, holder.checkbox.isChecked());
                } else {
                    mOnItemClickListener.onItemClick(holder, item);
                }
            }
        };
        holder.image.setOnClickListener(listener);
        holder.video.setOnClickListener(listener);
    }

    @Override
    public int getNumColumns() {
        return COLUMNS;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views are bound by ButterKnife in the constructor, which also sets up the checkbox.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.exmidea.R.id.image)
        public ImageView image;
        @BindView(R.id.video)
        public VideoView video;
        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Toggling on click is turned off so that the checked state comes only from the
            // adapter's selection set.
            checkbox.enableToggleOnClick(false);
            checkbox.setCountable(true);
        }
    }

    /**
     * The path is what Glide loads, and the key forms part of the transition name and the task_id
     * tag.
     */
    public static class Item {
        public Item(IMMessage message, String path, String key, String shareId) {
            this.message = message;
            this.path = path;
            this.shareId = shareId;
            this.key = key;
        }

        public IMMessage message;
        public String path;
        public String shareId;
        public String key;
    }

    public interface OnItemClickListener {
        /**
         * Called when view clicked
         *
         * @param holder viewHolder for clicked position
         * @param item   data item for clicked item
         */
        void onItemClick(ItemViewHolder holder, Item item);

        /**
         * Called when checkbox checked/unchecked
         *
         * @param holder    viewHolder for clicked position
         * @param item      data item for clicked item
         * @param isChecked the property of the checkbox
         */
        void onItemCheckChange(ItemViewHolder holder, Item item, boolean isChecked);
    }
}
