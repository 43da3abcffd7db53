/*
 * RecyclerView adapter that draws each shortcut type as one row of text with a leading icon and
 * forwards row clicks to a single listener. Each row gets a top, bottom or middle background by
 * its position. The ZOOM_VIDEO row carries a badge until its first click clears a stored
 * preference flag. The listener field is read when a row is clicked, so it can be set after
 * binding.
 */
package com.drarezo.session.widget.sessionshortcut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.exmidea.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.session.widget.BadgeHelper;
import com.branoro.ConnectApplication;

import androidx.core.content.ContextCompat;

import app.eventbus.prefs.PreferenceFactory;

import java.util.List;

public class SessionShortcutAdapter extends RecyclerView.Adapter<SessionShortcutAdapter.ViewHolder> {

    public OnItemClickListener onItemClickListener;

    /**
     * Kept by reference and may be null, which getItemCount treats as zero items.
     */
    public final List<SessionShortcutType> mData;

    public SessionShortcutAdapter(List<SessionShortcutType> mData) {
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @ColorInt
    public int getTextColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.mc_common_t1);
    }

    @McAspect
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry binds nothing and gets no click listener.
        final SessionShortcutType t = mData.get(position);
        if (t == null) {
            return;
        }
        // Position 0 is checked first, so a one-item list gets the top background. Three items
        // give top, middle, bottom.
        if (position == 0) {
            holder.ll_session_action.setBackgroundResource(com.branoro.mmp2.R.drawable.selector_session_shortcut_item_bg_top);
        } else if (position == getItemCount() - 1) {
            holder.ll_session_action.setBackgroundResource(com.branoro.mmp2.R.drawable.selector_session_shortcut_item_bg_bottom);
        } else {
            holder.ll_session_action.setBackgroundResource(com.branoro.mmp2.R.drawable.selector_session_shortcut_item_bg);
        }
        holder.tv.setTextColor(getTextColor(holder.tv.getContext()));
        holder.tv.setText(t.getText());

        // The flag defaults to true when unset, so the badge appears until the first ZOOM_VIDEO
        // click stores false.
        if (t == SessionShortcutType.ZOOM_VIDEO && PreferenceFactory.getDefault().getBoolean("ZoomFirstClick", true)) {
            BadgeHelper badgeHelper = new BadgeHelper(ConnectApplication.getInstance())
                    .setBadgeType(0)
                    .setBadgeColor(ConnectApplication.getInstance().getResources().getColor(com.branoro.mmp2.R.color.p_session_unread_count_col))
                    .setBadgeMargins(2, 0, 0, 0)
                    .setBadgeCenterVertical()
                    .setBadgeOverlap(false);
            badgeHelper.setBadgeNumber(1);
            badgeHelper.bindToTargetView(holder.tv);
        }
        holder.tv.setCompoundDrawablesWithIntrinsicBounds(t.getIcon(), 0, 0, 0);
        // The flag is cleared only after the listener has run, and only when a listener is set. A
        // click with no listener leaves the badge to appear again.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, t);
                if (t == SessionShortcutType.ZOOM_VIDEO && PreferenceFactory.getDefault().getBoolean("ZoomFirstClick", true)) {
                    PreferenceFactory.getDefault().putBoolean("ZoomFirstClick", false);
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.branoro.mmp2.R.layout.view_session_shortcut_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tv = view.findViewById(com.branoro.mmp2.R.id.textview);
        holder.ll_session_action = view.findViewById(com.branoro.mmp2.R.id.ll_session_action);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public LinearLayout ll_session_action;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SessionShortcutType t);
    }
}
