/*
 * Lists store modules, each with an icon, a name and a progress button. setModules replaces the
 * list and redraws it. notifyItemProgress writes a progress event's state and percent into the
 * matching stored module and redraws only that row. Binding draws from the stored module, so the
 * button reflects the last event applied. Taps on the row, the name or the button all reach the
 * one listener.
 */
package com.drarezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of the app store: icon, name and a button showing what it does (add, download,
 * update, open) or how far the download is.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {

    /**
     * Receives the tapped view, so one handler can tell the row, the name and the button apart.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ModuleInfo moduleInfo);
    }

    /**
     * The adapter's own copy of the modules. Progress updates change these objects in place.
     */
    public final List<ModuleInfo> modules = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setModules(List<ModuleInfo> list) {
        modules.clear();
        modules.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Shows the module's new state, or the download percent.
     */
    public void notifyItemProgress(RefreshModuleProgressEvent event) {
        // The module is matched with indexOf, that is by equals. No match (-1) changes nothing,
        // for example when the module is not on this page.
        int index = modules.indexOf(event.getModuleInfo());
        if (index > -1) {
            ModuleInfo module = modules.get(index);
            module.setState(event.getState());
            // The progress is kept in the module's tag, so the next bind of this row can draw it.
            module.setTag(event.getProgress());
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        ModuleInfo module = modules.get(position);
        holder.name.setText(module.getName());
        GlideUtil.loadModuleIcon(holder.icon, module.getIcon());
        ModuleUIHelper.updateProgressButton(module, holder.button);
        // The listener is read when the tap happens, so one set after binding still works, and a
        // null listener ignores taps.
        View.OnClickListener click = v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, module);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.name.setOnClickListener(click);
        holder.button.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final ProgressButton2 button;

        public AppHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            button = itemView.findViewById(R.id.button);
        }
    }
}
