/*
 * Lists the members of one group as plain text rows and reports a tapped member to a listener.
 * newInstance stores the group id, fetchData loads the members off the main thread and replaces
 * the list the adapter reads, and the chooser's notify calls refresh rows from that same list. The
 * adapter and the member list are fields, so every view that createView builds shows the same
 * data.
 */
package com.drarezo.contacts.choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;

import java.util.ArrayList;
import java.util.List;

import app.im.managers.GroupManagerProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The members of one group (argument "sid"); a tap hands the member to the listener.
 */
public class GroupMemberFragment extends McChooseFragment {
    /**
     * Receives the tapped member together with the adapter that showed its row.
     */
    public interface OnMemberItemClickListener {
        void onMemberItemClick(RecyclerView.Adapter<?> adapter, SelectedItem selectedItem);
    }

    /**
     * Backing list of the adapter, filled only by fetchData and searched by notifyItemChange.
     */
    private final List<MemberSelectedItem> members = new ArrayList<>();
    private OnMemberItemClickListener onMemberItemClickListener;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of android.R.layout.simple_list_item_1 is a TextView, which
            // onBindViewHolder relies on when it casts itemView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MemberSelectedItem item = members.get(position);
            ((TextView) holder.itemView).setText(item.name());
            // The listener is read when the row is tapped, not when it is bound, so a listener set
            // later still gets the tap; this inside the lambda is the anonymous adapter, which is
            // passed on to the listener.
            holder.itemView.setOnClickListener(v -> {
                if (onMemberItemClickListener != null) {
                    onMemberItemClickListener.onMemberItemClick(this, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    };

    /**
     * The fragment must be made here: fetchData reads "sid" through requireArguments, which throws
     * when no arguments were set.
     */
    public static GroupMemberFragment newInstance(String sid, boolean hasGroupAssistant) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sid", sid);
        arguments.putBoolean("hasGroupAssistant", hasGroupAssistant);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnMemberItemClickListener(OnMemberItemClickListener listener) {
        this.onMemberItemClickListener = listener;
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void fetchData() {
        String sid = requireArguments().getString("sid");
        // The member lookup runs on the io scheduler and its result is applied on the main thread;
        // on failure the error is logged and the old list is kept.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getMembers(sid, DataFetchType.LOCAL_REMOTE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(list -> {
                    members.clear();
                    for (Member member : list) {
                        members.add(new MemberSelectedItem(member, null));
                    }
                    adapter.notifyDataSetChanged();
                }, MLog::e);
    }

    @Override
    public void setMultiMode(boolean multiMode) {
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem selectedItem) {
        // Found by equals against the loaded items; an item that is not in this group's list is
        // ignored.
        int index = members.indexOf(selectedItem);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }
}
