/*
 * Binds a flat list of workplace modules into WorkplaceAppHolder cells, with one layout for every
 * position and no headers or padding. Each cell shows a name, an icon, a task count badge and,
 * while mIsEdit is on, a delete badge for deletable modules. Taps and long presses reach their
 * listeners together with the module. setData, updateModule and removeModule change data and
 * notify the matching range, and notifyItemTaskCount posts a KEY_COUNT payload so only the badge
 * is redrawn.
 */
package com.drarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;

import com.jakewharton.rxbinding2.view.RxView;
import app.view.list.holder.WorkplaceAppHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkplaceAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Payload key posted by notifyItemTaskCount and tested in the partial onBindViewHolder.
     */
    public static final String KEY_COUNT = "count";

    public Context context;
    public List<ModuleInfo> data = new ArrayList<>();
    public OnItemClickListener onItemClick;
    public boolean mIsEdit;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    /**
     * Told the new entry count after each setData, before the views are refreshed.
     */
    public OnDataChangeListener mOnDataChangeListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public OnItemLongClickListener mOnItemLongClickListener;

    public WorkplaceAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call subscribes new click streams that let through one tap per 500 ms; the handlers
     * report getAdapterPosition at tap time, which follows later moves and removals.
     */
    public void renderModuleView(WorkplaceAppHolder holder, int position, ModuleInfo info) {
        holder.itemView.setTag(info.getIdentifier());
        holder.nameView.setText(info.getName());
        GlideUtil.loadModuleIcon(holder.iconView, info.getIcon());

        if (info.isDeletable() && mIsEdit) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        RxView.clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Cell taps are dropped in edit mode, while delete taps pass in any mode; the
                    // listener tells them apart by the view it receives.
                    if (onItemClick != null && !mIsEdit) {
                        onItemClick.onItemClick(holder.itemView, holder.getAdapterPosition(), info);
                    }
                });
        RxView.clicks(holder.deleteView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(holder.deleteView, holder.getAdapterPosition(), info);
                    }
                });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(holder, info);
                return true;
            }
            return false;
        });
        // The count is shown uncapped, so 150 displays as 150; a count of 0 or less hides the
        // badge.
        if (info.getTaskCount() > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(info.getTaskCount()));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
    }

    public List<ModuleInfo> getData() {
        return data;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClick = listener;
    }

    /**
     * Backed by List.get, so a position outside data throws instead of returning null; the null
     * check in onBindViewHolder catches only null entries.
     */
    public ModuleInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkplaceAppHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_workplace_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModuleInfo item = getItem(position);
        if (item == null) {
            return;
        }
        renderModuleView((WorkplaceAppHolder) holder, position, item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read: with KEY_COUNT set, just the badge is redrawn from the
        // entry's current count, and any other bundle changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        Bundle bundle = (Bundle) payloads.get(0);
        ModuleInfo item = getItem(position);
        WorkplaceAppHolder moduleHolder = (WorkplaceAppHolder) holder;
        if (bundle.getBoolean(KEY_COUNT)) {
            if (item.getTaskCount() > 0) {
                moduleHolder.countView.setVisibility(View.VISIBLE);
                moduleHolder.countView.setText(String.valueOf(item.getTaskCount()));
            } else {
                moduleHolder.countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * position must be a valid index; the single removal is animated with notifyItemRemoved.
     */
    public synchronized void removeModule(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Copies into the existing list, so null becomes an empty list and the listener is told 0.
     */
    public void setData(List<ModuleInfo> infos) {
        if (infos == null) {
            infos = new ArrayList<>();
        }
        data.clear();
        data.addAll(infos);
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onChange(infos == null ? 0 : infos.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first entry that has the same identifier with the given object and redraws that
     * cell in full; an unknown identifier is ignored.
     */
    public void updateModule(@NonNull ModuleInfo info) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getIdentifier(), info.getIdentifier())) {
                data.set(i, info);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * One identifier per entry, in current list order.
     */
    public String[] getSort() {
        List<String> sort = new ArrayList<>();
        for (ModuleInfo item : data) {
            sort.add(item.getIdentifier());
        }
        return sort.toArray(new String[sort.size()]);
    }

    /**
     * Only signals a change; the entry must already hold the new count, because the partial bind
     * reads it from there.
     */
    public void notifyItemTaskCount(@NonNull String id, int count) {
        //线程不安全的check操作
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getIdentifier(), id)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_COUNT, true);
                notifyItemChanged(i, bundle);
                return;
            }
        }
    }

    /**
     * Empty data is returned as the live list itself; otherwise the result is a shallow copy, so
     * adding to or removing from it leaves data as is.
     */
    public List<ModuleInfo> getModules() {
        if (data.isEmpty()) {
            return data;
        }
        List<ModuleInfo> modules = new ArrayList<>();
        for (ModuleInfo item : data) {
            modules.add(item);
        }
        return modules;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ModuleInfo info);
    }

    /**
     * A long press hands over both the holder and its module.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(@NonNull WorkplaceAppHolder holder, ModuleInfo info);
    }

    public interface OnDataChangeListener {
        void onChange(int count);
    }
}
