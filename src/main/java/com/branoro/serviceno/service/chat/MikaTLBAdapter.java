/*
 * Feeds a RecyclerView from a list of JSON objects, showing each object's "title" in the
 * platform's one-line list layout. The list is kept by reference, not copied, so changes to it
 * appear only after the caller notifies the adapter. The list must not be null.
 */
package com.branoro.serviceno.service.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.List;

/** The items ("title" of each) of a mika TLB answer, one line each. */
public class MikaTLBAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<JSONObject> items;

    public MikaTLBAdapter(List<JSONObject> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to create
        // one.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * A missing "title" key shows as an empty string, because optString with one argument defaults
     * to "".
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position).optString("title"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
