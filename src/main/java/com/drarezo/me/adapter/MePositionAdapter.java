/*
 * Binds a list of OrganizationUser rows to inflated MePositionBinding rows, showing the department
 * name as the title and the position name beneath it. The list is kept by reference and not
 * copied, so a caller that changes it must notify the adapter.
 */
package com.drarezo.me.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.model.OrganizationUser;

import java.util.List;

import app.ui.binding.MePositionBinding;

/**
 * The user's positions, one row each: department and position.
 */
public class MePositionAdapter extends RecyclerView.Adapter<MePositionAdapter.PositionHolder> {
    /**
     * getItemCount and onBindViewHolder read this list directly, so its size must not change
     * without a notify call.
     */
    public final List<OrganizationUser> positions;

    public MePositionAdapter(List<OrganizationUser> positions) {
        this.positions = positions;
    }

    @NonNull
    @Override
    public PositionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself.
        return new PositionHolder(MePositionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PositionHolder holder, int position) {
        OrganizationUser user = positions.get(position);
        holder.binding.myInfoPositionTitle.setText(user.getDepartmentname());
        holder.binding.myInfoPosition.setText(user.getPositionname());
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    public static class PositionHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the binding so each bind reaches the row views without lookups.
         */
        public final MePositionBinding binding;

        public PositionHolder(MePositionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
