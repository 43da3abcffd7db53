/*
 * Shows the user's groups in a list that is filled twice: first from the local store, then from
 * the server, with each result replacing the whole list on the main thread. The adapter reads the
 * fragment's teams field directly, so that list is the only state shared between the loader in
 * onViewCreated and the row binding. Each row reuses the search-result row layout with its
 * checkbox, star and description hidden, and a tap starts the group chat keyed by the team id.
 */
package com.drarezo.session.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.fragment.McBaseFragment;
import com.branoro.glide.GlideUtil;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.V5ChatActivity;

import java.util.ArrayList;
import java.util.List;

import app.im.managers.GroupManagerProvider;
import app.ui.binding.SearchGroupItemBinding;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's groups, local first and then as the server has them; a tap opens the group chat.
 */
public class GroupFragment extends McBaseFragment {
    /**
     * Backing list for the adapter. It is only changed in the subscriber below, which runs on the
     * main thread and calls notifyDataSetChanged right after, so the item count and the rows stay
     * in step.
     */
    private final List<TeamInfo> teams = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder is an empty anonymous subclass that keeps no binding; onBindViewHolder
            // binds again from itemView each time.
            SearchGroupItemBinding binding = SearchGroupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(binding.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SearchGroupItemBinding binding = SearchGroupItemBinding.bind(holder.itemView);
            TeamInfo team = teams.get(position);
            GlideUtil.loadGroupHead(binding.avatar, team);
            binding.name.setText(team.getName());
            // These views belong to the shared search row and have no use here, so they are hidden
            // on every bind whatever state the recycled row had.
            binding.checkbox.setVisibility(View.GONE);
            binding.imgStar.setVisibility(View.GONE);
            binding.description.setVisibility(View.GONE);
            // The team id is passed as both uid and sid, so the group chat is addressed by its
            // team id alone.
            holder.itemView.setOnClickListener(v -> V5ChatActivity.intent(v.getContext()).uid(team.getTeam_id()).name(team.getName())
                    .sid(team.getTeam_id()).appkey(team.getApp_key()).start());
        }

        @Override
        public int getItemCount() {
            return teams.size();
        }
    };

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // concatWith subscribes to the server fetch only after the local one completes, so the
        // local list shows first and the remote list then replaces it. If the local fetch throws,
        // MLog gets the error and the remote fetch never runs.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getTeams(DataFetchType.LOCAL))
                .concatWith(Observable.fromCallable(() -> GroupManagerProvider.getInstance().getTeams(DataFetchType.REMOTE)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(list -> {
                    // Clearing before adding replaces rather than merges, so a team that the
                    // remote result lacks disappears once that result arrives.
                    teams.clear();
                    teams.addAll(list);
                    adapter.notifyDataSetChanged();
                }, MLog::e);
    }
}
