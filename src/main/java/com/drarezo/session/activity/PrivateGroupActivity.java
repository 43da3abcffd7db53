/*
 * Runs the face-to-face group screen as a small state machine over number, team and the progress
 * bar. Digit taps fill up to four slots, and the fourth digit calls create. On a background
 * thread, create gets the group for that code and its members; back on the main thread it swaps
 * the keypad for the member grid and starts polling the members. Once team is set, the keypad and
 * delete key do nothing, and the enter button calls applyPrivate and opens the group's chat. A
 * failed create clears the code so it can be typed again.
 */
package com.drarezo.session.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.PrivateCreateResult;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.im.managers.GroupManagerProvider;
import butterknife.BindView;
import butterknife.ButterKnife;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Face-to-face group: everyone nearby types the same four digits on the keypad and lands in the
 * same group, whose members show as they join; "enter" joins it and opens its chat.
 */
public class PrivateGroupActivity extends McBaseActivity {
    @BindView(R.id.private_group_num1)
    public TextView private_group_num1;
    @BindView(R.id.private_group_num2)
    public TextView private_group_num2;
    @BindView(R.id.private_group_num3)
    public TextView private_group_num3;
    @BindView(R.id.private_group_num4)
    public TextView private_group_num4;
    @BindView(R.id.private_group_num1_oval)
    public ImageView oval1;
    @BindView(R.id.private_group_num2_oval)
    public ImageView oval2;
    @BindView(R.id.private_group_num3_oval)
    public ImageView oval3;
    @BindView(R.id.private_group_num4_oval)
    public ImageView oval4;
    @BindView(R.id.private_group_input_num)
    public View private_group_input_num;
    @BindView(R.id.private_group_same_num_msg)
    public TextView private_group_same_num_msg;
    @BindView(R.id.private_group_info)
    public TextView private_group_info;
    @BindView(R.id.view_num_keyboard)
    public RelativeLayout view_num_keyboard;
    @BindView(R.id.private_group_enter)
    public Button enterBtn;
    @BindView(R.id.private_group_top)
    public RelativeLayout private_group_top;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.num0)
    public TextView num0;
    @BindView(R.id.num1)
    public TextView num1;
    @BindView(R.id.num2)
    public TextView num2;
    @BindView(R.id.num3)
    public TextView num3;
    @BindView(R.id.num4)
    public TextView num4;
    @BindView(R.id.num5)
    public TextView num5;
    @BindView(R.id.num6)
    public TextView num6;
    @BindView(R.id.num7)
    public TextView num7;
    @BindView(R.id.num8)
    public TextView num8;
    @BindView(R.id.num9)
    public TextView num9;
    @BindView(R.id.delete_layout)
    public RelativeLayout deleteBtn;

    /**
     * The digits typed so far, from 0 to 4 characters. showNumber renders them and create sends
     * them as the group code.
     */
    private final StringBuilder number = new StringBuilder();
    /**
     * The backing list of MemberAdapter. It is replaced in full on the main thread by the first
     * fetch and by every poll.
     */
    private final List<Member> members = new ArrayList<>();
    /**
     * Null until create succeeds. Once it is non-null, the keypad and delete key are locked.
     */
    private TeamInfo team;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_group);
        ButterKnife.bind(this);
        // The index equals the digit, so keys[7] types 7.
        TextView[] keys = {num0, num1, num2, num3, num4, num5, num6, num7, num8, num9};
        for (int i = 0; i < keys.length; i++) {
            final int digit = i;
            keys[i].setOnClickListener(v -> input(digit));
        }
        deleteBtn.setOnClickListener(v -> {
            // Deleting is blocked while a create is running (progress bar visible) and after the
            // group exists, so the code that was sent and the code shown cannot differ.
            if (number.length() > 0 && team == null && progressBar.getVisibility() != View.VISIBLE) {
                number.deleteCharAt(number.length() - 1);
                showNumber();
            }
        });
        // Four members per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new MemberAdapter());
        // Enter stays hidden until there is a team to join, so enter() can rely on team being set.
        enterBtn.setVisibility(View.GONE);
        enterBtn.setOnClickListener(v -> enter());
        progressBar.setVisibility(View.GONE);
        showNumber();
    }

    private void input(int digit) {
        // The length check also swallows taps while create runs, because the code already has four
        // digits then.
        if (number.length() >= 4 || team != null) {
            return;
        }
        number.append(digit);
        showNumber();
        if (number.length() == 4) {
            create();
        }
    }

    private void showNumber() {
        // Example: number "37" shows 3 and 7 in the first two slots with their ovals hidden; slots
        // three and four are blank with their ovals shown.
        TextView[] slots = {private_group_num1, private_group_num2, private_group_num3, private_group_num4};
        ImageView[] ovals = {oval1, oval2, oval3, oval4};
        for (int i = 0; i < slots.length; i++) {
            boolean filled = i < number.length();
            slots[i].setText(filled ? String.valueOf(number.charAt(i)) : "");
            ovals[i].setVisibility(filled ? View.GONE : View.VISIBLE);
        }
    }

    /** Finds or makes the group of this number; no location is known here, so none is sent. */
    private void create() {
        progressBar.setVisibility(View.VISIBLE);
        String code = number.toString();
        Observable.fromCallable(() -> {
                    PrivateCreateResult result = GroupManagerProvider.getInstance().createPrivate(code, MucSdk.appKey(), MucSdk.uid(), MucSdk.curUserInfo().getName(), 0f, 0f);
                    List<Member> list = GroupManagerProvider.getInstance().getMembers(result.team.getTeam_id(), DataFetchType.REMOTE);
                    // team is assigned on the IO thread before the callable returns. The
                    // main-thread success handler reads it after observeOn has handed over the
                    // list.
                    team = result.team;
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(list -> {
                    progressBar.setVisibility(View.GONE);
                    // With the keypad hidden and team set, no further digits or deletes take
                    // effect for the rest of this screen.
                    view_num_keyboard.setVisibility(View.GONE);
                    members.clear();
                    members.addAll(list);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    private_group_info.setText(team.getName());
                    enterBtn.setVisibility(View.VISIBLE);
                    // Others who type the same number later join the group: its members are fetched
                    // again every 3 s (a failed fetch waits for the next) until the screen goes.
                    Observable.interval(3, TimeUnit.SECONDS, Schedulers.io())
                            .map(tick -> GroupManagerProvider.getInstance().getMembers(team.getTeam_id(), DataFetchType.REMOTE))
                            .retry()
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                            .subscribe(joined -> {
                                members.clear();
                                members.addAll(joined);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }, MLog::e);
                }, e -> {
                    // Emptying number re-enables typing because team is still null, so the user
                    // types all four digits again.
                    MLog.e(e);
                    progressBar.setVisibility(View.GONE);
                    number.setLength(0);
                    showNumber();
                    ToastUtils.showShort(this, R.string.found_network_error);
                });
    }

    private void enter() {
        String code = number.toString();
        // Joins with the code shown and the team found by create. This runs only from the enter
        // button, which appears only after team is set.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().applyPrivate(code, team.getTeam_id(), MucSdk.appKey(), MucSdk.uid(), MucSdk.curUserInfo().getName(), 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(joined -> {
                    // The team id serves as both uid and sid of the chat, and this screen closes
                    // once the chat starts.
                    V5ChatActivity.intent(this).uid(team.getTeam_id()).sid(team.getTeam_id()).name(team.getName()).appkey(team.getApp_key()).start();
                    finish();
                }, e -> {
                    // On failure the screen stays as it is with enter still visible, so tapping
                    // enter again retries the join.
                    MLog.e(e);
                    ToastUtils.showShort(this, R.string.found_network_error);
                });
    }

    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each grid cell is a bare TextView made in code, with no layout file. It shows the
            // in-team nickname and falls back to the account.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Member member = members.get(position);
            ((TextView) holder.itemView).setText(member.getNick_in_team() != null ? member.getNick_in_team() : member.getAccount());
        }

        @Override
        public int getItemCount() {
            // Reads the shared members list directly, so every change to that list must be
            // followed by notifyDataSetChanged, as the fetch handlers do.
            return members.size();
        }
    }
}
