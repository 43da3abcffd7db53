/*
 * Lists module history entries followed by one trailing "more" cell, and draws both with the same
 * item layout. setData copies the given entries and appends a null placeholder, and
 * getItemViewType marks the last position as TYPE_MORE. onBindViewHolder then fills in either the
 * module's name and icon or the fixed more icon and label, and sends clicks to the OnItemClick
 * listener.
 */
package com.drarezo.session.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.session.adapter.holder.SessionAppHolder;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.List;

public class SessionAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_MODULE = 0;
    public static final int TYPE_MORE = 1;

    public List<ModuleHistoryInfo> list;
    public Context context;
    public OnItemClick onItemClick;

    public SessionAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates the backing list on first use, so the count is zero before setData runs instead of
     * failing on null.
     */
    private List<ModuleHistoryInfo> getData() {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        return this.list;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // After setData the last position holds the appended placeholder; with three modules the
        // size is four and position 3 is TYPE_MORE.
        if (position == getItemCount() - 1)
            return TYPE_MORE;
        else
            return TYPE_MODULE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType()==TYPE_MODULE){
            SessionAppHolder appHolder=(SessionAppHolder)holder;
            ModuleHistoryInfo info=getData().get(position);
            if(info!=null&&info.getModule()!=null){
                ModuleInfo module=info.getModule();
                appHolder.itemView.setTag(module.getIdentifier());
                appHolder.name_tv.setText(module.getName());
                GlideUtil.loadModuleIcon(appHolder.icon_iv, module.getIcon());
                // The position is captured at bind time and passed to the listener as it was then.
                holder.itemView.setOnClickListener(v->{
                    if(null!=onItemClick){
                        onItemClick.onItemClick(module,position);
                    }
                });
            }
        }else if(holder.getItemViewType()==TYPE_MORE) {
            SessionAppHolder appHolder=(SessionAppHolder)holder;
            GlideUtil.loadFromResId(appHolder.icon_iv, R.drawable.p_session_pull_app_more);
            appHolder.name_tv.setText(R.string.p_session_more);
            appHolder.itemView.setOnClickListener(v->{
                if(null!=onItemClick){
                    onItemClick.onMoreClick();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use the same layout and holder class; only the binding differs.
        return new SessionAppHolder(LayoutInflater.from(context).inflate(R.layout.view_session_app_item, parent, false));
    }

    public void setData(List<ModuleHistoryInfo> list) {
        // Null or empty input still leaves one entry, the placeholder, so after setData the more
        // cell is shown.
        getData().clear();
        if (list != null && !list.isEmpty())
            getData().addAll(list);
        getData().add(null);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(ModuleInfo module, int position);

        void onMoreClick();
    }
}
