/*
 * Binds rows of a session Cursor to swipeable message items in a RecyclerView. The constructor
 * turns on stable ids and single-open swipe mode. onCreateViewHolder inflates the message item
 * layout, whose views the ViewHolder binds with ButterKnife. Each bind parses the current row into
 * an IMSession to set the title and icon.
 */
package com.drarezo.session.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.drarezo.widget.adapter.RecyclerViewCursorSwipeAdapter;
import com.branoro.mmp2.R;

public class SessionCursorAdapter extends RecyclerViewCursorSwipeAdapter<SessionCursorAdapter.ViewHolder> {

    public SessionCursorAdapter(Cursor cursor) {
        super(cursor);
        // Stable ids go together with getIdColumnName below, which gives the base adapter the
        // column name "id".
        setHasStableIds(true);
        // In the swipe library, Single mode keeps at most one row swiped open at a time.
        setMode(Attributes.Mode.Single);
    }

    @Override
    public String getIdColumnName() {
        return "id";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // A new IMSession is filled from the cursor row on every bind, so nothing from a previous
        // row carries over.
        IMSession session=ImProvider.parseCursor(cursor,new IMSession());
        holder.messageItemTitle.setText(session.getUid());
        // The icon is one fixed drawable for every row, not a value taken from the session.
        holder.messageItemIcon.setImageResource(R.drawable.wrap_default_image_error);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The same id is returned for every position; it has to match the SwipeLayout in
        // fragment_message_item, which the holder also binds as swipe.
        return R.id.swipe;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.action_select)
        public TextView actionSelect;
        @BindView(R.id.sticky_top)
        public TextView stickyTop;
        @BindView(R.id.remark_tv)
        public TextView remarkTv;
        @BindView(R.id.action_delete)
        public TextView actionDelete;
        /**
         * This id comes from the com.branoro.oss resources, not this module's R.
         */
        @BindView(com.branoro.mmp2.R.id.checkbox)
        public CheckBox checkbox;
        @BindView(R.id.message_item_icon)
        public ImageView messageItemIcon;
        @BindView(R.id.message_item_title)
        public TextView messageItemTitle;
        @BindView(R.id.message_item_subtitle)
        public EmojiconTextView messageItemSubtitle;
        @BindView(R.id.message_item_date)
        public TextView messageItemDate;
        @BindView(R.id.session_has_new_msg)
        public View sessionHasNewMsg;
        @BindView(R.id.message_item_mute)
        public AppCompatImageView messageItemMute;
        @BindView(R.id.surface_layout)
        public FrameLayout surfaceLayout;
        @BindView(R.id.swipe)
        public SwipeLayout swipe;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching _ViewBinding class; a missing
            // required view makes this throw.
            ButterKnife.bind(this, itemView);
        }
    }

}
