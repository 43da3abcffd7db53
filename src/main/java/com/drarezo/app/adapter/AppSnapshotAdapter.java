/*
 * Binds a list of Snapshot images into SnapshotHolder cells and loads each one through Glide, with
 * the app icon as placeholder. setData stores the list and builds a parallel array of download
 * URLs. A tap passes the whole array and the tapped position to the registered click listener, so
 * it can open the full set starting at that image.
 */
package com.drarezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.ConnectApplication;
import com.branoro.common.sdk.util.URL;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.branoro.mmp2.R;

import app.view.list.holder.SnapshotHolder;

import java.util.ArrayList;
import java.util.List;

public class AppSnapshotAdapter extends RecyclerView.Adapter<SnapshotHolder> {
    public List<Snapshot> data = new ArrayList<>();
    public String[] urls;
    /**
     * 用于处理item的点击监听事件
     */
    public OnItemClickListener mOnItemClickListener = null;

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<Snapshot> infos) {
        data = infos;
        // urls is rebuilt index for index with data, so urls[i] belongs to data.get(i); it stays
        // null until the first setData call, and infos must not be null here because size() is
        // called on it.
        urls = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            urls[i] = URL.getDownloadUrl(data.get(i).getSnapshot());
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SnapshotHolder holder, int position) {
        Snapshot item = data.get(position);
        if (item == null) {
            return;
        }
        GlideApp.with(ConnectApplication.getInstance())
                .load(URL.getDownloadUrl(URL.getDownloadUrl(item.getSnapshot())))
                .placeholder(R.drawable.appicon)
                .into(holder.imageView);
        // The listener is read when the tap happens, so one set after binding still takes effect;
        // the position passed on is the one captured at bind time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(urls,position);
                }
            }
        });
    }

    @NonNull
    @Override
    public SnapshotHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SnapshotHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_simple_image_list_item, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String[] urls, final int position);
    }
}
