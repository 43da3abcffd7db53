/*
 * Shows a session's group notices as a list, newest first, and lets the user accept or reject join
 * requests or open a sender's card. onCreate builds the list and its adapter, then starts loader
 * 0. onCreateLoader queries the message provider for visible rows of the session id given in the
 * intent, and onLoadFinished hands each cursor to the adapter. Incoming messages restart that same
 * loader so the list queries again. A TextView added to the toolbar in initActionbar shows an
 * unread count set through showLeftUnread, and IntentBuilder assembles the launching intent with
 * the session id and source type.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.adapter.GroupNoticeAdapter;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;
import com.branoro.type.MainFromType;

import app.im.session.listener.ActivityMessageListener;
import app.im.managers.GroupManagerProvider;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeActivity extends McBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Intent key for the session id that onCreateLoader filters messages by; IntentBuilder.sid
     * writes it.
     */
    public static final String SID_EXTRA = "sid";
    public static final String FROM_EXTRA = "from";

    @BindView(R.id.group_recycler)
    public RecyclerView mRecyclerView;

    /**
     * Starts with no cursor; the list only fills once onLoadFinished swaps in the loader's result.
     */
    public GroupNoticeAdapter adapter;

    /**
     * Entry point for the fluent builder, e.g. intent(ctx).sid(id).start() opens this screen for
     * that session id.
     */
    public static IntentBuilder intent(Context context){
        return new IntentBuilder(context);
    }



    /**
     * Stays null until initActionbar creates it, which is why setLeftUnread checks it first.
     */
    public TextView unReadView;

    /**
     * Shows the count in parentheses, capped at (99+): 7 gives (7), 150 gives (99+), and 0 or a
     * negative count hides the view.
     */
    private void setLeftUnread(int unreadCount) {
        if (unReadView != null) {
            if (unreadCount > 0) {
                unReadView.setVisibility(View.VISIBLE);
                unReadView.setText(unreadCount > 99 ? "(99+)" : String.format(Locale.getDefault(), "(%d)", unreadCount));
            } else {
                unReadView.setVisibility(View.GONE);
            }
        }
    }

    // Lets the unread listener update the count shown next to the toolbar title.
    public static void showLeftUnread(GroupNoticeActivity activity, int unreadCount) {
        activity.setLeftUnread(unreadCount);
    }

    @Override
    public void initActionbar(@NonNull Toolbar toolbar) {
        super.initActionbar(toolbar);
        // Placed at the start edge, vertically centred beside the title; its colour comes from the
        // theme's action bar title attribute so it matches the title.
        unReadView = new TextView(getContext());
        unReadView.setTextSize(15);
        int actionBarTitleColor = ResUtils.getAttrColor(getActivity(), com.exmidea.R.attr.actionbarTitleColor);
        unReadView.setTextColor(actionBarTitleColor);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        toolbar.addView(unReadView, layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        ButterKnife.bind(this);
        // Predictive item animations are turned off, so each wholesale cursor swap simply redraws
        // the items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Items fill from the top; combined with the loader's timestamp desc order, the newest
        // notice comes first.
        layoutManager.setStackFromEnd(false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new GroupNoticeAdapter(null);

        mRecyclerView.setAdapter(adapter);
        // Attaches an empty-state view to the list and adapter, using the no-session tip text and
        // drawable as its appearance.
        McEmptyLayout.bindTarget(mRecyclerView)
                .bindAdapter(adapter)
                .requestShowTargetView()
                .setStateAppearance(3, R.string.p_session_no_session_tip, R.drawable.mc_ic_empty_layout_no_session);

        adapter.setOnActionClickListener(new GroupNoticeAdapter.OnActionListener() {
            @Override
            public void onAccept(@NonNull IMMessage imMessage) {
                try{
                    // Invalid JSON throws and is only logged. optString returns an empty string
                    // for any missing key, so absent fields reach passApply as empty strings
                    // instead of failing.
                    JSONObject jsonObject = new JSONObject(imMessage.getBody());
                    String nickInTeam = jsonObject.optString("nick_in_team");
                    String fromUserAppKey = jsonObject.optString("fApp");
                    String fromUserId = jsonObject.optString("from");
                    String teamId = jsonObject.optString("team_id");
                    //同意加群邀请
                    GroupManagerProvider.getInstance().passApply(teamId, MucSdk.uid(), fromUserId, fromUserAppKey, nickInTeam, "", ConnectApplication.getInstance().getLastName());

                }catch (JSONException|ImResponseException e){
                    MLog.e(e);
                }
            }

            @Override
            public void onReject(@NonNull IMMessage imMessage) {
                try {
                    // Reads the same keys as onAccept; a JSON or server failure is only logged,
                    // and the list is left as it is.
                    JSONObject jsonObject = new JSONObject(imMessage.getBody());
                    String nickInTeam = jsonObject.optString("nick_in_team");
                    String applicantAppKey = jsonObject.optString("fApp");
                    String applicantId = jsonObject.optString("from");
                    String teamId = jsonObject.optString("team_id");
                    //拒绝申请
                    GroupManagerProvider.getInstance().rejectApply(teamId, MucSdk.uid(), applicantId, applicantAppKey, nickInTeam, null);

                } catch (JSONException | ImResponseException e) {
                    MLog.e(e);
                }
            }

            @Override
            public void onItemClick(@NonNull GroupNoticeHolder holder, @NonNull String uid, @Nullable String appKey) {
                // appKey may be null and is passed on unchanged under the appkey extra.
                Intent intent = new Intent(getActivity(),V5VCardActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("appkey", appKey);
                startActivity(intent);
            }
        });

        // Loader id 0 must match the id that the message listener below restarts.
        LoaderManager.getInstance(this).initLoader(0,null,this);
        MIMClient.registerListener(getLifecycle(), new MessageListener() {

            @Override
            public void received(List<IMMessage> msg) {
                // The restart is posted to the UI thread, where loader calls belong; every batch
                // of new messages reruns the query, whatever session those messages belong to.
                runOnUiThread(() -> LoaderManager.getInstance(getActivity()).restartLoader(0, null, GroupNoticeActivity.this));
            }
        });

        MIMClient.listener(new ActivityMessageListener(this))
                .lifecycle(getLifecycle())
                .register();

        ImSessionCore.getInstance().notifyUnreadChanged();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Selects every column of rows in the provider's message table whose sId equals the sid
        // extra and whose visible flag is 1, newest timestamp first; for sid abc the argument
        // array is {abc}. The sid extra must therefore be set, for example through
        // IntentBuilder.sid.
        String authority = ImProvider.getAuthority(getContext());
        Uri uri = Uri.parse("content://" + authority + "/message");
        String selections = "sId = ? AND visible = 1 ";
        String[] selectionArgs = new String[]{getIntent().getStringExtra(SID_EXTRA)};
        return new CursorLoader(getContext(), uri, null, selections, selectionArgs, "timestamp desc");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Each restart delivers a fresh cursor, and CursorLoader closes the one it replaces.
        adapter.swapCursor(data);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_notice;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }


    /**
     * Each setter writes into one shared Intent and returns this, so calls chain; get returns that
     * same Intent, and start launches it from the context passed to the constructor.
     */
    public static class IntentBuilder{

        public final Context context;
        public final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent=new Intent(context, GroupNoticeActivity.class);
        }

        public IntentBuilder from(MainFromType fromType){
            this.intent.putExtra(FROM_EXTRA,fromType);
            return this;
        }

        public IntentBuilder sid(String sid){
            this.intent.putExtra(SID_EXTRA,sid);
            return this;
        }

        public Intent get(){
            return this.intent;
        }

        public void start(){
            this.context.startActivity(this.intent);
        }
    }

}
